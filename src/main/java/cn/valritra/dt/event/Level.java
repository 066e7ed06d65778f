package cn.valritra.dt.event;

/**
 * Posted after the account changes level, e.g. 4 once a mobile number is bound.
 */
public class Level {
	private int level;

	public Level(int level) {
		this.level = level;
	}
}
