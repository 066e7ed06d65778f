package cn.valritra.zhmm.vo;

/** One (index, label) entry of a WheelView / picker. */
public class MapBean {
	public int index;
	public String value;

	public MapBean(int index, String value) {
		this.index = index;
		this.value = value;
	}
}
