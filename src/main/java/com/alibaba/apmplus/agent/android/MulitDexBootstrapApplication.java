/*
 * A bootstrap application that installs MultiDex in the installMultiDex hook, which the base class
 * calls right after attaching its base context.
 */
package com.alibaba.apmplus.agent.android;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

/**
 * 安装MultiDex的BootstrapApplication
 */
public final class MulitDexBootstrapApplication extends BootstrapApplication {

	/**
	 * Uses the base class name, so both classes log under one tag.
	 */
	private static final String TAG = BootstrapApplication.class.getName();

	

	@Override
	protected void installMultiDex(Context base) {
		try {
			MultiDex.install(this);
			Log.v(TAG, "multiDexInstall successfully");
		} catch (Throwable ignored) {
			Log.e(TAG, "multiDexInstall failed",ignored);
		}
	}

	

}
