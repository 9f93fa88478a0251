package com.sylanex.app.mall.components.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.ShoppingCartAsyncBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.account.DeliveryAddressEntity;
import com.sylanex.app.mall.entities.account.LoginRequestEntity;
import com.sylanex.app.mall.entities.account.OrderRequestEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Steps the mall tests share, taken through the app's own business calls. */
public final class MallFlows {
    private MallFlows() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Makes 上海 the current city, as the app does after locating. */
    public static void inShanghai() {
        CityBusinessSingleton.getInstance(app()).fetchCity("上海");
    }

    /** Logs the seed user in with its password (the login screen's business call). */
    public static void login() {
        login("13800000001", "123456", null);
    }

    /** Logs a user in by password, or by the SMS code the server sent when password is null. */
    public static void login(String mobile, String password, StubServer server) {
        LoginRequestEntity r = new LoginRequestEntity();
        r.Account = mobile;
        r.Password = password;
        if (password == null) {
            AccountAsyncBusiness.getInstance(app()).getValidCode(mobile, 2);
            r.VerificationCode = server.lastSmsCode(mobile);
        }
        if (!AccountAsyncBusiness.getInstance(app()).login(r).Result) {
            throw new AssertionError("login failed");
        }
    }

    /** Adds a SKU to the cart as the product's spec sheet does. */
    public static void addToCart(int skuId, int quantity) {
        ShoppingCartAsyncBusiness.getInstance(app()).addToCart(skuId, quantity);
    }

    /** Saves a default Shanghai delivery address (the address screen's business call). */
    public static void saveAddress() {
        saveAddress("张三", true);
    }

    public static void saveAddress(String name, boolean isDefault) {
        DeliveryAddressEntity a = new DeliveryAddressEntity();
        a.ConsigneeName = name;
        a.ConsigneePhone = "13800000001";
        a.ProvinceId = 310000;
        a.CityId = 310100;
        a.DistrictId = 310104;
        a.StreetAddress = "漕溪北路1号" + name;
        a.IsDefault = isDefault;
        AccountAsyncBusiness.getInstance(app()).saveAddress(a);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts the screen the activity asked for with the intent it asked with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !i.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but was " + i);
        }
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Checks that the page started is the web page of this link, signed with this device and a token. */
    public static void assertSignedPage(Intent page, String link) {
        if (page == null || !page.getComponent().getClassName().equals(WebViewActivity_.class.getName())) {
            throw new AssertionError("expected the web page but was " + page);
        }
        assertSignedUrl(page.getStringExtra("url"), link);
    }

    public static void assertSignedUrl(String url, String link) {
        Uri uri = Uri.parse(url);
        if (!url.startsWith(link) || !CommonUtils.getDeviceId(app()).equals(uri.getQueryParameter("device"))
                || uri.getQueryParameter("token") == null || uri.getQueryParameter("token").isEmpty()) {
            throw new AssertionError("expected " + link + " signed with the device and a token but was " + url);
        }
    }

    /** Places an order for one SKU bought at once (the buy-now path) and returns its code. */
    public static String order(int skuId, int quantity) {
        return order(skuId, quantity, null);
    }

    /** The same for a group buy: activityCode starts a group (placing its first order). */
    public static String order(int skuId, int quantity, String activityCode) {
        OrderRequestEntity r = new OrderRequestEntity();
        r.ActivityCode = activityCode;
        r.isJoinGroup = activityCode != null;
        r.CityId = 310100;
        r.SkuId = skuId;
        r.Quantity = quantity;
        r.DeliveryAddressId = AccountAsyncBusiness.getInstance(app()).getAddressList().get(0).Id;
        return ShoppingCartAsyncBusiness.getInstance(app()).createOrder(r).Data.OrderCode;
    }
}
