package com.sylanex.app.mall.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sylanex.app.mall.appsys.Message2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base service that holds the default event bus, like BaseActivity and BaseFragment: it
 * subscribes itself in onCreate and leaves the bus in onDestroy. Subclasses post through
 * eventBus and may override handleBusEvent.
 */
public class BaseService extends Service {
	protected EventBus eventBus;

	@Override
	public void onCreate() {
		super.onCreate();
		eventBus = EventBus.getDefault();
		eventBus.register(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		eventBus.unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onEvent(Message2 msg) {
		if (msg != null) {
			handleBusEvent(msg);
		}
	}

	protected void handleBusEvent(Message2 msg) {

	}
}
