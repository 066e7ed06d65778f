package cn.valritra.zhmm.vo;

/**
 * One row of the agent ranking; totals are strings in fen, so divide by 100 to show yuan, e.g.
 * "1250" is 12.50.
 */
public class AgentData2 {
	//排名
	public int rank;
	//昵称
	public String nickname;
	//加入时间（注册时间+f+获取手机号码是第几次注册）
	public String regtime;
	//手机号码
	public String mobile;
	//累计佣金（分）  
	public String agenttotalcom;
}
