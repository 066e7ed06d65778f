/*
 * One dated income entry, with its date and both reward amounts held as strings.
 */
package cn.valritra.zhmm.vo;

public class IncomeInfo {

	/**
	 * 日期（字符串类型）
	 */
	public String stattime;
	
	/**
	 * 用户推广奖励
	 */
	public String actualcommission;

	/**
	 * 代理推广奖励
	 */
	public String actualagentcommission;
	
	
	
}
