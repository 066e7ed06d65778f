/*
 * Holds an agent count and a total reward, plus one Agent element per entry in data.
 */
package cn.valritra.zhmm.vo;

import java.util.ArrayList;

public class AgentsVo {
	//代理数量：
	public int agentcount;
	//累计奖励（分）
	public String totalagentcom;
	public ArrayList<Agent> data;
}
