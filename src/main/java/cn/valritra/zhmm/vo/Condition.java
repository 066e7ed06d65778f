/*
 * Serializable set of product filter fields: type and category ids, boolean switches, and a price
 * range and keyword kept as strings.
 */
package cn.valritra.zhmm.vo;

import java.io.Serializable;

public class Condition implements Serializable{
    public String title;
	public int producttype;
	public int categoryid;
	public int nodecategoryid;
	public String mallitem;
	public boolean sellpromise;
	public boolean overseas;
	public boolean cashondelivery;
	/**
	 * warranty and seller are set to false explicitly, which is the value Java already gives the
	 * other booleans.
	 */
	public boolean warranty = false;
	public boolean seller = false;
	public String startprice;
	public String endprice;
	public String keywordstr;
}
