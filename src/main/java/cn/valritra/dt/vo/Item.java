/*
 * Holds one product record, filled either through setters or from a JSONObject, and written back
 * out by toString as hand-built JSON text. The JSON constructor reads each key only when it is
 * present and not null, turns numeric and flag values into numbers and booleans through
 * FormatUtils, and fills defaults for four fields. equals and hashCode look only at itemid, so two
 * records with the same itemid count as one in sets and maps even when every other field differs.
 */
package cn.valritra.dt.vo;

import cn.valritra.dt.util.FormatUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Item implements Serializable {
	/**
	 * Serialized instances only deserialize while this value stays the same; changing it makes
	 * them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 9195001177443792915L;

	private Long itemid;// 商品ID主键
	private String title;// 标题
	/**
	 * 状态，默认为1
	 */
	private Short status;
	private String imageurl;// 图片缩略图
	private String linkurl;// 商品链接
	private Float price;// 商品现价
	private Integer volume;// 商品销量
	private Float commission;// 佣金费率
	private String commissionrate;//佣金比例
	private String advuid;// userid
	private Float couponprice;//抵后价
	private Boolean promise;// 7天无理由退款
	private Boolean freightpayer;// 是否是包邮商品
	private Boolean sellpromise;// 是否是卖家承诺商品
	private Boolean cashondelivery;// 是否是货到付款商品
	private Boolean haspromotion;// 是否是 特价商品
	private String promotion;// 如果是 特价商品，描述
	private String description;// 商品描述
	private String advdesc;//推广语
	private Boolean recommend;//是否是推荐商品
	private Boolean added;//是否已添加到商品库
	private String openiid;//商品的openid
	private Boolean collected;
	/**
	 * Filled with the current time in milliseconds when the JSON constructor finds no bcitemid
	 * key.
	 */
	private Long bcitemid;

	/**
	 * Leaves every field null, including status, collected, itemid and bcitemid, which the JSON
	 * constructor always fills.
	 */
	public Item() {
	}

	/**
	 * Only itemid is compared. An Item whose itemid is null throws NullPointerException here.
	 * hashCode is derived from itemid as well, so hash-based collections group equal items together.
	 */
	public boolean equals(Object obj) {
		boolean isEquals = false;
		if (obj != null && obj instanceof Item) {
			Item item = (Item) obj;
			if (this.itemid.equals(item.itemid)) {
				isEquals = true;
			}
		}
		return isEquals;
	}

	public int hashCode() {
		// A null itemid hashes to 0.
		return itemid == null ? 0 : itemid.hashCode();
	}

	/**
	 * Absent or JSON-null keys leave their fields null, except itemid, status, collected and
	 * bcitemid, which get defaults. Price, volume, commission, couponprice and the flag fields are
	 * read as strings and passed to FormatUtils, with 0 or false as the fallback argument.
	 */
	public Item(JSONObject json) throws JSONException {
		if (!json.isNull("itemid")) {
			this.itemid = json.getLong("itemid");
		} else {
			// Falls back to the current time in milliseconds. Two items built in the same
			// millisecond without an itemid therefore get the same id and compare equal.
			this.itemid = System.currentTimeMillis();
		}
		if (!json.isNull("title")) {
			this.title = json.getString("title");
		}

		if (!json.isNull("status")) {
			// The cast keeps only the low 16 bits, so a status of 65537 is stored as 1.
			this.status = (short) json.getInt("status");
		} else {
			// A missing status defaults to 1.
			this.status = 1;
		}

		if (!json.isNull("imageurl")) {
			this.imageurl = json.getString("imageurl");
		}
		// picurl is read after imageurl, so when both keys are present picurl wins. For example,
		// imageurl "a" and picurl "b" leave imageurl as "b".
		if (!json.isNull("picurl")) {
			this.imageurl = json.getString("picurl");
		}
		if (!json.isNull("linkurl")) {
			this.linkurl = json.getString("linkurl");
		}
		if (!json.isNull("price")) {
			this.price = FormatUtils.parseFloat(json.getString("price"), 0);
		}

		if (!json.isNull("volume")) {
			this.volume = FormatUtils.parseInt(json.getString("volume"), 0);
		}
		if (!json.isNull("commission")) {
			this.commission = FormatUtils.parseFloat(json.getString("commission"), 0);
		}
		if (!json.isNull("commissionrate")) {
			this.commissionrate = json.getString("commissionrate");
		}
		if (!json.isNull("advuid")) {
			this.advuid = json.getString("advuid");
		}
		if (!json.isNull("couponprice")) {
			this.couponprice = FormatUtils.parseFloat(json.getString("couponprice"), 0);
		}

		if (!json.isNull("promise")) {
			this.promise = FormatUtils.parseBoolean(json.getString("promise"), false);
		}

		if (!json.isNull("freightpayer")) {
			this.freightpayer = FormatUtils.parseBoolean(json.getString("freightpayer"), false);
		}

		if (!json.isNull("sellpromise")) {
			this.sellpromise = FormatUtils.parseBoolean(json.getString("sellpromise"), false);
		}

		if (!json.isNull("cashondelivery")) {
			this.cashondelivery = FormatUtils.parseBoolean(json.getString("cashondelivery"), false);
		}

		if (!json.isNull("haspromotion")) {
			this.haspromotion = FormatUtils.parseBoolean(json.getString("haspromotion"), false);
		}

		if (!json.isNull("promotion")) {
			this.promotion = json.getString("promotion");
		}
		if (!json.isNull("description")) {
			this.description = json.getString("description");
		}
		if (!json.isNull("advdesc")) {
			this.advdesc = json.getString("advdesc");
		}
		if (!json.isNull("advertisename")) {
			// advertisename overrides advdesc in the same way that picurl overrides imageurl.
			this.advdesc = json.getString("advertisename");
		}
		if (!json.isNull("recommend")) {
			this.recommend = FormatUtils.parseBoolean(json.getString("recommend"), false);
		}
		if (!json.isNull("added")) {
			this.added = FormatUtils.parseBoolean(json.getString("added"), false);
		}
		if (!json.isNull("openiid")) {
			this.openiid = json.getString("openiid");
		}
		if (!json.isNull("collected")) {
			this.collected = FormatUtils.parseBoolean(json.getString("collected"), false);
		} else {
			// collected is always false rather than null when the key is absent.
			this.collected = false;
		}
		
		if (!json.isNull("bcitemid")) {
			this.bcitemid = json.getLong("bcitemid");
		} else {
			// This is a separate currentTimeMillis call from the itemid fallback, so the two
			// defaults can differ by a millisecond.
			this.bcitemid = System.currentTimeMillis();
		}
	}
	
	public String getOpeniid() {
		return openiid;
	}

	public void setOpeniid(String openiid) {
		this.openiid = openiid;
	}

	public Long getItemid() {
		return itemid;
	}

	public void setItemid(Long itemid) {
		this.itemid = itemid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public Integer getVolume() {
		return volume;
	}

	public void setVolume(Integer volume) {
		this.volume = volume;
	}

	public Float getCommission() {
		return commission;
	}
	
	public Long getBcitemid() {
		return bcitemid;
	}

	public void setCommission(Float commission) {
		this.commission = commission;
	}

	public String getAdvuid() {
		return advuid;
	}

	public void setAdvuid(String advuid) {
		this.advuid = advuid;
	}

	public Float getCouponprice() {
		return couponprice;
	}

	public void setCouponprice(Float couponprice) {
		this.couponprice = couponprice;
	}

	public Boolean getPromise() {
		return promise;
	}

	public void setPromise(Boolean promise) {
		this.promise = promise;
	}

	public Boolean getFreightpayer() {
		return freightpayer;
	}

	public void setFreightpayer(Boolean freightpayer) {
		this.freightpayer = freightpayer;
	}

	public Boolean getSellpromise() {
		return sellpromise;
	}

	public void setSellpromise(Boolean sellpromise) {
		this.sellpromise = sellpromise;
	}

	public Boolean getCashondelivery() {
		return cashondelivery;
	}

	public void setCashondelivery(Boolean cashondelivery) {
		this.cashondelivery = cashondelivery;
	}

	public Boolean getHaspromotion() {
		return haspromotion;
	}

	public void setHaspromotion(Boolean haspromotion) {
		this.haspromotion = haspromotion;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public Boolean getRecommend() {
		return recommend;
	}

	public void setRecommend(Boolean recommend) {
		this.recommend = recommend;
	}

	public Boolean getAdded() {
		return added;
	}

	public void setAdded(Boolean added) {
		this.added = added;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public String getAdvdesc() {
		return advdesc;
	}

	public void setAdvdesc(String advdesc) {
		this.advdesc = advdesc;
	}

	public Boolean getCollected() {
		return collected;
	}

	public void setCollected(Boolean collected) {
		this.collected = collected;
	}

	public String getCommissionrate() {
		return commissionrate;
	}

	public void setCommissionrate(String commissionrate) {
		this.commissionrate = commissionrate;
	}
	
	public void setBcitemid(Long bcitemid) {
		this.bcitemid = bcitemid;
	}

	/**
	 * Every value is written inside quotes, numbers and booleans included, and null fields come
	 * out as the text null. imagewidth, imageheight, favs, collects and comments are fixed
	 * constants (220, 220, 0, false, 0), not fields. status, commissionrate, description and
	 * collected are not written.
	 */
	@Override
	public String toString() {
		StringBuffer json = new StringBuffer();
		json.append("{");
		//openiid
		json.append("\"openiid").append("\":\"").append(this.openiid).append("\",");
		//itemid
		json.append("\"itemid").append("\":\"").append(this.itemid).append("\",");
		//title
		json.append("\"title").append("\":\"").append(this.title).append("\",");
		//imageurl
		json.append("\"imageurl").append("\":\"").append(this.imageurl).append("\",");
		//linkurl
		json.append("\"linkurl").append("\":\"").append(this.linkurl).append("\",");
		//volume
		json.append("\"volume").append("\":\"").append(this.volume).append("\",");
		//commission
		json.append("\"commission").append("\":\"").append(this.commission).append("\",");
		//advuid
		json.append("\"advuid").append("\":\"").append(this.advuid).append("\",");
		//advdesc
		json.append("\"advdesc").append("\":\"").append(this.advdesc).append("\",");
		//price
		json.append("\"price").append("\":\"").append(this.price).append("\",");
		//couponprice
		json.append("\"couponprice").append("\":\"").append(this.couponprice).append("\",");

		//imagewidth
		json.append("\"imagewidth").append("\":\"").append(220).append("\",");
		//imageheight
		json.append("\"imageheight").append("\":\"").append(220).append("\",");

		//promise
		json.append("\"promise").append("\":\"").append(this.promise).append("\",");
		//freightpayer
		json.append("\"freightpayer").append("\":\"").append(this.freightpayer).append("\",");
		//sellpromise
		json.append("\"sellpromise").append("\":\"").append(this.sellpromise).append("\",");
		//cashondelivery
		json.append("\"cashondelivery").append("\":\"").append(this.cashondelivery).append("\",");

		//haspromotion
		json.append("\"haspromotion").append("\":\"").append(this.haspromotion).append("\",");
		//promotion
		json.append("\"promotion").append("\":\"").append(this.promotion).append("\",");

		//favs
		json.append("\"favs").append("\":\"").append(0).append("\",");
		//collects
		json.append("\"collects").append("\":\"").append(false).append("\",");
		//comments
		json.append("\"comments").append("\":\"").append(0).append("\",");

		//recommend
		json.append("\"recommend").append("\":\"").append(this.recommend).append("\",");
		//added
		json.append("\"added").append("\":\"").append(this.added).append("\",");

		//bcitemid
		json.append("\"bcitemid").append("\":\"").append(this.bcitemid).append("\"");
		
		// bcitemid is the only entry without a trailing comma. Any entry added after it must move
		// the comma, or the brace that closes the object follows a comma.
		json.append("}");
		return json.toString();
	}
}
