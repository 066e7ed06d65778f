/*
 * Serializable product entry with image size, titles, prices, coupon data and commission; most
 * values are strings.
 */
package cn.valritra.zhmm.vo;

import java.io.Serializable;

public class Item implements Serializable{

	public int imageheight;
	public String imageurl;
	public String itemid;
	public String title;
	public int couponisvalid;
	public String couponamount;
	public String couponpercent;
	public String couponprice;
	public int couponcount;
	public int couponused;
	/**
	 * uselinkurl is an int here but a String in OrderChild, so values do not copy between the two
	 * without conversion.
	 */
	public int uselinkurl;
	public String linkurl;
	public String picurl;
	public String coupon;
	public String price;
	public String volume;
	public String realprice;
	public String sendtime;
	public String reason;
	public String commissionratestr;
	/**
	 * commission and commissionrate are doubles while commissionratestr and the price fields are
	 * strings, so arithmetic across them needs parsing first.
	 */
	public double commission;
	public String realprice2;
	public double commissionrate;
	public int imagewidth;
    public String advdesc;
    public String couponendtime;
    public String openiid;
    public String headimgurl;
    public boolean collected;
}
