/*
 * Inspects connectivity when asked by the NetworkReveiver_ subclass and posts an
 * Event_Network_Connected Message2 on the default EventBus for connected networks. Disconnection
 * posts nothing.
 */
package com.sylanex.app.mall.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("deprecation")
public class NetworkReveiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * The intent argument is not read; the state comes entirely from ConnectivityManager.
     */
    void checkNetworkState(Context context, Intent intent) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Before Lollipop only the Wi-Fi and mobile types are queried, and at most one event
            // is posted even when both are connected.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if ((networkInfo != null && networkInfo.isConnected())
                        || (mobileNetworkInfo != null && mobileNetworkInfo.isConnected())) {
                    postNetworkConnected();
                }
            } else {
                Network[] networks = cm.getAllNetworks();

                // One event is posted per connected network. With Wi-Fi and mobile data both up,
                // subscribers receive two events for one broadcast.
                for (Network nw : networks) {

                    NetworkInfo networkInfo = cm.getNetworkInfo(nw);

                    if (networkInfo != null && networkInfo.isConnected()) {
                        postNetworkConnected();
                    }
                }
            }
        }
    }

    /**
     * The message carries no value, only the event type.
     */
    private void postNetworkConnected() {
        Message2 message = new Message2();
        message.setEvent(EventType.Event_Network_Connected);
        EventBus.getDefault().post(message);
    }
}
