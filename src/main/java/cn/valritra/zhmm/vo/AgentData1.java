/*
 * One summary row of agent ranking data, kept in AgentRanking.data1.
 */
package cn.valritra.zhmm.vo;

public class AgentData1 {

	//时间标题（所有、本月、上月、本季、累计、具体月份例如：2015-01、2015-02）
	public String agentname;
	
	//代理下级人数
	public int agentusercnt;
	
	//累计佣金（分）
	public String agenttotalcom;
}
