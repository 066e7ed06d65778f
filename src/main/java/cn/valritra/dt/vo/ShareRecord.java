/*
 * Records one share event, built from a JSONObject that must contain uuid, with the other keys
 * optional. equals and hashCode use uuid only, so two records with the same uuid are treated as
 * one regardless of their item or time.
 */
package cn.valritra.dt.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareRecord implements Serializable {

	private static final long serialVersionUID = -3673096291755256164L;

	private Long uuid;

	private String imgsrc;

	private String title;

	private String sharetime;

	private String shareto;

	/**
	 * A primitive long, so a missing itemid becomes 0 rather than null.
	 */
	private long itemid;

	public ShareRecord() {

	}

	/**
	 * A null uuid on this side throws NullPointerException. hashCode is derived from uuid as well.
	 */
	public boolean equals(Object obj) {
		boolean isEquals = false;
		if (obj != null && obj instanceof ShareRecord) {
			ShareRecord item = (ShareRecord) obj;
			if (this.uuid.equals(item.uuid)) {
				isEquals = true;
			}
		}
		return isEquals;
	}

	public int hashCode() {
		// A null uuid hashes to 0.
		return uuid == null ? 0 : uuid.hashCode();
	}

	/**
	 * uuid is read without an isNull check, so a missing uuid key makes getLong throw
	 * JSONException. Absent text keys leave their fields null.
	 */
	public ShareRecord(JSONObject json) throws JSONException {
		this.uuid = json.getLong("uuid");
		if (!json.isNull("imgsrc")) {
			this.imgsrc = json.getString("imgsrc");
		}
		if (!json.isNull("title")) {
			this.title = json.getString("title");
		}
		if (!json.isNull("sharetime")) {
			this.sharetime = json.getString("sharetime");
		}
		if (!json.isNull("shareto")) {
			this.shareto = json.getString("shareto");
		}
		if (!json.isNull("itemid")) {
			this.itemid = json.getLong("itemid");
		} else {
			// This explicitly sets the same 0 a primitive long already holds.
			this.itemid = 0;
		}
	}

	public Long getUuid() {
		return uuid;
	}

	public void setUuid(Long uuid) {
		this.uuid = uuid;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSharetime() {
		return sharetime;
	}

	public void setSharetime(String sharetime) {
		this.sharetime = sharetime;
	}

	public String getShareto() {
		return shareto;
	}

	public void setShareto(String shareto) {
		this.shareto = shareto;
	}

	public long getItemid() {
		return itemid;
	}

	public void setItemid(long itemid) {
		this.itemid = itemid;
	}

}
