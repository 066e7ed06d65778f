package cn.valritra.dt.vo;

/** A share target of the share panel: id (weixin, wxfriends, qq, qzone, copy, saoma), label, icon. */
public class ShareApp {
	private String id;
	private String label;
	private int iconRes;

	public ShareApp(String id, String label, int iconRes) {
		this.id = id;
		this.label = label;
		this.iconRes = iconRes;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public int getIconRes() {
		return iconRes;
	}
}
