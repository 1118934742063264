package com.galnoza.edit.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class AppUtils {
	public static String getProcessName(Context ctx) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		assert am != null;
		List<ActivityManager.RunningAppProcessInfo> procInfos = am
				.getRunningAppProcesses();
		// Scans the running processes for the one whose pid matches this process. Returns an empty
		// string when it is not listed.
		for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return "";
	}

	/**
	 * 应用打分
	 * 
	 * @param act
	 */
	public static void rateApp(Activity act) {
		String pkgName = getProcessName(act);
		String url = String.format("market://details?id=%s", pkgName);

		final Uri uri = Uri.parse(url);
		if (canHandleIntent(act, uri)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(intent);
		} else {
			// the editor calls this from a worker thread: the Toast needs the UI thread
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(act, "无法打开应用市场", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static boolean canHandleIntent(Activity act, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		List<ResolveInfo> list = act.getPackageManager()
				.queryIntentActivities(intent, 0);
		// True when at least one installed activity resolves a VIEW intent for the URI.
		return list.size() > 0;
	}
}
