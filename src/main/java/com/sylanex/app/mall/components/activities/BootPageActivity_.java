/*
 * Subclass that gives the onboarding pager its city service and views. onCreate registers the
 * activity as a view-change listener and injects the city service before super.onCreate, then sets
 * the layout. That triggers onViewChanged, which finds the button, the text and the pager, and
 * wires both the button and the text to navigateToHome. initPageInfo runs last because initPages
 * needs the pager.
 */
package com.sylanex.app.mall.components.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.jude.rollviewpager.RollPagerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BootPageActivity_
    extends BootPageActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in injectDependencies goes into this activity's notifier; the previous one
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which builds the pages.
        setContentView(R.layout.layout_act_boot_page);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The city service is in place before the views are bound or used.
        cityBusiness = CityBusinessSingleton.getInstance(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nextButton = ((Button) hasViews.internalFindViewById(R.id.button_tonext));
        toNextTextView = ((TextView) hasViews.internalFindViewById(R.id.textview_tonext));
        imagesPager = ((RollPagerView) hasViews.internalFindViewById(R.id.rollpageview_images));
        // Both the skip text and the next button lead to the same navigation; each one is wired
        // only if the layout has it.
        if (toNextTextView!= null) {
            toNextTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BootPageActivity_.this.navigateToHome();
                }

            }
            );
        }
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BootPageActivity_.this.navigateToHome();
                }

            }
            );
        }
        // Runs after all three views are bound, because initPages uses imagesPager and nextButton.
        initPageInfo();
    }

}
