/*
 * Wires the views of QRCodeActivity to its fields. onCreate swaps in this activity's
 * OnViewChangedNotifier while the parent's onCreate runs, then sets layout_act_qrcode. All three
 * setContentView overloads then fire onViewChanged, which looks up the scanner view, the left
 * container, the title and the two flashlight views by id. It makes the flashlight icon call
 * toggleFlashlight and finally calls initScanner, so the parent's fields are filled before its
 * scanner setup runs.
 */
package com.sylanex.app.mall.components.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QRCodeActivity_ extends QRCodeActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QRCodeActivity_() {
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and put back after super.onCreate, so the listener
        // registration in init_ goes to this activity's notifier only during creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored still reaches onViewChanged, because
        // the overrides below notify onViewChangedNotifier_ directly.
        setContentView(R.layout.layout_act_qrcode);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }


    public void onViewChanged(HasViews hasViews) {
        barcodeView = ((DecoratedBarcodeView) hasViews.internalFindViewById(R.id.decoratedbarcodeview));
        cameraContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        flashlightButton = ((ImageView) hasViews.internalFindViewById(R.id.imageview_flashlight));
        flashlightText = ((TextView) hasViews.internalFindViewById(R.id.textview_flashlight));
        // The click listener is attached only when the layout contains the flashlight icon; a
        // missing id leaves the field null and nothing to tap.
        if (flashlightButton!= null) {
            flashlightButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    QRCodeActivity_.this.toggleFlashlight();
                }

            }
            );
        }
        // initScanner runs last, after every view field has been assigned.
        initScanner();
    }

    /**
     * The cast is unchecked: the caller's target type decides T, so a wrong id-to-type pairing
     * fails with ClassCastException at the assignment in onViewChanged.
     */
    public <T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

}
