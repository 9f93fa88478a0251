/*
 * Binds ProductSpecActivity to its layout using AndroidAnnotations. onCreate registers this
 * activity with its own notifier, injects the cart business object and reads the intent, then sets
 * the layout. Setting the layout fires onViewChanged, which looks up every view field by id,
 * attaches click handlers to the root, the quantity rows and the three buy buttons, and finally
 * calls setupTitle. The order matters because setupViews needs both the intent data and the bound
 * views.
 */
package com.sylanex.app.mall.components.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ShoppingCartAsyncBusiness;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductSpecActivity_ extends ProductSpecActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during initInjected and calls them each time any
     * setContentView overload runs.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * Runs while viewNotifier is the current notifier, so the static registration attaches this
     * activity to viewNotifier.
     */
    private void initInjected(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cartBusiness = ShoppingCartAsyncBusiness.getInstance(this);
        loadIntentData();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup returns null when the layout lacks that id; the click bindings below skip null
        // views.
        layoutRoot = ((RelativeLayout) finder.internalFindViewById(R.id.layout_root));
        containerLayout = ((RelativeLayout) finder.internalFindViewById(R.id.layout_container));
        productNameText = ((TextView) finder.internalFindViewById(R.id.textview_productname));
        productPriceText = ((TextView) finder.internalFindViewById(R.id.textview_productprice));
        specSituationText = ((TextView) finder.internalFindViewById(R.id.textview_specsituation));
        collageText = ((TextView) finder.internalFindViewById(R.id.textview_collage));
        closeImage = ((ImageView) finder.internalFindViewById(R.id.imageview_close));
        addImage = ((ImageView) finder.internalFindViewById(R.id.image_add));
        minusImage = ((ImageView) finder.internalFindViewById(R.id.image_minus));
        quantityEdit = ((EditText) finder.internalFindViewById(R.id.edittext_quantity));
        specListView = ((ListView) finder.internalFindViewById(R.id.listview_productspec));
        minusLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_minus));
        addLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_add));
        buttonLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_button));
        collageLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_collage));
        collageListLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_collagelist));
        lineView = finder.internalFindViewById(R.id.view_line);
        okButton = ((Button) finder.internalFindViewById(R.id.button_ok));
        shopNowButton = ((Button) finder.internalFindViewById(R.id.button_shopnow));
        addCartButton = ((Button) finder.internalFindViewById(R.id.button_addcart));
        if (layoutRoot != null) {
            layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeWithAnimation();
                }
            });
        }
        if (addLayout != null) {
            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onQuantityClick((LinearLayout) view);
                }
            });
        }
        if (minusLayout != null) {
            minusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onQuantityClick((LinearLayout) view);
                }
            });
        }
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBuyClick(view);
                }
            });
        }
        if (addCartButton != null) {
            addCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBuyClick(view);
                }
            });
        }
        if (shopNowButton != null) {
            shopNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBuyClick(view);
                }
            });
        }
        // Comes last because setupViews reads both the bound views and the intent data.
        setupTitle();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily makes this activity's notifier current so the registration in initInjected
        // lands on it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        initInjected(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged through the overridden setContentView.
        setContentView(R.layout.layout_act_productspec);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after inflation, so the id lookups in onViewChanged can find the views.
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewNotifier.notifyViewChanged(this);
    }
}
