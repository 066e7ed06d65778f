package cn.valritra.zhmm.vo;

/**
 * Bank account entry; uuid is the key needed to delete this account, so keep it when editing other
 * fields.
 */
public class BankInfo {

	/** 数据唯一标示，删除银行账户时用 */
	public String uuid;
	
	/** 银行名称 */
	public String bankname;
	
	/** 银行卡类型，支行名称 */
	public String banktype;
	
	/** 银行卡卡号 */
	public String cardno;
	
	/** 账户名 */
	public String accountname;
	
	/** 银行图片地址 */
	public String bankimg;
}
