/*
 * Subclass of ChoiceMapActivity that wires in its collaborators using AndroidAnnotations support
 * classes. onCreate swaps in a private OnViewChangedNotifier, injects geocodeHelper and the intent
 * extras, runs the parent onCreate and restores the previous notifier. Only then does it set the
 * layout, which fires onViewChanged to bind views, attach click handlers and call initTitle.
 * startNavigation is rerouted to the UI thread, so the geocoder's callback can launch the map app.
 * IntentBuilder offers typed setters for the two extras this class reads.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.GeocodeService;
import com.sylanex.app.mall.utils.map.MapProvider;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChoiceMapActivity_ extends ChoiceMapActivity
        implements HasViews,
        OnViewChangedListener {
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    private void injectDependencies (Bundle savedInstanceState) {
        // Registers on the notifier that onCreate installed just before. As a result,
        // onViewChanged fires for this activity's own setContentView calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        geocodeHelper = GeocodeService.getInstance(this);
        readIntentExtras();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        // The notifier is static state. The previous one is saved and put back after
        // super.onCreate, so this helper stays installed only while the listener registers.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(helper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Setting the layout last means onViewChanged, and with it initTitle and setupListView,
        // run after the parent's onCreate has finished.
        setContentView(R.layout.layout_act_choicemap);
    }

    @Override
    public void setContentView (int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant re-runs onViewChanged, so views are looked up and listeners
        // attached again after any layout change.
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView (View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView (View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setIntent (Intent newIntent) {
        super.setIntent(newIntent);
        // Only keys present in the new intent overwrite city and addressName. Absent keys keep
        // their old values, and the cached latLonPoint is not reset.
        readIntentExtras();
    }

    public static ChoiceMapActivity_.IntentBuilder intentBuilder (Context context) {
        return new ChoiceMapActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged (HasViews hasViews) {
        // Lookups return null when the layout lacks an id. Click handlers are attached only to
        // views that were found.
        listView = (ListView) hasViews.internalFindViewById(R.id.listview_content);
        layoutCount = (LinearLayout) hasViews.internalFindViewById(R.id.layout_count);
        layoutRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.layout_root);
        if (layoutRoot != null) {
            layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    // Taps that reach the root layout close the picker with no transition.
                    ChoiceMapActivity_.this.closeActivity();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick (AdapterView<?> parent, View view, int arg2, long arg3) {
                    // The adapter item at the clicked position is treated as the map name string
                    // for launchMapApp.
                    ChoiceMapActivity_.this.launchMapApp((String) parent.getAdapter().getItem(arg2));
                }
            });
        }
        initTitle();
    }

    private void readIntentExtras () {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("city")) {
                this.city = ((String) extras_.getString("city"));
            }
            if (extras_.containsKey("addressName")) {
                this.addressName = ((String) extras_.getString("addressName"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById (int id) {
        // The cast is unchecked: the caller's assignment decides the view type, so a mismatched id
        // fails with ClassCastException at the call site.
        return ((T) findViewById(id));
    }

    // Always runs on the UI thread
    @Override
    protected void startNavigation (final MapProvider provider, final String address, final String cityName) {
        // The geocoder callback re-enters startNavigation through this override. The retry, and
        // the startActivity it leads to, are handed to UiThreadExecutor with no delay instead of
        // running on whichever thread delivered the callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run () {
                ChoiceMapActivity_.super.startNavigation(provider, address, cityName);
            }
        }, 0L);
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<ChoiceMapActivity_.IntentBuilder> {
        private android.support.v4.app.Fragment fragmentManager;
        private Fragment fragment;

        public IntentBuilder (Context context) {
            super(context, ChoiceMapActivity_.class);
        }

        public ChoiceMapActivity_.IntentBuilder withCity (String city) {
            // These keys match the ones readIntentExtras reads, for this setter and for
            // withAddressName.
            return ((ChoiceMapActivity_.IntentBuilder) super.extra("city", city));
        }

        public ChoiceMapActivity_.IntentBuilder withAddressName (String addressName) {
            return ((ChoiceMapActivity_.IntentBuilder) super.extra("addressName", addressName));
        }

        @Override
        public PostActivityStarter startForResult (int requestCode) {
            if (fragmentManager != null) {
                fragmentManager.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof android.app.Activity) {
                    android.support.v4.app.ActivityCompat.startActivityForResult(((android.app.Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
