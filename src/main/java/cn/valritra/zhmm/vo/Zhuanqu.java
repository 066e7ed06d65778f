/*
 * Serializable zone record with id, name, review status, image, link, type, event, price filters,
 * coupon flag, creation time, layout and a category list.
 */
package cn.valritra.zhmm.vo;

import java.io.Serializable;
import java.util.List;

public class Zhuanqu implements Serializable{

    /**
     * A fixed serialVersionUID keeps older serialized forms readable after compatible changes;
     * changing it makes those stored objects fail to load.
     */
    private static final long serialVersionUID = 4138965976408550832L;
	//ID
	public String areaid;
	//名称
	public String areaname;
	//状态，0待审核,1已通过,2已拒绝
	public int status;
	//图片高清地址
	public String imgurl;
	//跳转地址
	public String linkurl;
	//专区类型，0：商品分类
	public int opentype;
	//事件
	public String event;
	//UTF-8,根据自己使用的列表编码显示
	public String[] filterpricelist;
	//是否有优惠券
	public boolean coupon;
	//创建时间
	public String createtime;
	//布局，0：两列，1：一列
	public int layout;
	
	/**
	 * Java serialization writes every element, so the elements must be Serializable, which
	 * Categorylist is.
	 */
	public List<Categorylist> categorylist;
}
