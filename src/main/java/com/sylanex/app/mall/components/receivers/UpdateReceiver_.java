/*
 * Receives the download-complete broadcast sent by UpdateService and passes the "File" extra, the
 * saved file path, to handleDownloadComplete.
 */
package com.sylanex.app.mall.components.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class UpdateReceiver_ extends UpdateReceiver {

	private void injectDependencies(Context context)
	{
	}

	public void onReceive(Context context, final Intent intent) {
		injectDependencies(context);
		super.onReceive(context, intent);
		if ("com.sylanex.app.mall.downloadcomplete".equals(intent.getAction())) {
			final Intent actionIntent = intent;
			// A missing extras bundle is replaced by an empty one, so the path passed on is null
			// rather than causing a crash.
			Bundle extras = actionIntent.getExtras()!=null? actionIntent.getExtras():new Bundle();
			final String actionParam0 = extras.getString("File");
					handleDownloadComplete(actionParam0, context);
				
		}
	}

}
