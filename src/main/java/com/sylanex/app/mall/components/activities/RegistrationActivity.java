/*
 * Shows who has signed up for the activity given by activityId, as a three-column grid with a
 * count. init registers leftContainer with bindClickListener, sets the title and calls setupList,
 * which prepares an empty-state view, attaches an empty RegistrationAdapter and starts the load.
 * fetchRegistrations asks ContentBusiness for the list and passes it to showRegistrations. That
 * method dismisses the loading dialog and then either fills the grid or switches to the
 * placeholder.
 */
package com.sylanex.app.mall.components.activities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ContentBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.RegistrationAdapter;
import com.sylanex.app.mall.entities.account.RegistrationEntity;
import com.sylanex.app.mall.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RegistrationActivity extends BaseActivity {

    ContentBusiness registrationService;

    TextView enrollCountView;

    RegistrationAdapter adapter;

    TextView textTitle;
    RecyclerView recyclerView;
    FrameLayout leftContainer;

    ImageLoader imageLoader;

    FrameLayout titleContainer;
    View lineView;

    String activityId;

    View emptyView;
    ImageView iconView;
    TextView tipView;

    void init() {
        this.cacheKey = "RegistrationActivity";
        this.pageName = "活动报名情况";
        bindClickListener(leftContainer);
        setTextRes(textTitle, R.string.party_activities_registration);
        setupList();
    }

    void setupList() {
        // The placeholder reuses a layout that carries a login button; the button is hidden and
        // the tip text replaced so that it reads as an empty registration list.
        emptyView = layoutInflater.inflate(R.layout.view_no_collection_login, null);

        iconView = (ImageView) emptyView.findViewById(R.id.imageview_icon);
        tipView = (TextView) emptyView.findViewById(R.id.textview_tip);
        tipView.setText(R.string.party_activities_no_one_yet_enroll);

        Button button = (Button) emptyView.findViewById(R.id.button_login);
        button.setVisibility(View.GONE);
        imageLoader.loadResourceImage(iconView, R.mipmap.pic_empty_activite, 0);

        // Three columns, vertical scrolling, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter starts with no items (a null list) until the fetch returns.
        adapter = new RegistrationAdapter(this, null);
        recyclerView.setAdapter(adapter);

        showLoadingAndFetch();
    }

    void showLoadingAndFetch() {
        // The loading dialog is shown before the fetch starts because showRegistrations is what
        // dismisses it.
        showLoadingDialog(true).show();
        fetchRegistrations();
    }

    // Runs on a background thread in the generated subclass.
    void fetchRegistrations() {

        List<RegistrationEntity> registrationEntities = registrationService.getRegistrations(activityId);

        showRegistrations(registrationEntities);
    }

    void showRegistrations(List<RegistrationEntity> registrationEntities) {
        // The footer is cleared and the title row and divider shown first, so a reload that now
        // has results undoes an earlier empty state.
        this.adapter.setFooterView((View) null);
        this.titleContainer.setVisibility(View.VISIBLE);
        this.lineView.setVisibility(View.VISIBLE);

        dismissDialog();

        // A null result dismisses the dialog but leaves the grid and the count unchanged.
        if (registrationEntities != null) {

            if(registrationEntities.size() > 0){
                adapter.setItems(registrationEntities);
                // The count is the number of entries returned; for example, 7 registrations show
                // "7".
                enrollCountView.setText(registrationEntities.size()+"");
            }
            else{
                // An empty list shows the placeholder as a single full-width footer.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                adapter.setItems(new ArrayList<RegistrationEntity>());
                this.titleContainer.setVisibility(View.GONE);
                this.lineView.setVisibility(View.GONE);
                adapter.setFooterView(emptyView);
            }

        }
    }
}
