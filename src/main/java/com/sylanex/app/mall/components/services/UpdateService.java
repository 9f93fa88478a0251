/*
 * Downloads an update package to the apks directory while showing a progress notification. It is
 * started by UpdateService_ with an "udpate" action. The download loop runs on the IntentService
 * worker thread and only adds to downloadedBytes. progressUpdater runs on the handler's thread,
 * reads downloadedBytes and totalBytes, and refreshes notification 1. On success, a
 * download-complete broadcast carrying the file path goes to UpdateReceiver_.
 */
package com.sylanex.app.mall.components.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.StoragePaths;
import com.sylanex.app.mall.components.receivers.UpdateReceiver_;
import com.sylanex.app.mall.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends IntentService {

    /**
     * Set by UpdateService_.onCreate before this class's onCreate runs, which uses it for the
     * channel.
     */
    NotificationManager notificationManager;
    private int downloadedBytes;
    private Notification.Builder notificationBuilder;
    /**
     * Created during construction, so its callbacks run on the thread that built the service
     * rather than on the worker thread.
     */
    private Handler handler = new Handler();
    private int totalBytes;

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    void downloadApk(String downloadUrl) {
        File dir = new File(StoragePaths.apksDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name comes from the URL, and any earlier file with that name is deleted so the
        // new download replaces it.
        File saveFile = new File(StoragePaths.apksDir + File.separator + CommonUtils.getFileName(downloadUrl));
        if (saveFile.exists()) {
            saveFile.delete();
        }
        notificationBuilder.setProgress(100, 0, false);
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            fos = new FileOutputStream(saveFile);
            URL url = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(3 * 60 * 1000);
            connection.setConnectTimeout(30 * 1000);
            is = connection.getInputStream();
            // Any status other than 200 skips the copy and the broadcast, but the finally block
            // still clears the notification.
            if (connection.getResponseCode() == 200) {
                // This is -1 when the server sends no length; progressUpdater then shows an
                // indeterminate bar.
                totalBytes = connection.getContentLength();
                notificationManager.notify(1, notificationBuilder.build());
                handler.post(progressUpdater);
                byte[] buffer = new byte[1024 * 2];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                    downloadedBytes += len;
                }
                Intent intent = new Intent("com.sylanex.app.mall.downloadcomplete");
                // The explicit component sends the broadcast only to UpdateReceiver_.
                intent.setComponent(new ComponentName(this, UpdateReceiver_.class));
                intent.putExtra("File", saveFile.getPath());
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Progress updates are stopped and the notification is removed on success, on non-200
            // responses and on exceptions.
            handler.removeCallbacks(progressUpdater);
            notificationManager.cancel(1);
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Refreshes the progress notification every 100 ms while downloading
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (totalBytes > 0) {
                // The multiplication is done in long so large files cannot overflow int. For
                // example, 512,000 of 2,048,000 bytes gives 51,200,000 / 2,048,000 = 25%.
                notificationBuilder.setProgress(100, (int) (downloadedBytes * 100L / totalBytes), false);
            } else {
                notificationBuilder.setProgress(0, 0, true);
            }
            notificationManager.notify(1, notificationBuilder.build());
            // The runnable reschedules itself every 100 ms until removeCallbacks is called in
            // downloadApk's finally block or in onDestroy.
            handler.postDelayed(progressUpdater, 100);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O a notification channel is required, so one is created with low importance
        // to avoid sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "UpdateNotificationChannelId";
            NotificationChannel channel = new NotificationChannel(channelId, "系统更新", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new Notification.Builder(this, channelId);
        } else {
            notificationBuilder = new Notification.Builder(this);
        }
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.appName))
                .setContentText(getString(R.string.downloading))
                .setOngoing(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler!=null && progressUpdater!=null){
            handler.removeCallbacks(progressUpdater);
        }
    }
}
