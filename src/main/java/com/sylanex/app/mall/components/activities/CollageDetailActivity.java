/*
 * Shows one group-buy order and the other groups open for the same product. After views are
 * injected, the screen shows a loading dialog and a background call fetches the detail by
 * groupCode and skuId, or else by the code in collageOrderItem. The result is posted to the UI
 * thread, which fills product and price views and pads the member grid. It then picks one layout
 * from GrouponOrder.Status and pageMode, starts a countdown for open groups, and fetches the list
 * of other groups. collageDetail holds the last response and is read by the countdown, the click
 * handlers and onActivityResult, so those only act after the first load.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.MallApi;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.BaseRecycleViewAdapter;
import com.sylanex.app.mall.components.adapters.CollageDetailAdapter;
import com.sylanex.app.mall.components.adapters.GrouponListAdapter;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CheckoutFreeEntity;
import com.sylanex.app.mall.entities.account.CollageOrderItemEntity;
import com.sylanex.app.mall.entities.content.CollageDetailEntity;
import com.sylanex.app.mall.entities.content.GrouponOrderItemsEntity;
import com.sylanex.app.mall.utils.BitmapUtils;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.WxShareHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@EActivity(R.layout.activity_collage_detail)
public class CollageDetailActivity extends BaseActivity {

    @ViewById
    TextView titleText;
    /**
     * Used only when groupCode is empty, as the source of the group code and SKU. In pageMode 1
     * its GrouponOrderStatus can force the success, finished or failed layout. Its OrderCode is
     * the target of the statusText click.
     */
    @Extra
    CollageOrderItemEntity collageOrderItem;
    /**
     * Takes priority over collageOrderItem in requestCollage and is paired with the skuId extra.
     */
    @Extra
    String groupCode;
    /**
     * The code tests for 1 and otherwise treats it as the other mode, with 0 named only in the
     * full-group branch. Mode 1 opens product pages, shows the invite image and countdown digits.
     * The other mode returns the picked SKU to the caller instead.
     */
    @Extra
    int pageMode;
    @Extra
    int skuId;
    @Bean
    CityBusiness cityManager;
    @ViewById
    FrameLayout headerLayout;
    @ViewById
    LinearLayout inviteLayout, shareLayout, bottomLayout, progressLayout, infoLayout;
    @ViewById
    ImageView productImage, statusImage, inviteImage;
    @ViewById
    TextView productName, savingText, noticeText, unitPriceText, activityPriceText,
            statusText, actionText, hourText, minuteText, secondText, dayText, dayLabel, salePriceText;
    @ViewById
    RecyclerView collageRecycler, grouponRecycler;
    @ViewById
    LinearLayout countdownLayout, contentLayout;
    @ViewById
    Button actionButton;
    @Bean
    MallApi collageApi;
    CollageDetailAdapter collageAdapter;
    GrouponListAdapter grouponAdapter;
    /**
     * Null until the first non-null detail arrives. It is replaced on every later load, including
     * the reload when the countdown ends.
     */
    CollageDetailEntity collageDetail;
    @Bean
    ImageLoader imageLoader;
    @Bean
    BitmapUtils progressHelper;
    @Bean
    WxShareHelper shareHelper;
    /**
     * A new Timer is created by each startCountdown call. The tick sets this to null when time
     * runs out, and onDestroy cancels whatever is left.
     */
    Timer countdownTimer;

    @AfterViews
    void initPageInfo() {
        // cacheKey and pageName are fields from BaseActivity, set before anything is loaded.
        cacheKey = "CollageDetailActivity";
        pageName = "好友拼团";
        initViews();
    }

    /**
     * The member grid gets its layout manager later in showCollageDetail, because its column count
     * depends on the member count. The groups list is a plain vertical list. Both adapters start
     * with null items until data arrives.
     */
    void initViews() {
        titleText.setText(R.string.friends_collage);
        bindClickListener(headerLayout);
        collageAdapter = new CollageDetailAdapter(this, null);
        collageRecycler.setAdapter(collageAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        grouponRecycler.setLayoutManager(layoutManager);
        grouponAdapter = new GrouponListAdapter(this, null);
        grouponRecycler.setAdapter(grouponAdapter);
        loadData();
    }

    void loadData() {
        // The dialog is dismissed in showCollageDetail, which runs only after a request was
        // actually made.
        showLoadingDialog(true).show();
        requestCollage();
    }

    /**
     * Runs on a background thread because the API call returns its result synchronously. When
     * neither groupCode nor collageOrderItem supplies a code, no request is made and
     * showCollageDetail is not called. The countdown tick also calls this to reload the detail.
     */
    @Background
    void requestCollage() {
        CollageDetailEntity detail;
        if (!TextUtils.isEmpty(groupCode)) {
            detail = collageApi.getCollageDetail(groupCode, skuId);
        } else {
            if (collageOrderItem != null && !TextUtils.isEmpty(collageOrderItem.GrouponCode)) {
                detail = collageApi.getCollageDetail(collageOrderItem.GrouponCode, collageOrderItem.SkuId);
            } else {
                return;
            }
        }
        showCollageDetail(detail);
    }

    /**
     * Posted from the background fetch, so the activity may already be destroyed. A null model
     * hides the section. A failed Result shows the server message as a toast. An empty list leaves
     * the adapter and its click listener untouched.
     */
    @UiThread
    void showGrouponList(BaseModel<List<CollageDetailEntity>> model) {
        if (isDestroyed()) {
            return;
        }
        if (model != null) {
            contentLayout.setVisibility(View.VISIBLE);
            grouponRecycler.setVisibility(View.VISIBLE);
            if (model.Result) {
                if (model.Data != null && model.Data.size() > 0) {
                    grouponAdapter.setItems(model.Data);
                    grouponAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<CollageDetailEntity>() {
                        @Override
                        public void onItemClick(View view, int position, CollageDetailEntity entity) {
                            // In mode 1 the tapped group's product page opens. Otherwise the
                            // entity Id goes back to the caller as "skuid" with RESULT_OK, and
                            // this screen closes.
                            if (pageMode == 1) {
                                ProductDetailActivity_.intentBuilder(CollageDetailActivity.this).productId(entity.Id).start();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("skuid", entity.Id);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
                }
            } else {
                showLongToast(model.Message);
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            grouponRecycler.setVisibility(View.GONE);
        }
    }

    @UiThread
    void showCollageDetail(CollageDetailEntity detail) {
        if (isDestroyed()) {
            return;
        }
        // The loading dialog is closed even when the detail is null, in which case no view is
        // changed.
        dismissDialog();
        if (detail != null) {
            this.collageDetail = detail;
            if (detail.Image != null && !TextUtils.isEmpty(detail.Image.ImageUrl)) {
                imageLoader.loadImage(productImage, detail.Image.ImageUrl, R.mipmap.pic_loading1);
            } else {
                imageLoader.loadResourceImage(productImage, R.mipmap.pic_loading1, -1);
            }
            if (detail.GrouponOrderItems != null && detail.GrouponOrderItems.size() > 0) {
                // Pad the member list with empty slots for the places still open
                if (detail.GrouponOrder.Diff > 0) {
                    // At most Diff blank entries are added, and adding stops once the list reaches
                    // NeedMemberCount. Example: 2 members, Diff 3, NeedMemberCount 5 gives 3
                    // blanks and 5 slots. With Diff 4 and the same need, still only 3 are added.
                    for (int i = 0; i < detail.GrouponOrder.Diff; i++) {
                        if (detail.GrouponOrderItems.size() < detail.GrouponOrder.NeedMemberCount) {
                            GrouponOrderItemsEntity grouponOrderItemsEntity = new GrouponOrderItemsEntity();
                            detail.GrouponOrderItems.add(grouponOrderItemsEntity);
                        }
                    }
                }
                GridLayoutManager gridLayoutManager = null;
                // The column count is capped at 5 and is at least 1, since the list was non-empty
                // before padding. For example, 3 slots fill one row of 3, and 7 slots make rows of
                // 5 and 2.
                if (detail.GrouponOrderItems.size() >= 5) {
                    gridLayoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
                } else {
                    gridLayoutManager = new GridLayoutManager(this, detail.GrouponOrderItems.size(), GridLayoutManager.VERTICAL, false);
                }
                collageRecycler.setLayoutManager(gridLayoutManager);
                collageAdapter.setItems(detail.GrouponOrderItems);
            }
            if (!TextUtils.isEmpty(detail.Name)) {
                productName.setText(detail.Name);
            }

            // These parts are computed for every response but only seed the countdown in the
            // open-group branch below.
            int day = (int) CommonUtils.toDays(detail.EndTimeSpan);
            int hour = (int) CommonUtils.hourOfDay(detail.EndTimeSpan);
            int minute = (int) CommonUtils.minuteOfHour(detail.EndTimeSpan);
            int second = (int) CommonUtils.secondOfMinute(detail.EndTimeSpan);

            // saved is formatted with the flag false, unlike the prices below, and goes with
            // ActivityCondition into the costsaving template.
            String saved = CommonUtils.formatPrice(detail.CostSaving, false);

            if (!TextUtils.isEmpty(detail.Notice)) {
                noticeText.setText(detail.Notice);
            }
            activityPriceText.setText(CommonUtils.formatPrice(detail.ActivityPrice, true));
            unitPriceText.setText(CommonUtils.formatPrice(detail.UnitPrice, true));
            savingText.setText(String.format(getString(R.string.costsaving), detail.ActivityCondition, saved));
            salePriceText.setText(CommonUtils.formatPrice(detail.ActivityPrice, true));
            // GrouponOrder.Status: 101 success, 201 full, 301 finished, -101 failed
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The 15dp top margin is the default for every branch; only the open-group branch
            // replaces it with 45dp.
            layoutParams.setMargins(0, (int) CommonUtils.dpToPx(this, 15), 0, 0);
            statusText.setLayoutParams(layoutParams);
            // Branches are tested in order and the first match wins. So a status-201 detail in
            // mode 1 is shown as success here and never reaches the full-group branch. The extra's
            // own status can also select this layout in mode 1 whatever the detail says.
            if (detail.GrouponOrder.Status == 101 || (pageMode == 1 && detail.GrouponOrder.Status == 201) || (collageOrderItem != null && pageMode == 1 && collageOrderItem.GrouponOrderStatus == 101)) {
                progressLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                inviteImage.setVisibility(View.GONE);
                countdownLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                statusImage.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                statusImage.setBackground(getResources().getDrawable(R.mipmap.pic_group_success));
                bottomLayout.setBackground(getResources().getDrawable(R.drawable.shape_gradient_orange_start_ff4e50_endff822c));
                statusText.setText(R.string.success_collage);
                statusText.setTextColor(getColorValue(R.color.pink_f94563));
                actionText.setText(R.string.gohome);
            } else if (detail.GrouponOrder.Status == 201 && pageMode == 0) {

                inviteImage.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                countdownLayout.setVisibility(View.GONE);

                progressLayout.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setBackground(getResources().getDrawable(R.mipmap.pic_group_full));

                bottomLayout.setBackground(getResources().getDrawable(R.drawable.shape_gradient_yellow_start_ff822c_end_ffead01e));

                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams1.weight = 4;
                bottomLayout.setLayoutParams(layoutParams1);

                actionText.setText(R.string.look_at_more);
                statusText.setText(R.string.collage_full);
                statusText.setTextColor(getColorValue(R.color.gray_b5b5b5));
            } else if (detail.GrouponOrder.Status == 301 || (collageOrderItem != null && pageMode == 1 && collageOrderItem.GrouponOrderStatus == 301)) {
                progressLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                inviteImage.setVisibility(View.GONE);
                countdownLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
                statusImage.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                actionText.setText(R.string.gohome);
                bottomLayout.setBackground(getResources().getDrawable(R.drawable.shape_gradient_orange_start_ff4e50_endff822c));
                statusText.setText(R.string.collage_finish);
                statusText.setTextColor(getColorValue(R.color.gray_b5b5b5));
                statusImage.setBackground(getResources().getDrawable(R.mipmap.pic_group_finish));
            } else if (detail.GrouponOrder.Status == -101 || (collageOrderItem != null && pageMode == 1 && collageOrderItem.GrouponOrderStatus == -101)) {
                progressLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                countdownLayout.setVisibility(View.GONE);
                inviteImage.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setBackground(getResources().getDrawable(R.mipmap.pic_group_fail));
                statusText.setText(R.string.groupbuy_not_enough);
                actionText.setText(R.string.gohome);
                actionButton.setVisibility(View.GONE);
                statusText.setTextColor(getColorValue(R.color.gray_b5b5b5));
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.setBackground(getResources().getDrawable(R.drawable.shape_gradient_orange_start_ff4e50_endff822c));
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                statusImage.setVisibility(View.GONE);
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, (int) CommonUtils.dpToPx(this, 45), 0, 0);
                statusText.setLayoutParams(layoutParams);
                // Mode 1 shows the invite image and a weighted bottom bar. The other mode shows
                // the buy and share layouts and hides the bottom bar.
                if (pageMode == 1) {
                    inviteImage.setVisibility(View.VISIBLE);
                    actionText.setText(R.string.invite_friends_join_group);
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParam.weight = 4;
                    bottomLayout.setLayoutParams(layoutParam);
                    bottomLayout.setBackground(getResources().getDrawable(R.drawable.shape_gradient_orange_start_ff4e50_endff822c));
                } else {
                    inviteLayout.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                }
                startCountdown(day, hour, minute, second);
            }
            // Runs for every non-null detail whatever the status, passing 8 as the page argument
            // to getCollages.
            loadCollageDetail(8);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1009 is the request code used by openSpecActivity. Missing int extras default to 0, so
        // an absent "isGrouPurchase" counts as not a group purchase.
        if (requestCode == 1009 && resultCode == RESULT_OK && data != null) {
            CheckoutFreeEntity checkoutEntity = new CheckoutFreeEntity();
            checkoutEntity.SkuId = data.getIntExtra("skuid", 0);
            checkoutEntity.Quantity = data.getIntExtra("quantity", 0);
            checkoutEntity.CityId = cityManager.getCurrentCityId();
            checkoutEntity.ActivityCode = data.getStringExtra("activityCode");
            boolean isGrouPurchase = data.getIntExtra("isGrouPurchase", 0) == 1 ? true : false;
            if (isGrouPurchase) {
                // Only a group purchase carries the current group's code into checkout.
                // collageDetail is set here because the spec picker can only be opened after it is
                // loaded.
                checkoutEntity.GrouponCode = collageDetail.GrouponOrder.Code;
            }
            CheckOutActivity_.newIntentBuilder(this).withFreeEntity(checkoutEntity).start();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer thread may set countdownTimer to null at any time, so it is read once into a
        // local before the null check and cancel.
        Timer timer = countdownTimer;
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reads collageDetail.ProductId on a background thread and posts the result to
     * showGrouponList, which also handles a null result.
     */
    @Background
    void loadCollageDetail(int page) {
        showGrouponList(collageApi.getCollages(collageDetail.ProductId, page));
    }

    /**
     * The first tick runs at once and then every 1000 ms on the Timer's own thread. The task keeps
     * its own copies of the four values and borrows like a clock. For example, 1 day 00:00:00
     * becomes 0 days 23:59:59, and 0:01:00 becomes 0:00:59.
     */
    void startCountdown(final int dayLeft, final int hourLeft, final int minuteLeft, final int secondLeft) {
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            int day = dayLeft;
            int hour = hourLeft;
            int minute = minuteLeft;
            int second = secondLeft;

            @Override
            public void run() {
                if (second > 0) {
                    second--;
                } else if (minute > 0) {
                    second = 59;
                    minute--;
                } else if (hour > 0) {
                    second = 59;
                    minute = 59;
                    hour--;
                } else if (day > 0) {
                    second = 59;
                    minute = 59;
                    hour = 23;
                    day--;
                }
                // Once every part is zero the timer is cancelled and a fresh detail is requested,
                // so the screen switches to the new status. The zero values are still posted
                // below. A countdown that starts at all zeros stops on its first tick.
                if (day == 0 && hour == 0 && minute == 0 && second == 0) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                    requestCollage();
                }
                updateCountdown(day, hour, minute, second);
            }
        }, 0, 1000);
    }

    /**
     * Posted from the timer thread, so it checks isDestroyed first. Each of hour, minute and
     * second is padded to two digits, for example 7 becomes "07" and 12 stays "12".
     */
    @UiThread
    void updateCountdown(int day, int hour, int minute, int second) {
        if (isDestroyed()) {
            return;
        }
        StringBuilder sbHour = new StringBuilder();
        if (hour <= 9) {
            sbHour.append(0);
        }
        sbHour.append(hour);
        StringBuilder sbMinute = new StringBuilder();
        if (minute <= 9) {
            sbMinute.append(0);
        }
        sbMinute.append(minute);
        StringBuilder sbSecond = new StringBuilder();
        if (second <= 9) {
            sbSecond.append(0);
        }
        sbSecond.append(second);
        // Hidden on every tick and shown again only in mode 1, so in the other mode the digits
        // appear inside statusText instead.
        countdownLayout.setVisibility(View.GONE);
        if (pageMode == 1) {
            countdownLayout.setVisibility(View.VISIBLE);
            SpannableString sp = new SpannableString(String.format(getString(R.string.collage_endtime_share), collageDetail.GrouponOrder.Diff));
            // The span covers only index 2 of the formatted text, so a single character is colored
            // and bolded.
            sp.setSpan(new ForegroundColorSpan(getColorValue(R.color.pink_f94563)), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusText.setText(sp);
            // The day views are hidden when day is 0, but dayText is still set so it is current
            // when it shows again.
            if (day > 0) {
                dayText.setVisibility(View.VISIBLE);
                dayLabel.setVisibility(View.VISIBLE);
            } else {
                dayText.setVisibility(View.GONE);
                dayLabel.setVisibility(View.GONE);
            }
            dayText.setText("" + day);
            hourText.setText(sbHour.toString());
            minuteText.setText(sbMinute.toString());
            secondText.setText(sbSecond.toString());
        } else {
            SpannableString sp = null;
            // With no whole day left, the template without a day field is used. Otherwise day is
            // passed as a string before the padded parts.
            if (day <= 0) {
                sp = new SpannableString(String.format(getString(R.string.collage_endtime_noday), collageDetail.GrouponOrder.Diff, sbHour.toString(), sbMinute.toString(), sbSecond.toString()));
            } else {
                sp = new SpannableString(String.format(getString(R.string.collage_endtime), collageDetail.GrouponOrder.Diff, day + "", sbHour.toString(), sbMinute.toString(), sbSecond.toString()));
            }
            sp.setSpan(new ForegroundColorSpan(getColorValue(R.color.pink_f94563)), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusText.setText(sp);
            statusText.setTextColor(getColorValue(R.color.black_333333));
        }

    }

    @Click(R.id.actionButton)
    void goHome() {
        // actionButton is visible only in the success layout, so this handler is reached only from
        // there.
        HomeActivity_.newIntentBuilder(this).start();
        overridePendingTransition(0, 0);
        finish();
    }

    @Click(R.id.inviteImage)
    void shareMiniProgram() {
        // Does nothing until a detail with a non-empty share URL has loaded.
        if (collageDetail != null && collageDetail.MiniProgramShareInfo != null && !TextUtils.isEmpty(collageDetail.MiniProgramShareInfo.url)) {
            shareHelper.shareMiniProgram(collageDetail.MiniProgramShareInfo);
        }
    }

    @Click(R.id.statusText)
    void openOrderDetail() {
        // Opens the order from the extra, not from the loaded detail, so it does nothing when the
        // screen was opened with groupCode alone.
        if (collageOrderItem != null && !TextUtils.isEmpty(collageOrderItem.OrderCode)) {
            OrderDetailActivity_.newBuilder(this).setOrderCode(collageOrderItem.OrderCode).start();
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Specs and SkuSpecMaps travel in a Bundle under "bundle", while CurSku and buttonType go as
     * separate extras. The picker's result comes back to onActivityResult under request code 1009.
     * Nothing happens before the detail has loaded.
     */
    private void openSpecActivity(int buttonType) {
        if (collageDetail != null) {
            Intent intent = new Intent(this, ProductSpecActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Specs", (Serializable) collageDetail.Specs);
            bundle.putSerializable("SkuSpecMaps", (Serializable) collageDetail.SkuSpecMaps);
            intent.putExtra("CurSku", collageDetail.CurSku);
            intent.putExtra("bundle", bundle);
            intent.putExtra("buttonType", buttonType);
            startActivityForResult(intent, 1009);
            overridePendingTransition(0, 0);
        }
    }

    @Click(R.id.shareLayout)
    void openSpecForCart() {
        // Both layouts open the same picker and differ only in buttonType, 7 here and 6 for
        // inviteLayout.
        openSpecActivity(7);
    }

    @Click(R.id.inviteLayout)
    void openSpecForBuy() {
        openSpecActivity(6);
    }

    @Click(R.id.bottomLayout)
    void onBottomLayoutClick() {
        // The same status rules as the layout branches decide the target. Failed, successful or
        // finished orders go home, as do full orders in pageMode 1. Other full orders go to the
        // product page, and open orders share the mini program in pageMode 1.
        if (collageDetail.GrouponOrder.Status == -101 || collageDetail.GrouponOrder.Status == 101 || collageDetail.GrouponOrder.Status == 301 || (pageMode == 1 && collageDetail.GrouponOrder.Status == 201) || (collageOrderItem != null && pageMode == 1 && (collageOrderItem.GrouponOrderStatus == 101 || collageOrderItem.GrouponOrderStatus == 301 || collageOrderItem.GrouponOrderStatus == -101))) {
            HomeActivity_.newIntentBuilder(this).start();
        } else if ((collageDetail.GrouponOrder.Status == 201 || (collageOrderItem != null && pageMode == 1 && collageOrderItem.GrouponOrderStatus == 201))) {
            ProductDetailActivity_.intentBuilder(this).productId(collageDetail.ProductId).start();
        } else {
            if (pageMode == 1 && collageDetail.MiniProgramShareInfo != null && !TextUtils.isEmpty(collageDetail.MiniProgramShareInfo.url)) {
                shareHelper.shareMiniProgram(collageDetail.MiniProgramShareInfo);
            }
        }
        // Every path closes this screen, including the share path and the case where nothing is
        // shared.
        overridePendingTransition(0, 0);
        finish();
    }
}
