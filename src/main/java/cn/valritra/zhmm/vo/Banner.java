/*
 * Serializable banner with a link and image, plus zone fields: area id and name, category list,
 * price filter labels, coupon flag, uuid and event.
 */
package cn.valritra.zhmm.vo;

import java.io.Serializable;
import java.util.List;

public class Banner implements Serializable{
	//跳转地址
	public String linkurl;
	//图片地址
	public String imgurl;
	//专区类型，0：商品分类,1:单独专区,2:自定义
	public int opentype;
	
	/**
	 * Java serialization writes every element, so Categorylist must stay Serializable, which it
	 * does.
	 */
	public List<Categorylist> categorylist;
	public String areaid;
	public String areaname;
	public String[] filterpricelist;
	public boolean coupon;
	public String uuid;
	public String event;
	
	
	
}
