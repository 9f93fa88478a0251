/*
 * Concrete receiver. It sets memoryStore from AppMemoryStore, runs the empty base onReceive, then
 * passes only NOTIFICATION_OPENED broadcasts to handleOpenedNotification. Other actions are
 * ignored.
 */
package com.sylanex.app.mall.components.receivers;

import android.content.Context;
import android.content.Intent;

import com.sylanex.app.mall.utils.AppMemoryStore;

public final class JPushMessageReceiver_ extends JPushMessageReceiver {

	private void injectDependencies(Context context)
	{
		memoryStore = AppMemoryStore.getInstance(context);
	}

	public void onReceive(Context context, Intent intent) {
		// Injection runs on every broadcast, so memoryStore is set before any handler could read
		// it.
		injectDependencies(context);
		super.onReceive(context, intent);
		if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			handleOpenedNotification(context, intent);
		}
	}

}
