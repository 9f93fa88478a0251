package com.sylanex.app.mall.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Receives "com.sylanex.app.mall.downloadcomplete" from UpdateService once the new APK is saved
 * (UpdateReceiver_ reads the path from the "File" extra) and opens the package installer on it.
 */
public class UpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	void handleDownloadComplete(String file, Context context) {
		if (TextUtils.isEmpty(file)) {
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
		// Started from a receiver context, so it needs a task of its own.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}
}
