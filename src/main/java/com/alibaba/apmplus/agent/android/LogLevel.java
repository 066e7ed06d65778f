/*
 * Maps the integer codes 5 through 1 to levels DEBUG through ERROR and back again.
 */
package com.alibaba.apmplus.agent.android;

public enum LogLevel {

	DEBUG(5),VERBOSE(4), INFO(3), WWARNING(2), ERROR(1);

	private int value;

	LogLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static LogLevel fromValue(final int value) {
		LogLevel retLevel;
		switch (value) {
		case 5:
			retLevel = DEBUG;
			break;
		case 4:
			retLevel = VERBOSE;
			break;
		case 3:
			retLevel = INFO;
			break;
		case 2:
			retLevel = WWARNING;
			break;
		case 1:
			retLevel = ERROR;
			break;
		// Any other value, such as 0 or 7, becomes WWARNING, the same default BootstrapApplication
		// uses.
		default:
			retLevel = WWARNING;
			break;
		}
		return retLevel;
	}

}
