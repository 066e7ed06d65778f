/*
 * Carries one promotion entry built from a JSONObject that must contain all eleven keys, or
 * through setters after the no-arg constructor. equals and hashCode use only imageurl, so entries
 * that share an image compare equal even when their id, title or links differ.
 */
package cn.valritra.dt.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductHuiInfo implements Serializable {

	private static final long serialVersionUID = 7444282353523990872L;

	/**
	 * A primitive, so it stays 0 after the no-arg constructor.
	 */
	private int id;
	private String title;
	private String shareurl;
	/**
	 * 分享图标
	 */
	private String shareimgurl;
	/**
	 * 佣金比例
	 */
	private String commrate;

	private String imageurl;
	private String ltitle;
	private String linkurl;

	/**
	 * 活动时间
	 */
	private String hddate;
	private String content;
	/**
	 * 聚划算状态
	 */
	private String status;

	public ProductHuiInfo() {
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getShareimgurl() {
		return shareimgurl;
	}

	public void setShareimgurl(String shareimgurl) {
		this.shareimgurl = shareimgurl;
	}

	public String getCommrate() {
		return commrate;
	}

	public void setCommrate(String commrate) {
		this.commrate = commrate;
	}

	public String getLtitle() {
		return ltitle;
	}

	public void setLtitle(String ltitle) {
		this.ltitle = ltitle;
	}

	/**
	 * Compares imageurl only. A null imageurl on this side throws NullPointerException. hashCode
	 * is derived from imageurl as well.
	 */
	public boolean equals(Object obj) {
		boolean isEquals = false;
		if (obj != null && obj instanceof ProductHuiInfo) {
			ProductHuiInfo item = (ProductHuiInfo) obj;
			if (this.imageurl.equals(item.imageurl)) {
				isEquals = true;
			}
		}
		return isEquals;
	}

	public int hashCode() {
		// A null imageurl hashes to 0.
		return imageurl == null ? 0 : imageurl.hashCode();
	}

	/**
	 * Each key is read with getInt or getString, which throw JSONException when a key is missing.
	 * One absent key among id, title, shareurl, shareimgurl, commrate, imageurl, ltitle, linkurl,
	 * hddate, content and status aborts the whole construction.
	 */
	public ProductHuiInfo(JSONObject json) throws JSONException {
		this.id = json.getInt("id");
		this.title = json.getString("title");
		this.shareurl = json.getString("shareurl");
		this.shareimgurl = json.getString("shareimgurl");
		this.commrate = json.getString("commrate");
		this.imageurl = json.getString("imageurl");
		this.ltitle = json.getString("ltitle");
		this.linkurl = json.getString("linkurl");
		this.hddate = json.getString("hddate");
		this.content = json.getString("content");
		this.status = json.getString("status");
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

	public String getHddate() {
		return hddate;
	}

	public void setHddate(String hddate) {
		this.hddate = hddate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
