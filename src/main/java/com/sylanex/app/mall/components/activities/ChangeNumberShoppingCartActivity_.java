/*
 * Extends ChangeNumberShoppingCartActivity to pass launch values in, bind views and route clicks.
 * IntentBuilder writes the item, starting quantity and cap as extras, and init_ reads them back
 * through loadExtras and sets imageLoader before super.onCreate runs. Setting the content view
 * fires onViewChanged, which looks up the views and attaches the click handlers. It calls
 * initialize last, so the parent's setup sees both the extras and the views.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.ShoppingCartItemEntity;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeNumberShoppingCartActivity_ extends ChangeNumberShoppingCartActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ChangeNumberShoppingCartActivity_.class);
        }

        /**
         * The three keys written here must match those read in loadExtras; the quantity key is
         * "qutity" on both sides.
         */
        public IntentBuilder setItemEntity(ShoppingCartItemEntity itemEntity) {
            return super.extra("itemEntity", itemEntity);
        }

        public IntentBuilder setQuantity(int quantity) {
            return super.extra("qutity", quantity);
        }

        /**
         * Without this extra maxNumber stays 0: the plus button can then only land on 1, and typed
         * values are capped at 0.
         */
        public IntentBuilder setMaxNumber(int maxNumber) {
            return super.extra("maxNumber", maxNumber);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }
    }

    public ChangeNumberShoppingCartActivity_() {
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier around init_ and super.onCreate so the registration in
        // init_ goes to it, then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last so that onViewChanged, and through it initialize, runs after the extras are
        // loaded.
        setContentView(R.layout.layout_act_change_number_shoppingcart);
    }

    /**
     * Runs before super.onCreate, so imageLoader, quantity, maxNumber and itemEntity are set
     * before the parent's onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        this.imageLoader = ImageLoaderProvider.getInstance(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.rootLayout = (LinearLayout) hasViews.internalFindViewById(R.id.layout_root);
        this.countEditText = (EditText) hasViews.internalFindViewById(R.id.edittext_count);
        this.minusImageView = (ImageView) hasViews.internalFindViewById(R.id.imageview_minus);
        this.plusImageView = (ImageView) hasViews.internalFindViewById(R.id.iamgeview_add);
        this.cancelButton = (Button) hasViews.internalFindViewById(R.id.button_cancle);
        this.okButton = (Button) hasViews.internalFindViewById(R.id.button_ok);
        // Each listener is attached only if its view was found, so a layout without that id has no
        // handler and does not fail here.
        if (this.minusImageView != null) {
            this.minusImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeNumberShoppingCartActivity_.this.decreaseQuantity();
                }
            });
        }
        if (this.plusImageView != null) {
            this.plusImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeNumberShoppingCartActivity_.this.increaseQuantity();
                }
            });
        }
        if (this.rootLayout != null) {
            this.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeNumberShoppingCartActivity_.this.onRootClick();
                }
            });
        }
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeNumberShoppingCartActivity_.this.onCancelClick();
                }
            });
        }
        if (this.okButton != null) {
            this.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeNumberShoppingCartActivity_.this.onOkClick();
                }
            });
        }
        initialize();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void loadExtras() {
        // Each key is read only when present; missing ones keep the field defaults, 0 for the two
        // counts and null for itemEntity.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("qutity")) {
                this.quantity = extras_.getInt("qutity");
            }
            if (extras_.containsKey("maxNumber")) {
                this.maxNumber = extras_.getInt("maxNumber");
            }
            if (extras_.containsKey("itemEntity")) {
                this.itemEntity = (ShoppingCartItemEntity) extras_.getSerializable("itemEntity");
            }
        }
    }
}
