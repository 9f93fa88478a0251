/*
 * Shows the mall home screen: a pull-to-refresh list of home items for a city, with the city name
 * in the header, search and city-picker entries, and empty, no-data and no-network states. Each
 * start rebuilds the list setup and loads the city from getCityName() behind a loading dialog.
 * Pull-to-refresh, a returned city pick, a location bus event and a network reconnect after a
 * failed load all go through updateLocation(), which sets the label and calls loadHomeData().
 * showHomeData() renders the response and records loadState, which the reconnect handler checks.
 */
package com.sylanex.app.mall.components.fragments;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.api2.HomeBusiness;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.LoadState;
import com.sylanex.app.mall.components.activities.CityPickerActivity_;
import com.sylanex.app.mall.components.activities.KeywordSearchActivity_;
import com.sylanex.app.mall.components.activities.LoginActivity_;
import com.sylanex.app.mall.components.activities.WebViewActivity_;
import com.sylanex.app.mall.components.adapters.HomeAdapter;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.LinkModel;
import com.sylanex.app.mall.entities.content.HomeEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.LinkRouter;
import com.sylanex.app.mall.utils.MemoryStore;
import com.jude.rollviewpager.RollPagerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * No-network dialogs created so far. Each footer tap adds one, and onDestroy() dismisses them
     * all.
     */
    List<ResultDialog> dialogs = new ArrayList<>();
    HomeAdapter homeAdapter;
    View footerView;
    AccountBusiness urlBuilder;
    CityBusiness cityBusiness;
    HomeBusiness homeRepository;
    ImageLoader imageLoader;
    MemoryStore memoryStore;
    RelativeLayout headerLayout;
    TextView locationText;
    TextView titleText;
    TextView searchText;

    ListView listView;

    ImageView backgroundImage;
    RelativeLayout emptyLayout;
    PtrClassicFrameLayout refreshLayout;
    RollPagerView bannerPager;
    EditText searchInput;
    ConstraintLayout emptyView;
    Button button;

    @Override
    protected void handleBusEvent(Message2 event){
        EventType eventType = event.getEvent();
        // Location changes force a load that bypasses tryStartLoading(). They are ignored when the
        // city value is null or empty.
        if (eventType.equals(EventType.Event_BG_LocationChange)) {
            String value = (String) event.getValue();
            if (!TextUtils.isEmpty(value)) updateLocation(value, true);
        }
        if (eventType.equals(EventType.Event_Network_Connected)){
            // Only a failed last load is retried on reconnect; a successful screen is left alone.
            if (this.loadState.equals(LoadState.LoadFail)){
                loadSystemConfig();
                updateLocation(this.cityBusiness.getCityName(),false);
            }
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Runs on every start, so the adapter and pull handler are recreated each time.
        initViews();
        // The first load shows a loading dialog and uses the city from getCityName().
        onCityChanged(this.cityBusiness.getCityName());
    }

    void initViews(){
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads the current city without forcing, so it goes through
                // tryStartLoading().
                updateLocation(cityBusiness.getCityName(), false);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
        this.homeAdapter = new HomeAdapter(null,this.activity);
        this.homeAdapter.setLinkClickListener(new HomeAdapter.LinkClickListener() {
            @Override
            public void onLinkClick(LinkModel link) {
                if (link != null){
                     // LinkType is compared in lower case, so "HTTP" matches but "https" goes to
                     // LinkRouter. A login-required http link needs an auth token; without one,
                     // the login screen opens instead of the page.
                     if (link.LinkType.toLowerCase().equals("http") && link.LoginRequire){
                        if (TextUtils.isEmpty(CommonUtils.getAuthToken(activity))){
                            LoginActivity_.intentFor(activity).start();
                        } else {
                            openUrlWithParams(link.LinkUrl,null);
                        }
                     } else {
                         LinkRouter.openLink(activity,link);
                     }
                }
            }
        });
        this.listView.setAdapter(this.homeAdapter);

        // Inflated once with no parent. showHomeData() adds it as a list footer when the response
        // is null and the network status is 0.
        this.footerView = this.layoutInflater.inflate(R.layout.view_nocase,null);
        TextView textview = (TextView) this.footerView.findViewById(R.id.textview_text);
        textview.setText(getString(R.string.nodata));
    }

    void setPageInfo() {
        this.cacheKey =
                "HomeFragment";
        this.pageName = "商城首页";
    }

    void finishActivity(){
        if (this.activity != null){
            activity.finish();
        }
    }

    void openCityPicker(){
        CityPickerActivity_.intentBuilder(this).withOpenSource(2).start();
    }

    void openSearch(){
        KeywordSearchActivity_.builderFromFragment(this)
                .setOpenMode(1).start();
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Only a successful result for request 2000 with non-null data reloads. The reload shows
        // the loading dialog, as on start.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK){
            if (data == null ) return;
            onCityChanged(data.getStringExtra("City"));
        }
    }

    void updateLocation(String city,boolean inbackground){
        // The label is set before loading, so the header shows the new city even if the load then
        // fails.
        this.locationText.setText(city);
        loadHomeData(city,inbackground);
    }

    void loadSystemConfig(){
        this.cityBusiness.getSystemConfig();
    }

    void loadHomeData(String city,boolean force){
        // With force true, the load runs regardless of tryStartLoading(). Pull-to-refresh passes
        // false and loads only when tryStartLoading() returns true.
        if (force || tryStartLoading()) showHomeData(this.homeRepository.getHome(city));
    }

    void showHomeData(BaseModel<HomeEntity> home){
        if (isInvalid()) return;
        dismissDialog();
        // Both footers are removed first so repeated results don't stack footers.
        // refreshComplete() also ends a pull in progress.
        this.listView.removeFooterView(this.footerView);
        if (noNetworkView != null){
            this.listView.removeFooterView(noNetworkView);
        }
        this.refreshLayout.refreshComplete();
        this.refreshLayout.setLastUpdateTimeKey("HomeFragment");
        if (home != null){
            if (home.Result){
                // With items, emptyView is hidden and emptyLayout shown. An empty or missing list
                // does the reverse and still counts as LoadSuccess.
                if (home.Data != null && home.Data.Items != null && home.Data.Items.size() > 0){
                    this.homeAdapter.setItems(home.Data.Items);
                    emptyView.setVisibility(View.GONE);
                    this.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    this.homeAdapter.setItems(null);
                    emptyView.setVisibility(View.VISIBLE);
                    this.emptyLayout.setVisibility(View.GONE);
                }
                setLoadState(LoadState.LoadSuccess);
            } else {
                // A failed result keeps the current items and shows its Message. LoadFail lets a
                // network reconnect retry.
                setLoadState(LoadState.LoadFail);
                showLongToast(home.Message);
            }
        } else {
            // A null response picks the footer by network status: 0 adds the no-data footer, -1
            // the no-network view, and any other value adds none. Each case ends as LoadFail.
            int network = CommonUtils.getNetworkStatus(activity);
            if (network == 0){
                this.homeAdapter.setItems(null);
                this.listView.addFooterView(this.footerView);
            } else if (network == -1){
                this.homeAdapter.setItems(null);
                this.listView.addFooterView(this.getNoNetworkView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is sized from the screen: at 1080 x 1920 pixels it is 720
                        // wide and 384 high. Its positive button opens the system settings.
                        ResultDialog dialog = new ResultDialog.Builder()
                                .setMessage(getString(R.string.network))
                                .setContext(activity)
                                .setHeight(getScreenHeight() / 5)
                                .setWidth((getScreenWidth() * 2) / 3)
                                .setTitle((String)null)
                                .setCancelable(true)
                                .setNegativeText(HomeFragment.this.getString(R.string.good))
                                .setPositiveText(getString(R.string.setting))
                                .setShowNegative(true)
                                .setShowPositive(true)
                                .setListener(new ResultDialog.OnResultListener() {
                                    @Override
                                    public void onPositive(ResultDialog dialog) {
                                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        HomeFragment.this.startActivity(intent);
                                        // The tapped dialog is found in dialogs by equals() and
                                        // dismissed, but it stays in the list.
                                        if (dialogs != null && dialogs.size() > 0){
                                            for(ResultDialog inner:dialogs){
                                                if (inner.equals(dialog)){
                                                    inner.dismiss();
                                                }
                                            }
                                        }
                                    }
                                    @Override
                                    public void onNegative(ResultDialog dialog) {
                                        if (dialogs != null && dialogs.size() > 0){
                                            for(ResultDialog inner:dialogs){
                                                if (inner.equals(dialog)){
                                                    inner.dismiss();
                                                }
                                            }
                                        }
                                    }
                                })
                                .build();
                        // Each tap creates a new dialog. It is kept so onDestroy() can dismiss it later.
                        dialogs.add(dialog);
                        dialog.show();
                    }
                }));
            }
            setLoadState(LoadState.LoadFail);
        }
    }

    void onCityChanged(String cityName){
        // The loading dialog is closed by dismissDialog() at the start of showHomeData().
        showLoadingDialog(true).show();
        updateLocation(cityName,false);
    }

    void openUrlWithParams(String urlWithoutParams,HashMap<String,String> parameters){
        // AccountBusiness signs the URL before it opens. parameters may be null, as in the link
        // click above.
        String url = this.urlBuilder.buildSignedUrl(urlWithoutParams,parameters);
        openWebView(url);
    }

    void openWebView(String url){
        if(isInvalid()) {
            return;
        }

        // An empty or null URL opens nothing.
        if (!TextUtils.isEmpty(url)){
            WebViewActivity_.intentBuilder(activity).url(url).start();
        }
    }

    @Override
    public void onResume(){
        // 16 dp is converted to pixels for the search field's drawable bounds. TYPE_NULL keeps the
        // soft keyboard from opening on searchInput.
        int padding = (int) CommonUtils.dpToPx(this.activity, 16);
        this.imageLoader.setDrawableBounds(searchInput,padding,padding,0);
        searchInput.setInputType(InputType.TYPE_NULL);

        super.onResume();
    }

    @Override
    public void onDestroy(){
        // Every dialog opened from the no-network footer is dismissed before super.onDestroy().
        if(dialogs != null && dialogs.size() > 0){
            for(ResultDialog dialog:dialogs){
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
