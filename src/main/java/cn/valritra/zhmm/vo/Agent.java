package cn.valritra.zhmm.vo;

/**
 * One commission entry per stat date; commission is kept as a string, so parse it before doing
 * arithmetic.
 */
public class Agent {
	//佣金
	public String agentcommission;
	//昵称
	public String nickname;
	//统计日期
	public String stattime;
}
