/*
 * Wraps a list of BankInfo accounts in its single data field.
 */
package cn.valritra.zhmm.vo;

import java.util.ArrayList;

public class BankList {
	public ArrayList<BankInfo> data;
}
