package cn.valritra.dt.event;

/**
 * A red-dot notice: start is the channel (2 = new order, 4 = new message, 7 = live) and position
 * says what to do with it (1 = show, 2 = hide).
 */
public class Range {
	private int start;
	private int end;
	private int position;

	public Range(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
