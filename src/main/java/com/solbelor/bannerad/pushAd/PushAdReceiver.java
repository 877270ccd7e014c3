/*
 * Reacts to broadcasts by either ending the process or starting PushAdService. When the user has
 * not enabled push ads, or ads are disabled in the config, it exits the process unless
 * AdManager.active is set. Otherwise, on the unlock broadcast, it starts the service unless an
 * instance is already listed as running.
 */
package com.solbelor.bannerad.pushAd;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solbelor.bannerad.AdManager;
import com.solbelor.util.GameConfig;

import java.util.Iterator;
import java.util.List;

public class PushAdReceiver extends BroadcastReceiver{
	/**
	 * Scans every running service the ActivityManager reports and matches PushAdService by class
	 * name.
	 */
	private boolean isServiceRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		List<ActivityManager.RunningServiceInfo> rsiList = am.getRunningServices(Integer.MAX_VALUE);
		
		for (Iterator<RunningServiceInfo> iterator = rsiList.iterator(); iterator.hasNext();) {
			ActivityManager.RunningServiceInfo runningServiceInfo = iterator
					.next();
			if (PushAdService.class.getName().equals(runningServiceInfo.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!PushAdStore.isUserEnabled(context)) {
			// 关闭广告, 结束进程
			if (!AdManager.active) {
				System.exit(0);
			}
		} else if (GameConfig.isAdDisabled()) {
			if (!AdManager.active) {
				System.exit(0);
			}
		} else {
			if (isServiceRunning(context)) {
				return;
			} else {
				// 打开广告
				// 根据intent的action
				if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
					Intent i = new Intent();
					i.setAction("com.gamefree.bannerad.ACTION_PUSHAD");
					i.setClass(context, PushAdService.class);
					context.startService(i);
				}
			}
		}
	}

}
