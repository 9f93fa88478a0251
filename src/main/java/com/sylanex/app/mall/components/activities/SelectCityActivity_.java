/*
 * Binds SelectCityActivity to its layout and inputs. onCreate makes this instance's
 * OnViewChangedNotifier current around init_, which registers the activity as a listener, fetches
 * the AppMemoryStore and reads the currentCityId extra. Each setContentView variant then notifies
 * that helper, which calls onViewChanged. onViewChanged looks up every view field, attaches the
 * city list click handler and finally runs initViews. initViews reads dataCache and currentCityId,
 * so init_ has to run before setContentView inside onCreate.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.content.AreaEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectCityActivity_ extends SelectCityActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is current only while init_ and super.onCreate run, so the registration in
        // init_ lands on injectionHelper. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the layout after init_ triggers onViewChanged, so views are bound and initViews
        // runs with the cache and city id already in place.
        setContentView(R.layout.layout_act_select_city);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is attached lets the lookups in onViewChanged find the new
        // views. The other two overloads follow the same order.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extra whenever a new intent is set, but the adapter is not rebuilt here. A
        // missing key keeps the previous currentCityId.
        readCityIdExtra();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews aInjectionHelper) {
        // An id absent from the layout leaves its field null. Of these fields, only cityListView
        // is checked before use here.
        imageLeft = ((ImageView) aInjectionHelper.internalFindViewById(R.id.image_left));
        leftContainer = ((FrameLayout) aInjectionHelper.internalFindViewById(R.id.layout_leftcontainer));
        rightContainer = ((FrameLayout) aInjectionHelper.internalFindViewById(R.id.layout_rightcontainer));
        titleView = ((TextView) aInjectionHelper.internalFindViewById(R.id.tv_title));
        cityNameView = ((TextView) aInjectionHelper.internalFindViewById(R.id.textview_cityname));
        cityListView = ((ListView) aInjectionHelper.internalFindViewById(R.id.listview_city));
        selectImageView = ((ImageView) aInjectionHelper.internalFindViewById(R.id.imageview_select));
        if (cityListView!= null) {
            cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                    // The clicked row's adapter item is cast to AreaEntity, so the adapter's
                    // getItem must return AreaEntity objects or this cast throws.
                    SelectCityActivity_.this.returnSelectedCity(((AreaEntity) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Runs last so the fields looked up above exist when initViews uses them.
        initViews();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        dataCache = AppMemoryStore.getInstance(this);
        readCityIdExtra();
    }

    /**
     * A missing extras bundle or a missing key leaves currentCityId unchanged, which on first
     * creation is 0.
     */
    private void readCityIdExtra() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("currentCityId")) {
                currentCityId = extras_.getInt("currentCityId");
            }
        }
    }

}
