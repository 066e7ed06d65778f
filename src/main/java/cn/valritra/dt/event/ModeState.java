package cn.valritra.dt.event;

/**
 * Posted after an item is collected (state 1).
 */
public class ModeState {
	private int state;

	public ModeState(int state) {
		this.state = state;
	}
}
