package cn.valritra.zhmm.vo;

/**
 * Account summary; totalcom is a string in fen, while orderbonuscnt and credits are ints.
 */
public class Finance {

	public String nickname;
	public String avatar;
	/** 累计1（属性名：totalcom，单位：分） :可提现的累计合计金额，*/
	public String totalcom;
	/** 累计2（属性名:agentcnt  单位：人）: 累计的用户数，包括重复的用户  */
	public String agentcnt;
	/** 累计3（属性名：orderbonuscnt ,单位：个）：累计有接单奖励的订单数  */
	public int orderbonuscnt;
	
	/** 累计4（属性名：ordercnt ,单位：个）：累计的订单数 */
	public String ordercnt;
	
	/** 累计5（属性名：credits ,单位：个）：积分值 */
	public int credits;
	
	/** 累计6（属性名：rank ,单位：名）：排名 */
	public String rank;
	
	/** 累计7（属性名：signinflag）：签到标志 */
	public Boolean signinflag;
	
}
