/*
 * Pairs a numeric shop id with its display name.
 */
package cn.valritra.zhmm.vo;

public class ShopTypeVo {

	// 商城ID
	public int shoptypeid;
	// 商城名称
	public String shoptypename;
}
