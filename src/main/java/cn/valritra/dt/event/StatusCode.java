package cn.valritra.dt.event;

/**
 * Posted by the crop screen; code 1 or 2 tells the account screen that a cropped avatar is ready.
 */
public class StatusCode {
	private int code;

	public StatusCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
