/*
 * Hosts a barcode scanning screen built on the journeyapps barcode scanner library: a
 * CaptureManager drives the DecoratedBarcodeView, and each lifecycle and permission callback
 * forwards to it. initScanner creates the manager and starts decoding immediately, so the
 * forwarding callbacks depend on it having run first. toggleFlashlight switches the torch and its
 * label from the button's selected state.
 */
package com.sylanex.app.mall.components.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Activity that wraps the barcode scanner
 */
public class QRCodeActivity extends BaseActivity {

    FrameLayout cameraContainer;

    TextView titleText;

    ImageView flashlightButton;

    TextView flashlightText;

    DecoratedBarcodeView barcodeView;
    private CaptureManager captureManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; the base handling runs only when it returns false.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so the capture manager receives the outcome of its permission request.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();//用于恢复捕获并启动传感器。请务必在Activity.onResume调用此方法。
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    void initScanner() {
        captureManager = new CaptureManager(this, barcodeView);//处理扫描结果和返回界面的相关内容
        // Reads scan options from the launching intent and its extras before decoding starts.
        captureManager.initializeFromIntent(getIntent(), getIntent().getExtras());
        bindClickListener(cameraContainer);
        setTextRes(titleText, R.string.scanqrcode);
        captureManager.decode();//立即开始捕获
    }

    @SuppressLint("ServiceCast")
    void toggleFlashlight() {
        // The selected state records whether the torch is on, so an unselected button means the
        // click turns the torch on and the label switches to the close text.
        boolean isSelect = flashlightButton.isSelected();
        flashlightButton.setSelected(!isSelect);
        flashlightText.setText(isSelect ? R.string.openflashlight : R.string.closeflashlight);
        if (!isSelect) {
            barcodeView.setTorchOn();//打开手电筒。
        } else {
            barcodeView.setTorchOff();//关闭手电筒。
        }
    }
}
