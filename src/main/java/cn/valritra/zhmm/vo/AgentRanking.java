/*
 * Carries two ranking lists side by side: AgentData1 rows in data1 and AgentData2 rows in data2.
 */
package cn.valritra.zhmm.vo;

import java.util.ArrayList;

public class AgentRanking {

	public ArrayList<AgentData1> data1;
	public ArrayList<AgentData2> data2;
}
