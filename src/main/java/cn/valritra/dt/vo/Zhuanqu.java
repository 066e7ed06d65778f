/*
 * Describes one zone entry with six text fields, filled only from a JSONObject that must contain
 * every key, with setters to change them afterwards. It defines neither a no-arg constructor nor
 * equals or hashCode, so instances compare by identity.
 */
package cn.valritra.dt.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Zhuanqu implements Serializable {
	private static final long serialVersionUID = 7044297663010901816L;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 图片路径
	 */
	private String imgsrc;
	/**
	 * 副标题
	 */
	private String subtitle;
	/**
	 * 事件ID
	 */
	private String event;
	/**
	 * 类别ID
	 */
	private String categoryId;
	/**
	 * 排序字段
	 */
	private String sortfield;

	/**
	 * getString throws JSONException for any missing key, so all six must be present.
	 */
	public Zhuanqu(JSONObject json) throws JSONException {
		this.title = json.getString("title");
		this.imgsrc = json.getString("imgsrc");
		this.subtitle = json.getString("subtitle");
		this.event = json.getString("event");
		// The JSON key is the lowercase categoryid, while the field and accessors use categoryId.
		this.categoryId = json.getString("categoryid");
		this.sortfield = json.getString("sortfield");
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getSortfield() {
		return sortfield;
	}

	public void setSortfield(String sortfield) {
		this.sortfield = sortfield;
	}
}
