package cn.valritra.dt.event;

/**
 * Posted when a share earned a red packet: type 1 = Weibo share, amount = the packet's value.
 */
public class RewardEvent {
	private int type;
	private float amount;

	public RewardEvent(int type, float amount) {
		this.type = type;
		this.amount = amount;
	}
}
