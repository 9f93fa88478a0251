/*
 * Concrete receiver that runs the empty base onReceive and calls checkNetworkState only for
 * CONNECTIVITY_ACTION broadcasts. Its injection step sets nothing.
 */
package com.sylanex.app.mall.components.receivers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public final class NetworkReveiver_ extends NetworkReveiver {

	private void injectDependencies(Context context)
	{
	}

	public void onReceive(Context context, final Intent intent) {
		injectDependencies(context);
		super.onReceive(context, intent);
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			checkNetworkState(context, intent);
		}
	}

}
