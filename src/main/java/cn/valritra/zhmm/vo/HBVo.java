package cn.valritra.zhmm.vo;

/**
 * Red packet record; bonus is a string amount and orderno links it to the order.
 */
public class HBVo {
	// 最后时间
	public String lasttime;
	// 名称
	public String title;
	// 红包金额
	public String bonus;
	// 订单号
	public String orderno;
	
}
