/*
 * Static helpers shared across the app: intents for two external map apps, dialling, camera
 * capture and barcode scanning; formatting of prices, file sizes, dates and second counts;
 * package, permission and network queries; and strings stored in per-key SharedPreferences files,
 * encrypted under a key derived from the key name. The methods are mostly independent. urlEncode
 * feeds the map intents and appendQueryParams. getAuthToken and getDeviceId sit on the
 * encrypted-preference pair. Capture, cache-size and cache-clearing code all work under
 * StoragePaths.
 */
package com.sylanex.app.mall.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.sylanex.app.mall.appsys.StoragePaths;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.activities.QRCodeActivity_;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CommonUtils {
    // 功能：设置地图（高德地图、百度地图）
    public static Intent createAmapIntent(String poiName, double latitude, double longitude) {
        // Pins the intent to the map app's package so no chooser appears. poiName goes through
        // urlEncode so spaces or "&" in it cannot split the query; isAmapInstalled checks the same
        // package.
        final String AMAP_PACKAGE_NAME = "com.autonavi.minimap";

        Intent intent = new Intent();
        intent.setPackage(AMAP_PACKAGE_NAME);
        // Locale.US keeps %f printing a dot, so 31.2 becomes 31.200000 whatever the device locale
        // is.
        intent.setData(Uri.parse(String.format(Locale.US, "androidamap://viewMap?sourceApplication=SylaNex&poiname=%s&lat=%f&lon=%f&dev=0", urlEncode(poiName), latitude, longitude)));
        return intent;
    }

    /**
     * Same construction for the second map app. Here latitude and longitude share one
     * comma-separated value, so a comma decimal separator would make the pair unreadable, which
     * Locale.US prevents.
     */
    public static Intent createBaiduMapIntent(String poiName, double latitude, double longitude) {
        final String BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap";
        Intent intent = new Intent();
        intent.setPackage(BAIDU_PACKAGE_NAME);
        intent.setData(Uri.parse(String.format(Locale.US, "baidumap://map/marker?location=%f,%f&title=%s&traffic=off", latitude, longitude, urlEncode(poiName))));
        return intent;
    }

    /**
     * Whole amounts drop their decimals and others keep two: 12.0f gives "12", 12.5f gives
     * "12.50", and with withCurreny the result is "￥12". The %.2f branch uses the device locale's
     * decimal separator.
     */
    public static String formatPrice(float price, boolean withCurreny) {
        String finalPrice;
        double priceValue = price;
        double floor = Math.floor(priceValue);
        if (floor == priceValue)
            finalPrice = String.format("%d", (int) floor);
        else
            finalPrice = String.format("%.2f", price);

        if (withCurreny) {
            finalPrice = "￥" + finalPrice;
        }

        return finalPrice;
    }

    /**
     * Configures a ZXing scan launcher for one-dimensional and QR codes on camera 0, with no beep,
     * returning the barcode image, and shown in QRCodeActivity_ instead of the library's default
     * screen. The caller still has to start the scan.
     */
    public static com.google.zxing.integration.android.IntentIntegrator buildImagePicker(BaseActivity activity) {
        com.google.zxing.integration.android.IntentIntegrator imagePicker = new com.google.zxing.integration.android.IntentIntegrator(activity);
        Collection<String> mimeTypes = new ArrayList<>();
        mimeTypes.addAll(com.google.zxing.integration.android.IntentIntegrator.ONE_D_CODE_TYPES);
        mimeTypes.addAll(com.google.zxing.integration.android.IntentIntegrator.QR_CODE_TYPES);
        imagePicker.setDesiredBarcodeFormats(mimeTypes);
        imagePicker.setPrompt("");
        imagePicker.setCameraId(0);
        imagePicker.setBeepEnabled(false);
        imagePicker.setBarcodeImageEnabled(true);
        imagePicker.setCaptureActivity(QRCodeActivity_.class);

        return imagePicker;
    }

    /**
     * No rounding is done: 16dp at density 2.0 is 32.0px.
     */
    public static float dpToPx(Context context, float dp) {
        float density = getDensity(context);
        return dp * density;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Divides by 1024 with integer division while the value still exceeds 1024, so fractions are
     * dropped. For example, 1536 gives "1KB", 1024 stays "1024Byte", and 5,000,000 gives "4MB". TB
     * is the largest unit.
     */
    public static String formatFileSize(long size) {
        String suffix = "Byte";

        if (size > 1024) {
            suffix = "KB";
            size = size / 1024;

            if (size > 1024) {
                suffix = "MB";
                size = size / 1024;

                if (size > 1024) {
                    suffix = "GB";
                    size = size / 1024;

                    if (size > 1024) {
                        suffix = "TB";
                        size = size / 1024;
                    }
                }
            }
        }

        return size + suffix;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, which leaves packageInfo
     * null and returns false. The stack trace is printed even on this ordinary not-installed path.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static boolean isAmapInstalled(Context context) {
        return isPackageInstalled(context, "com.autonavi.minimap");
    }

    public static boolean isBaiduMapInstalled(Context context) {
        return isPackageInstalled(context, "com.baidu.BaiduMap");
    }

    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    /**
     * Below API 23 permissions are granted at install time, so true is returned without a runtime
     * check.
     */
    public static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < 23 || android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only an Activity can show the dialog and receive onRequestPermissionsResult with
     * requestCode. Any other context returns with no request made, and requestPermissions below
     * behaves the same way.
     */
    public static void requestPermission(Context context, String permission, int requestCode) {
        if (!(context instanceof Activity)) {
            return;
        }

        ActivityCompat.requestPermissions((Activity)context, new String[] {permission}, requestCode);
    }

    public static void requestPermissions(Context context, String[] permission, int requestCode) {
        if (!(context instanceof Activity)) {
            return;
        }

        ActivityCompat.requestPermissions((Activity)context, permission, requestCode);
    }

    public static boolean shouldShowPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static String getAuthToken(Context context) {
        return CommonUtils.getEncryptedPref(context, "AppAuth");
    }

    /**
     * The first call stores a random UUID with its four hyphens removed (32 hex characters), and
     * later calls read it back. putEncryptedPref swallows its own errors, so a failed save still
     * returns the new id here, and the next call then creates another.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";

        try {
            deviceId = CommonUtils.getEncryptedPref(context, "SP_DeviceId");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                CommonUtils.putEncryptedPref(context, "SP_DeviceId", deviceId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return deviceId;
    }

    /**
     * Each key gets its own preferences file named after the key, holding one entry of the same
     * name. The cipher key is the name, padded with a fixed suffix when shorter than 8 characters,
     * then cut to 8. A 7-character name gains the suffix's first character, and an 11-character
     * name keeps its first 8. putEncryptedPref derives the key identically, which decryption
     * depends on. Both methods lock the class, so reads and writes never interleave.
     */
    public static synchronized String getEncryptedPref(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String defaultKey = "hjapp";
        String desKey = key;
        if (desKey.length() < 8) {
            desKey = desKey + defaultKey;
        }
        desKey = desKey.substring(0, 8);
        try {
            String value = sp.getString(key, "");
            if (TextUtils.isEmpty(value)) {
                return "";
            }

            String targetValue = CryptoHelper.decrypt(value, desKey);
            return targetValue;
        } catch (Exception ex) {
            return sp.getString(key, "");
        }
    }

    public static synchronized void putEncryptedPref(Context context, String key, String value) {
        String defaultKey = "hjapp";
        String desKey = key;
        if (desKey.length() < 8) {
            desKey = desKey + defaultKey;
        }
        desKey = desKey.substring(0, 8);
        try {
            // If encryption throws, nothing is written and the previous value stays in place.
            String encryptedValue = CryptoHelper.encrypt(value, desKey);
            SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            pref.edit().putString(key, encryptedValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when the active network is connected, 0 when one exists but is not connected, and
     * -1 when there is no active network at all.
     */
    public static int getNetworkStatus(Context context) {
        int status = -1;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() == true) {
            status = 1;
        } else if (networkInfo != null && networkInfo.isConnected() == false) {
            status = 0;
        }

        return status;
    }

    /**
     * A null context, or a failed lookup of the app's own package, yields 1.
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 1;
        }

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * Set on the first successful lookup and reused afterwards, since the installed version cannot
     * change while the process runs. The "0.0" fallback is not cached, so a later call retries.
     */
    private static String cachedVersionName;
    public static String getVersionName(Context context) {
        if (cachedVersionName != null) {
            return cachedVersionName;
        }

        try {
            cachedVersionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return cachedVersionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0.0";
        }
    }

    /**
     * A null or empty channel from ApkUtils is replaced by a fixed default name.
     */
    public static String getChannelName(Context context) {
        String channelName = com.c.apkinfo.ApkUtils.getChannel(context);
        if (TextUtils.isEmpty(channelName)) {
            channelName = "Sylanex";
        }

        return channelName;
    }

    /**
     * The int-based checkOpNoThrow and OP_POST_NOTIFICATION are hidden from the public SDK, so
     * both are reached by reflection. The op is checked for this app's uid and package, and only
     * MODE_ALLOWED counts as enabled. Any reflection or invocation failure is logged and reported
     * as false.
     */
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored.
            int value = (int)opPostNotificationValue.get(Integer.class);
            return ((int)checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * mkdirs also creates the missing parents (rootDir); failure is not reported.
     */
    public static void createDirectory(String directoryPath) {
        File file = new File(directoryPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Takes the text after the last "/". When there is no "/", lastIndexOf returns -1 and the
     * whole trimmed string is kept. So "/a/b/c.jpg" gives "c.jpg", "c.jpg" stays unchanged, and
     * "/a/" gives "".
     */
    public static String getFileName(String filePath) {
        String fileName = filePath.trim();
        int pos = fileName.lastIndexOf("/");
        fileName = fileName.substring(pos + 1);
        return fileName;
    }

    public static Intent createCaptureIntent(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        CommonUtils.createDirectory(StoragePaths.tempDir);
        String fileName = UUID.randomUUID().toString() + ".jpg";
        File imgFile = new File(StoragePaths.tempDir, fileName);
        intent.putExtra("FilePath", imgFile.getAbsolutePath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, imgFile.getAbsolutePath());
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        return intent;
    }

    /**
     * Uses form-style UTF-8 encoding: a space becomes "+" and "&" becomes "%26". Null and "" come
     * back unchanged, and so does the input if encoding throws.
     */
    public static String urlEncode(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return value;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the CALL_PHONE permission is
     * not needed.
     */
    public static Intent createDialIntent(String phoneNumber) {
        String uriString = "tel:" + phoneNumber;
        Uri telUri = Uri.parse(uriString);
        return new Intent(Intent.ACTION_DIAL, telUri);
    }

    public static String appendQueryParams(String url, HashMap<String, String> params) {
        if (params != null && params.size() > 0) {
            Uri uri = Uri.parse(url);

            String protocol = uri.getScheme();
            String domain = uri.getHost();
            String path = uri.getPath();
            String query = uri.getQuery();
            List<String> queryParts = new ArrayList<>();
            if (!TextUtils.isEmpty(query)) {
                String[] parts = query.split("&");
                List<String> partList = Arrays.asList(parts);
                queryParts.addAll(partList);
            }

            Iterator<String> keyIterator = params.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                String value = params.get(key);

                queryParts.add(String.format("%s=%s", key, urlEncode(value)));
            }

            url = String.format(Locale.getDefault(), "%s://%s%s", protocol, domain, path);
            if (queryParts.size() > 0) {
                url = url + "?" + TextUtils.join("&", queryParts);
            }
        }

        return url;
    }

    /**
     * Sums file lengths recursively. A null file, a missing path, or a directory whose listFiles
     * returns null each add 0.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        if (file != null) {
            if (file.isDirectory()) {
                File[] subFiles = file.listFiles();
                if (subFiles != null) {
                    for (File subFile : subFiles) {
                        size += getFolderSize(subFile);
                    }
                }
            } else {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Children are deleted first because File.delete only removes empty directories. Delete
     * results are ignored, so part of the tree can remain.
     */
    private static void deleteRecursively(File file) {
        if (file != null) {
            if (file.isFile()) {
                file.delete();
            }

            if (file.isDirectory()) {
                File[] subFiles = file.listFiles();
                if (subFiles != null) {
                    for (File subFile : subFiles) {
                        deleteRecursively(subFile);
                    }
                }
                file.delete();
            }
        }
    }

    /**
     * Returns the bytes under rootDir, or -1 when external-storage write permission is missing or
     * the walk throws, so an unknown size is distinct from an empty 0.
     */
    public static long getCacheSize(Context context) {
        if (CommonUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                File rootDirectory = new File(StoragePaths.rootDir);
                return getFolderSize(rootDirectory);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * Removes rootDir itself too, so code writing beneath it must recreate its directories, as
     * createCaptureIntent does through createDirectory. Without the permission nothing happens.
     */
    public static void clearCache(Context context) {
        if (CommonUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                File rootDirectory = new File(StoragePaths.rootDir);
                deleteRecursively(rootDirectory);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A new SimpleDateFormat is made per call because instances are not thread-safe. The default
     * time zone and locale apply, and null gives "".
     */
    public static String formatDateTime(Date date) {
        if (date != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return simpleDateFormat.format(date);
        }

        return "";
    }

    public static String formatDate(Date date) {
        if (date != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return simpleDateFormat.format(date);
        }

        return "";
    }

    /**
     * parseDate first turns every 'T' into a space, so a value with 'T' between date and time
     * parses the same as one with a space.
     */
    public static Date parseDateTime(String dateTime) {
        return parseDate(dateTime, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Null or empty input and unparseable text both give null. parse(String) reads from the start
     * and ignores trailing text, so extra characters after a match are accepted.
     */
    public static Date parseDate(String dateTime, String format) {
        Date date = null;
        if (!TextUtils.isEmpty(dateTime)) {
            dateTime = dateTime.replace('T', ' ');
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            try {
                date = simpleDateFormat.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    /**
     * Changes and returns the passed Date itself, not a copy, so the caller's object moves too;
     * null means now. For example, a 10:00 time minus 3,600,000 ms becomes 09:00.
     */
    public static Date subtractMillis(Date date, long value) {
        if (date == null) {
            date = new Date();
        }

        long millis = date.getTime();
        millis -= value;
        date.setTime(millis);
        return date;
    }

    public static String reformatDateString(String dateTimeString, String targetFormat) {
        Date date = parseDateTime(dateTimeString);
        return formatDateWithPattern(date, targetFormat);
    }

    public static String formatDateWithPattern(Date date, String format) {
        if (date != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            return simpleDateFormat.format(date);
        }

        return "";
    }

    /**
     * These four helpers split seconds with truncating integer division. Take 90,061 s, which is
     * 25 h 1 min 1 s: toDays gives 1, hourOfDay gives 25 % 24 = 1, minuteOfHour gives 1501 % 60 =
     * 1, and secondOfMinute gives 1. Negative input gives negative parts, because Java's % keeps
     * the dividend's sign.
     */
    public static long toHours(long seconds) {
        return seconds / 60 / 60;
    }

    public static long toDays(long seconds) {
        long hours = toHours(seconds);
        long days = hours / 24;
        return days;
    }

    public static long hourOfDay(long seconds) {
        return toHours(seconds) % 24;
    }

    public static long minuteOfHour(long seconds) {
        return (seconds / 60) % 60;
    }

    public static long secondOfMinute(long seconds) {
        return seconds % 60;
    }

    /**
     * Asks for the full display size: getRealSize from API 17, otherwise the hidden getRawWidth
     * and getRawHeight via reflection, falling back to getWidth and getHeight. The point is
     * created first, so if a later outer step throws it is returned as 0,0.
     */
    public static Point getScreenSize(Context context) {
        Point size = null;
        try {
            size = new Point();
            WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                d.getRealSize(size);
            }else {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    size.set((Integer) mGetRawW.invoke(d), (Integer) mGetRawH.invoke(d));
                } catch (Exception e) {
                    size.set(d.getWidth(), d.getHeight());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Scales a height to a new width at the same aspect ratio, multiplying before dividing so
     * truncation happens only once. For example, 800x600 scaled to width 400 gives 400*600/800 =
     * 300. Non-positive source sizes return 0 instead of dividing by zero.
     */
    public static int proportionalValue(int originalWidth, int originalHeight, int targetWidth) {
        if (originalWidth > 0 && originalHeight > 0) {
            return targetWidth * originalHeight / originalWidth;
        }
        return 0;
    }
}
