package cn.valritra.dt.vo;

import org.json.JSONObject;

/**
 * A category entry of the "category" array; missing keys give "" (and not hot).
 */
public class ItemMenu {
	private String id;
	private String name;
	private boolean hot;

	public ItemMenu(JSONObject json) {
		this.id = json.optString("id");
		this.name = json.optString("name");
		this.hot = json.optBoolean("hot");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isHot() {
		return hot;
	}
}
