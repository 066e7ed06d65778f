/*
 * Sends the user back to the Welcome_ screen when the app returns after more than fifteen minutes
 * in the background. onStop records a stop time only when isAppInForeground finds the process is
 * no longer foreground, so moving between the app's own activities does not count. onResume then
 * compares that time with the current time. Each instance keeps its own flags, so the check is
 * made per activity.
 */
package cn.valritra.zhmm.base;

import android.view.View;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.valritra.dt.util.Logger;
import cn.valritra.zhmm.Welcome_;

import java.util.List;

public class BaseActivity extends FragmentActivity{
	/**
	 * Starts false so the first onResume enters the check, but lastStopTime of 0 keeps that first
	 * pass from redirecting.
	 */
	private boolean isActive=false;
	private long lastStopTime=0;
	@Override
	protected void onStop() {
		super.onStop();
		if(!isAppInForeground()){
			isActive= false;
			lastStopTime=System.currentTimeMillis();
			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!isActive){
			isActive=true;
			// 15 * 60 * 1000 = 900,000 ms; a resume 16 minutes after the stop gives 960,000 ms,
			// which is greater, so Welcome_ is started.
			long timeout=15*60*1000;
			long currTime=System.currentTimeMillis();
			if(lastStopTime!=0&&currTime-lastStopTime>timeout){
				Intent intent=new Intent();
				intent.setClass(this, Welcome_.class);
				startActivity(intent);
			}
		}
	}
	/**
	 * Whether this application's process is currently in the foreground.
	 * 
	 * @return true if the app process has foreground importance
	 */
	public boolean isAppInForeground(){
		ActivityManager activityManager =(ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName =getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list counts as not foreground, so onStop then records a stop time.
		if(appProcesses == null) return false;
		for(ActivityManager.RunningAppProcessInfo appProcess:appProcesses){
			if(appProcess.processName.equals(packageName)&&appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
				return true;
			}
		}
		return false;	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug("=======baseActivity===============", "onDestroy");
	}
	@Override
	public void onLowMemory() {
		Logger.debug("=======baseActivity===============", "onLowMemory");
		super.onLowMemory();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug("=======baseActivity===============", "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
