/*
 * Watches the internal and external image tables of the media store and tells a listener when a
 * newly added image looks like a screenshot. Each change notice queries the newest row and reads
 * its path, date taken and size. The image must pass isScreenshot (taken since startListening,
 * within the last day, screen-sized, with an image suffix) and then isDuplicate before the
 * listener is called. Observers post to a main-looper Handler, and the public start and stop calls
 * and create() require the main thread. Call setListener and then startListening; stopListening
 * unregisters both observers.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Detects screenshots by watching the media store for newly added images.
 */
public class ScreenshotDetector {

    public interface ScreenshotListener {
        void onScreenshot(String path);
    }

    /**
     * Shared by all instances and filled by the first constructor call. It stays null if
     * CommonUtils.getScreenSize returns null, and the size check is then skipped.
     */
    private static Point screenSize;

    private Point readImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated. If decoding fails, BitmapFactory
        // reports -1 for both sides, and the size check then rejects the image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * The projection to query media.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN
    };

    /**
     * The width and height columns are only queried on API 16 and later.
     */
    private static final String[] PROJECTION_WITH_SIZE = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            "width",
            "height"
    };

    /**
     * Match images with the following suffixes, compared in upper case.
     */
    private static final String[] IMAGE_SUFFIXES = {
            "JPEG", "PNG", "WEBP", "JPG"
    };

    private Context context;

    /**
     * Paths already reported, so repeated change notices for one image are announced only once.
     */
    private final List<String> recentPaths = new ArrayList<String>();

    private ScreenshotListener listener;

    private MediaObserver internalObserver, externalObserver;

    private long startTime;

    private final Handler handler;

    public ScreenshotDetector(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        if (screenSize == null) {
            screenSize = CommonUtils.getScreenSize(context);
            Log.e("ScreenInsterceotionHelper", screenSize != null ? (screenSize.x + " * " + screenSize.y) : "Get screen real size failed.");
        }
    }

    public static ScreenshotDetector create(Context context) {
        checkMainThread();
        return new ScreenshotDetector(context);
    }

    private void handleMediaChange(Uri uri) {
        Cursor cursor = null;
        try {
            // Putting "limit 1" after the sort order makes the query return only the most recently
            // added row.
            cursor = context.getContentResolver().query(uri, Build.VERSION.SDK_INT < 16 ? PROJECTION : PROJECTION_WITH_SIZE, null, null, "date_added desc limit 1");
            if (cursor == null) {
                Log.e("ScreenInsterceotionHelper", "Deviant logic.");
                return;
            }
            if (!cursor.moveToFirst()) {
                Log.e("ScreenInsterceotionHelper", "Cursor no data.");
                return;
            }
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int tsColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int widthColumn = -1;
            int heightColumn = -1;
            if (Build.VERSION.SDK_INT >= 16) {
                widthColumn = cursor.getColumnIndex("width");
                heightColumn = cursor.getColumnIndex("height");
            }

            String path = cursor.getString(dataColumn);
            long taken = cursor.getLong(tsColumn);
            Point imageSize;
            // When the size columns are missing, the size is read from the file header instead.
            if (widthColumn < 0 || heightColumn < 0) {
                imageSize = readImageSize(path);
            } else {
                int imageWidth = cursor.getInt(widthColumn);
                int imageHeight = cursor.getInt(heightColumn);
                imageSize = new Point(imageWidth, imageHeight);
            }

            handleNewImage(path, taken, imageSize.x, imageSize.y);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }


    private void handleNewImage(String path, long taken, int width, int height) {
        if (isScreenshot(path, taken, width, height)) {
            Log.e("ScreenInsterceotionHelper", path + "; size = " + width + " * " + height + "; date = " + taken);
            if (listener != null && !isDuplicate(path)) {
                listener.onScreenshot(path);
            }
        } else {
            Log.e("ScreenInsterceotionHelper", path + "; size = " + width + " * " + height + "; date = " + taken);
        }
    }

    private boolean isDuplicate(String path) {
        if (recentPaths.contains(path)) {
            return true;
        }
        // The list is capped: when it holds 20 paths, the five oldest are dropped before the new
        // one is added, so it goes from 20 to 16 entries.
        if (recentPaths.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                recentPaths.remove(0);
            }
        }
        recentPaths.add(path);
        return false;
    }

    private boolean isScreenshot(String path, long taken, int width, int height) {
        // The image must be taken no earlier than startListening and at most 24 * 60 * 60 * 1000 =
        // 86,400,000 ms ago.
        if (taken >= startTime && System.currentTimeMillis() - taken <= 24 * 60 * 60 * 1000) {
            // The size is rejected if both sides are smaller than the screen, or if it fits the
            // screen in neither orientation. With a 1080 x 1920 screen, 1080 x 1920 and 1920 x
            // 1080 pass, 540 x 960 fails as smaller, and 1080 x 2400 fails as not fitting.
            if (screenSize != null &&
                    ((width < screenSize.x && height < screenSize.y)
                            || !((width <= screenSize.x && height <= screenSize.y)
                            || (height <= screenSize.x && width <= screenSize.y)))) {
                return false;
            }
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // Suffixes are compared in upper case, so "shot.png" matches PNG; both the JPG and
            // JPEG endings are listed.
            path = path.toUpperCase();
            for (String suffix : IMAGE_SUFFIXES) {
                if (path.endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // When the stack has at least four frames, the frame at index 3 is added to the
            // exception message.
            StackTraceElement[] stackes = Thread.currentThread().getStackTrace();
            String method = null;
            if (stackes != null && stackes.length >= 4) {
                method = stackes[3].toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + method);
        }
    }

    /**
     * Starts listening to screenshot.
     */
    public void startListening() {
        checkMainThread();
        // Clearing the recent paths and stamping startTime before registering means images added
        // before this call are never reported.
        recentPaths.clear();
        startTime = System.currentTimeMillis();
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        // notifyForDescendants is false, so only changes reported on these two URIs themselves
        // reach the observers.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
    }

    /**
     * Sets the listener for screenshot.
     *
     * @param listener the listener.
     */
    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    /**
     * Stops listening to screenshot.
     */
    public void stopListening() {
        checkMainThread();

        // Each observer is unregistered separately, with exceptions only logged, so a failure on
        // one does not stop the other from being released.
        if (internalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            externalObserver = null;
        }
        startTime = 0;
        recentPaths.clear();
    }

    /**
     * Each observer keeps its own URI, so a change triggers a query on the table that changed;
     * onChange runs on the main-looper handler passed in at construction.
     */
    private class MediaObserver extends ContentObserver {

        private Uri uri;

        public MediaObserver(Uri uriParam, Handler handler) {
            super(handler);
            this.uri = uriParam;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaChange(uri);
        }
    }
}
