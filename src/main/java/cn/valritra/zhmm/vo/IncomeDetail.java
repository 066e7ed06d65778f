package cn.valritra.zhmm.vo;

/**
 * 明细列表属性值
 */
public class IncomeDetail {

	//时间标题（具体时间：2015-01-13）
	public String stattime;
	//0：非代理，1：代理
	public int type;
	//佣金（单位：分）
	public String commission;
	//描述：非代理为订单号，代理为邀请消息
	public String desc;
	//副描述：非代理为空，代理为金额
	public String desc2;
	
	//订单号
	public String orderno;
}
