/*
 * Concrete update service. It fetches NotificationManager before the base onCreate needs it. Its
 * Builder packs a URL under the "udpate" action, and onHandleIntent passes that URL to
 * downloadApk.
 */
package com.sylanex.app.mall.components.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class UpdateService_
    extends UpdateService
{


    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private void initNotificationManager() {
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public void onCreate() {
        // This must come before super.onCreate, which calls createNotificationChannel on this
        // manager.
        initNotificationManager();
        super.onCreate();
    }

    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        if (intent == null) {
            return ;
        } else  if ("udpate".equals(intent.getAction())) {
            final Intent intent_ = intent;
            Bundle extras_ = intent_.getExtras();
            if (extras_!= null) {
                // Intents built without setUrl carry no extras and skip the download.
                final String url = extras_.getString("url");
                super.downloadApk(url);
            }
        }
    }

    public static class Builder
        extends ServiceIntentBuilder<Builder>
    {

        public Builder(Context context) {
            super(context, UpdateService_.class);
        }

        /**
         * Setting both the action and the URL extra here gives onHandleIntent what it checks for.
         */
        public Builder setUrl(String url) {
            super.action("udpate");
            super.extra("url", url);
            return this;
        }

    }

}
