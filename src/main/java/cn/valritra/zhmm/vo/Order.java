/*
 * Order record with header fields, a list of OrderChild lines, and status and date fields, exposed
 * both as public fields and through getters and setters. Each accessor reads or writes its field
 * directly, with no checks and no copying, so code can mix the two styles and always see the same
 * value. Status values are shorts and every date is an unparsed string.
 */
package cn.valritra.zhmm.vo;

import java.util.List;

public class Order{

	/* 订单表头部分 */
	public String title;// 订单名称
	public String imgurl;// 商品图片;高清小图地址
	
	public String commission;// 佣金
	public String orderamount;// 订单金额
	public String openiid;// 订单号
	public String advname;// 店铺昵称
	
	/**
	 * getDetail returns this same list, so a caller's changes to it show up in the order; it is
	 * null until set.
	 */
	public List<OrderChild> detail;
	
	// 积分列表
	public String orderno; // 订单编号
	public String ordertime; // 下单时间;MM-dd HH:mm
	/**
	 * status and status_add are shorts, so any numeric value stored here must fit in -32768 to
	 * 32767.
	 */
	public short status; // 状态;0:未结算、1:已结算、2:色诱失败重新结算
	/**
	 * Kept as a double, while commission and orderamount are strings.
	 */
	public double commissionrate; // 佣金比例
	
	//积分明细
	public String orderdate;//下单时间
	/**
	 * The date fields are plain strings; nothing in this class parses them or checks their format.
	 */
	public String paydate;//付款时间
	public String confirmdate;//确认收货时间
	public String closedate;//关闭时间
	public String accountdate;//结算时间
	public short status_add;// 2:已结算、3:未结算、0:关闭
	
	/**
	 * Returns the stored reference itself rather than a copy.
	 */
	public List<OrderChild> getDetail() {
		return detail;
	}

	public void setDetail(List<OrderChild> detail) {
		this.detail = detail;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public String getConfirmdate() {
		return confirmdate;
	}

	public void setConfirmdate(String confirmdate) {
		this.confirmdate = confirmdate;
	}

	public String getClosedate() {
		return closedate;
	}

	public void setClosedate(String closedate) {
		this.closedate = closedate;
	}

	public String getAccountdate() {
		return accountdate;
	}

	public void setAccountdate(String accountdate) {
		this.accountdate = accountdate;
	}

	public short getStatus_add() {
		return status_add;
	}

	/**
	 * Takes a short, so an int literal needs a cast at the call site, for example
	 * setStatus_add((short) 2).
	 */
	public void setStatus_add(short status_add) {
		this.status_add = status_add;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public String getOrderamount() {
		return orderamount;
	}

	public void setOrderamount(String orderamount) {
		this.orderamount = orderamount;
	}

	public String getOpeniid() {
		return openiid;
	}

	public void setOpeniid(String openiid) {
		this.openiid = openiid;
	}

	public String getAdvname() {
		return advname;
	}

	public void setAdvname(String advname) {
		this.advname = advname;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	/**
	 * Returns the short as stored; widening to int at the caller needs no cast.
	 */
	public short getStatus() {
		return status;
	}

	/**
	 * As with setStatus_add, callers pass a short, for example setStatus((short) 1).
	 */
	public void setStatus(short status) {
		this.status = status;
	}

	public double getCommissionrate() {
		return commissionrate;
	}

	/**
	 * Stores the double unchanged, with no range check.
	 */
	public void setCommissionrate(double commissionrate) {
		this.commissionrate = commissionrate;
	}
}
