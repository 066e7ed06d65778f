/*
 * Balance and total commission as strings, with the IncomeInfo entries kept in data.
 */
package cn.valritra.zhmm.vo;

import java.util.ArrayList;

public class Incomelist {

	/**
	 * 账户余额（分）
	 */
	public String balance;

	/**
	 *账户累计佣金（分） 
	 */
	public String totalcom;
	
	public ArrayList<IncomeInfo> data;
	
}
