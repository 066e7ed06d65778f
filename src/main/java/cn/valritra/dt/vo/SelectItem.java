package cn.valritra.dt.vo;

/**
 * One cell of a selection grid (category, tag, advertiser); the id "_none_" is a filler cell. hot
 * marks a highlighted cell; index is the cell's place in its source list.
 */
public class SelectItem {
	private String id;
	private String name;
	private boolean hot;
	private int index;

	public SelectItem(String id, String name) {
		this(id, name, false, 0);
	}

	public SelectItem(String id, String name, boolean hot) {
		this(id, name, hot, 0);
	}

	public SelectItem(String id, String name, int index) {
		this(id, name, false, index);
	}

	public SelectItem(String id, String name, boolean hot, int index) {
		this.id = id;
		this.name = name;
		this.hot = hot;
		this.index = index;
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

	public int getIndex() {
		return index;
	}
}
