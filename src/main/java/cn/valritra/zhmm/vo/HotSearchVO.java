package cn.valritra.zhmm.vo;

/**
 * Saved hot search; fields mirror Condition so one can be turned into the other.
 */
public class HotSearchVO {

	/** 标题 */
	public String keywordstr;
	/** 商品类型（0：淘宝，1：天猫） */
	public int producttype;
	/** 淘宝商品一级目录（如果nodecategoryid>0则忽略） */
	public int categoryid;
	/** 淘宝商品二级目录（约定：1000：为品牌专区） */
	public int nodecategoryid;
	/** 商城商品一级分类（多个值用，分隔） */
	public String mallitem;
	/** 是否仅显示包邮 */
	public boolean cashondelivery;
	/** 是否卖家承诺（true: 卖家承诺） */
	public boolean sellpromise;
	/** 是否海外（true: 海外） */
	public boolean overseas;
	/** 是否天猫（true: 天猫） */
	public boolean seller;
	/** 是否支持七天无理由退货（true: 支持退货，false: 不限） */
	public boolean warranty;
	/** 最小价格 */
	public String startprice;
	/** 最大价格 */
	public String endprice;
	/** 最大返利金额 */
	public String endprofits;
	
}
