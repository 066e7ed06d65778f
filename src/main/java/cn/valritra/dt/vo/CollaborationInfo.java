/*
 * Holds one partner listing read from JSON, with all nine values kept as strings. Each value is
 * read with optString, so a missing key gives "" instead of an exception, and a numeric value such
 * as 0.15 is stored as its text "0.15". The class does not override equals or hashCode, so two
 * instances are equal only if they are the same object.
 */
package cn.valritra.dt.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class CollaborationInfo implements Serializable {


	private static final long serialVersionUID = -2816754280054419390L;
	private String id;
	private String name;
	private String advuid;
	private String logourl;
	private String commission;
	private String settlecycle;
	private String dataretmech;
	private String example;
	private String website;
	
	/**
	 * A null json throws NullPointerException on the first optString call. A json with none of
	 * these keys still builds an object whose fields are all "".
	 */
	public CollaborationInfo(JSONObject json) {
		
		this.id = json.optString("id"); 
		this.name = json.optString("name"); 
		this.advuid = json.optString("advuid"); 
		this.logourl =  json.optString("logourl"); 
		// commission and settlecycle are kept as text, so any arithmetic on them needs the caller
		// to parse them first.
		this.commission =  json.optString("commission");   
		this.settlecycle =   json.optString("settlecycle"); 
		this.dataretmech =   json.optString("dataretmech"); 
		this.example =   json.optString("example");     
		this.website =  json.optString("website"); 
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdvuid() {
		return advuid;
	}

	public void setAdvuid(String advuid) {
		this.advuid = advuid;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public String getSettlecycle() {
		return settlecycle;
	}

	public void setSettlecycle(String settlecycle) {
		this.settlecycle = settlecycle;
	}

	public String getDataretmech() {
		return dataretmech;
	}

	public void setDataretmech(String dataretmech) {
		this.dataretmech = dataretmech;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	} 

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
	
}
