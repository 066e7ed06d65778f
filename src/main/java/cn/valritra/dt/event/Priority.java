package cn.valritra.dt.event;

/**
 * Posted when the profit (commission) display switch changes: 1 = on, 2 = off. Subscribers redraw
 * their lists.
 */
public class Priority {
	private int value;

	public Priority(int value) {
		this.value = value;
	}
}
