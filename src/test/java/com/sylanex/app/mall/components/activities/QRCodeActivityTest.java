/*
 * Checks the referee scan round trip. Tapping the QR icon on the referee screen must start
 * QRCodeActivity_ for a result. The test then builds a camera-like frame holding a QR code and
 * decodes it with the BarcodeView's own decoder. It hands that result to the view's non-public
 * callback, so the activity handles it as a real scan. The result goes back to the referee screen
 * with receiveResult, where it fills the input, and confirming must show the bound referee's
 * nickname. refCode reads the expected code from the stub server's store by reflection, so no code
 * is hard-coded.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.SourceData;
import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.entities.account.LoginRequestEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

public class QRCodeActivityTest extends AppTest {

    @Test
    public void scannedCodeFillsTheRefereeInput() throws Exception {
        LoginRequestEntity login = new LoginRequestEntity();
        login.Account = "13800000001";
        login.Password = "123456";
        // The login result is not checked here. The referee screen only needs a logged-in user.
        AccountAsyncBusiness.getInstance(RuntimeEnvironment.getApplication()).login(login);
        final MyRefereeActivity_ referee = Robolectric.buildActivity(MyRefereeActivity_.class).setup().get();
        // The QR icon only exists once the referee screen has loaded, so the test waits for it
        // before clicking.
        await(() -> referee.findViewById(R.id.imageview_qrcode) != null);
        referee.findViewById(R.id.imageview_qrcode).performClick();
        Intent scan = shadowOf(referee).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeActivity_.class.getName(), scan.getComponent().getClassName());

        // CAMERA is granted before setup, so the scanner activity starts with the permission
        // already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<QRCodeActivity_> c = Robolectric.buildActivity(QRCodeActivity_.class, scan).setup();
        QRCodeActivity_ qr = c.get();
        BarcodeView view = ((DecoratedBarcodeView) qr.findViewById(R.id.decoratedbarcodeview)).getBarcodeView();
        // a camera frame holding a QR code, decoded by the scanner's own decoder
        BitMatrix m = new QRCodeWriter().encode(refCode("13800000002"), BarcodeFormat.QR_CODE, 200, 200);
        // An NV21 frame holds 200*200 = 40000 luma bytes followed by 20000 interleaved chroma
        // bytes, 60000 in all. Filling every byte with 128 leaves the chroma neutral.
        byte[] yuv = new byte[200 * 200 * 3 / 2];
        Arrays.fill(yuv, (byte) 128);
        // Only the luma plane is written, row by row at y*200+x: dark modules become 0 and light
        // ones 255. BitMatrix.get takes the column first, so the call is m.get(x, y).
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                yuv[y * 200 + x] = (byte) (m.get(x, y) ? 0 : 255);
        // A rotation of 0 and a crop rectangle covering the whole frame make the decoder see the
        // full unrotated image.
        SourceData frame = new SourceData(yuv, 200, 200, ImageFormat.NV21, 0);
        frame.setCropRect(new android.graphics.Rect(0, 0, 200, 200));
        // The decoder is created with an empty hints map. Decoding throws if no code is found,
        // which fails the test here.
        Result decoded = view.getDecoderFactory().createDecoder(new java.util.HashMap<>()).decode(frame.createSource());
        // The callback field is not public, so reflection is needed to deliver the result as if it
        // came from the camera. Renaming the field breaks this at runtime, not at compile time.
        Field cb = BarcodeView.class.getDeclaredField("callback");
        cb.setAccessible(true);
        ((BarcodeCallback) cb.get(view)).barcodeResult(new BarcodeResult(decoded, frame));
        // Handling the scan finishes the scanner, and its result code must be RESULT_OK.
        await(qr::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        shadowOf(referee).receiveResult(scan, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertEquals(refCode("13800000002"), ((EditText) referee.findViewById(R.id.edittext_myreferee)).getText().toString());

        // confirming binds the scanned referee on the server and shows them
        ((android.view.ViewGroup) referee.findViewById(R.id.layout_rightcontainer)).getChildAt(0).performClick();
        await(() -> referee.findViewById(R.id.textview_nickname) != null);
        // The nickname label shows the prefix "推荐人：" followed by the scanned seed user's nickname.
        assertEquals("推荐人：小雨", ((TextView) referee.findViewById(R.id.textview_nickname)).getText().toString());
    }

    /** The referee code the stub server gave a seed user (its own test data). */
    private String refCode(String mobile) throws Exception {
        // Reflection walks the server's field "s", then its byMobile(String) method, then the
        // returned user's refCode field. A mobile that byMobile does not find and returns null for
        // throws NullPointerException at user.getClass().
        Field store = server.getClass().getDeclaredField("s");
        store.setAccessible(true);
        Object s = store.get(server);
        java.lang.reflect.Method byMobile = s.getClass().getDeclaredMethod("byMobile", String.class);
        byMobile.setAccessible(true);
        Object user = byMobile.invoke(s, mobile);
        Field code = user.getClass().getDeclaredField("refCode");
        code.setAccessible(true);
        return (String) code.get(user);
    }
}
