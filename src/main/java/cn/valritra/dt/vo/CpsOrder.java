/*
 * Holds one commission-tracking order read from JSON, with amounts, counts, status codes and
 * times. Most numeric keys are read with getString and passed to FormatUtils parsers, each with a
 * zero second argument. createtime is parsed into a Date, while the other times stay strings. All
 * fields are boxed types, so null means the key was absent or JSON null rather than zero. equals
 * and hashCode depend on uuid, which the JSON constructor requires.
 */
package cn.valritra.dt.vo;

import cn.valritra.dt.util.FormatUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CpsOrder implements Serializable {

	private static final long serialVersionUID = 434443397971651864L;
	private Long uuid;
	private String advertiseuid;
	private String advertisename;
	/**
	 * cfmcom, efforderamount, expcom and orderamount are Float, and the status fields are Short. A
	 * null here means "not supplied", which is different from a parsed 0.
	 */
	private Float cfmcom;
	private Short confirmstatus;
	private String confirmtime;
	private String categoryname;
	/**
	 * createtime is the only Date field. confirmtime and ordertime keep the raw JSON text.
	 */
	private Date createtime;
	private Short datasourcetype;
	private String daystr;
	private Float efforderamount;
	private Integer effordernum;
	private Float expcom;
	private Short linkstatus;
	private String linkurl;
	private String monstr;
	private String orderno;
	private String ordertime;
	private Float orderamount;
	private Integer ordernum;
	private String productno;
	private String producttitle;
	private String unionid;
	/**
	 * commissionrate is stored as text and never parsed.
	 */
	private String commissionrate;
	private Long bcitemid;
	
	public CpsOrder() {
		super();
	}
	
	/**
	 * Equality is by uuid alone, so two orders with the same uuid but different amounts compare
	 * equal.
	 */
	public boolean equals(Object o){
		boolean res = false;
		if(o!=null && o instanceof CpsOrder){ 
			CpsOrder co = (CpsOrder)o;
			res = uuid.equals(co.uuid);
		}
		return res;
	}
	
	public int hashCode(){
		// A null uuid falls back to Object's identity hash, so such an instance hashes only like
		// itself.
		return uuid != null ? uuid.hashCode() : super.hashCode();
	}
	
	public CpsOrder(JSONObject json) throws JSONException{
		
		// uuid is required. getLong throws JSONException when the key is missing or not numeric,
		// and accepts a numeric string such as "42".
		uuid = json.getLong("uuid");
		// Each optional key is guarded by isNull, which skips both absent keys and JSON nulls and
		// leaves the field null.
		if (!json.isNull("advertiseuid")){
			advertiseuid = json.getString("advertiseuid");
		}
		if (!json.isNull("advertisename")){
			advertisename = json.getString("advertisename");
		}
		if (!json.isNull("cfmcom")){
			// The value is fetched as a string, for example "12.5", and handed to
			// FormatUtils.parseFloat with 0f as the second argument.
			cfmcom = FormatUtils.parseFloat(json.getString("cfmcom"), 0f);
		}
		if (!json.isNull("confirmstatus")){
			confirmstatus = FormatUtils.parseShort(json.getString("confirmstatus"), (short)0);
		}
		if (!json.isNull("confirmtime")){
			confirmtime = json.getString("confirmtime");
		}
		if (!json.isNull("categoryname")){
			categoryname = json.getString("categoryname");
		}
		if (!json.isNull("createtime")){
			// The string is parsed with the pattern "yyyy-MM-dd HH:mm:ss", so it must have a
			// four-digit year, two-digit month and day, and a 24-hour time.
			createtime = FormatUtils.parseDate(json.getString("createtime"), "yyyy-MM-dd HH:mm:ss");
		}
		if (!json.isNull("datasourcetype")){
			datasourcetype = FormatUtils.parseShort(json.getString("datasourcetype"), (short)0);
		}
		if (!json.isNull("daystr")){
			daystr = json.getString("daystr");
		}
		if (!json.isNull("efforderamount")){
			efforderamount = FormatUtils.parseFloat(json.getString("efforderamount"), 0f);
		}
		if (!json.isNull("effordernum")){
			effordernum = FormatUtils.parseInt(json.getString("effordernum"), 0);
		}
		if (!json.isNull("expcom")){
			expcom = FormatUtils.parseFloat(json.getString("expcom"), 0f);
		}
		if (!json.isNull("linkstatus")){
			linkstatus = FormatUtils.parseShort(json.getString("linkstatus"), (short)0);
		}
		if (!json.isNull("linkurl")){
			linkurl = json.getString("linkurl");
		}
		if (!json.isNull("monstr")){
			monstr = json.getString("monstr");
		}
		if (!json.isNull("orderno")){
			orderno = json.getString("orderno");
		}	
		if (!json.isNull("ordertime")){
			ordertime = json.getString("ordertime");
		}	
		if (!json.isNull("orderamount")){
			orderamount = FormatUtils.parseFloat(json.getString("orderamount"), 0f);
		}		
		if (!json.isNull("ordernum")){
			ordernum = FormatUtils.parseInt(json.getString("ordernum"), 0);
		}		
		if (!json.isNull("productno")){
			productno = json.getString("productno");
		}			
		if (!json.isNull("producttitle")){
			producttitle = json.getString("producttitle");
		}		
		if (!json.isNull("unionid")){
			unionid = json.getString("unionid");
		}
		if (!json.isNull("commissionrate")){
			commissionrate = json.getString("commissionrate"); 
		}
		// Unlike the other numeric fields, bcitemid is read directly with getLong, so a
		// non-numeric value throws JSONException here.
		if (!json.isNull("bcitemid")){
			bcitemid  = json.getLong("bcitemid"); 
		}
	}
	
	public String getCommissionrate() {
		return commissionrate;
	}

	public void setCommissionrate(String commissionrate) {
		this.commissionrate = commissionrate;
	}

	public Long getUuid() {
		return uuid;
	}

	public void setUuid(Long uuid) {
		this.uuid = uuid;
	}

	public String getAdvertiseuid() {
		return advertiseuid;
	}

	public void setAdvertiseuid(String advertiseuid) {
		this.advertiseuid = advertiseuid;
	}

	public String getAdvertisename() {
		return advertisename;
	}

	public void setAdvertisename(String advertisename) {
		this.advertisename = advertisename;
	}

	public Float getCfmcom() {
		return cfmcom;
	}

	public void setCfmcom(Float cfmcom) {
		this.cfmcom = cfmcom;
	}

	public Short getConfirmstatus() {
		return confirmstatus;
	}

	public void setConfirmstatus(Short confirmstatus) {
		this.confirmstatus = confirmstatus;
	}

	public String getConfirmtime() {
		return confirmtime;
	}

	public void setConfirmtime(String confirmtime) {
		this.confirmtime = confirmtime;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	/**
	 * Returns the stored Date object itself, so a caller that modifies it also changes this
	 * order's createtime.
	 */
	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Short getDatasourcetype() {
		return datasourcetype;
	}

	public void setDatasourcetype(Short datasourcetype) {
		this.datasourcetype = datasourcetype;
	}

	public String getDaystr() {
		return daystr;
	}

	public void setDaystr(String daystr) {
		this.daystr = daystr;
	}

	public Float getEfforderamount() {
		return efforderamount;
	}

	public void setEfforderamount(Float efforderamount) {
		this.efforderamount = efforderamount;
	}

	public Integer getEffordernum() {
		return effordernum;
	}

	public void setEffordernum(Integer effordernum) {
		this.effordernum = effordernum;
	}

	public Float getExpcom() {
		return expcom;
	}

	public void setExpcom(Float expcom) {
		this.expcom = expcom;
	}

	public Short getLinkstatus() {
		return linkstatus;
	}

	public void setLinkstatus(Short linkstatus) {
		this.linkstatus = linkstatus;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getMonstr() {
		return monstr;
	}

	public void setMonstr(String monstr) {
		this.monstr = monstr;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	/**
	 * ordernum and effordernum are separate counts, and each is null when its key was absent.
	 */
	public Integer getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(Integer ordernum) {
		this.ordernum = ordernum;
	}

	public Float getOrderamount() {
		return orderamount;
	}

	public void setOrderamount(Float orderamount) {
		this.orderamount = orderamount;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	public String getProductno() {
		return productno;
	}

	public void setProductno(String productno) {
		this.productno = productno;
	}

	public String getProducttitle() {
		return producttitle;
	}

	public void setProducttitle(String producttitle) {
		this.producttitle = producttitle;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	/**
	 * bcitemid is null unless the JSON carried a non-null value or the setter was called.
	 */
	public Long getBcitemid() {
		return bcitemid;
	}

	public void setBcitemid(Long bcitemid) {
		this.bcitemid = bcitemid;
	}
	
}
