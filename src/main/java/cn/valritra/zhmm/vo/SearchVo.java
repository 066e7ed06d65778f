/*
 * Search result with price filter labels, a total count and a list of Condition entries.
 */
package cn.valritra.zhmm.vo;

import java.util.ArrayList;

public class SearchVo {
	public ArrayList<String> filterpricelist;
	public int total;
	public ArrayList<Condition> data;
}
