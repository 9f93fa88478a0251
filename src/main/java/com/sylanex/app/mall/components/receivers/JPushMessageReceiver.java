/*
 * Base receiver for push-notification broadcasts. Its own onReceive does nothing; the
 * JPushMessageReceiver_ subclass sets memoryStore and, when a notification is opened, calls
 * handleOpenedNotification. That method parses the notification's extra JSON into a LinkModel and
 * starts the home screen with it.
 */
package com.sylanex.app.mall.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylanex.app.mall.components.activities.HomeActivity_;
import com.sylanex.app.mall.entities.LinkModel;
import com.sylanex.app.mall.utils.JsonUtils;
import com.sylanex.app.mall.utils.MemoryStore;

public class JPushMessageReceiver extends BroadcastReceiver {
    MemoryStore memoryStore;

    @Override
    public void onReceive(Context context, Intent intent){
    }

    // Opens the home screen with the link carried in the notification's extra JSON
    void handleOpenedNotification(Context context, Intent intent) {
        String extra = intent.getExtras().getString("cn.jpush.android.EXTRA");
        LinkModel modelForLinking;
        try{
            modelForLinking = JsonUtils.fromJson(extra, LinkModel.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
            // Context rather than from an activity.
            HomeActivity_.newIntentBuilder(context).linkModel(modelForLinking).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        }catch(Exception e) {
            // Any parse or launch failure is only printed, so a malformed extra opens no screen.
            e.printStackTrace();
        }
    }
}
