/*
 * Presents a fixed list of five refund reasons through a RefundReasonAdapter and returns the one
 * the user checked. init runs once the views are bound: it sets the cache key and page name, then
 * builds the list, sliding the container in first. submit puts the checked reason's text in the
 * result Intent under refundResult with RESULT_OK, or shows a toast when nothing is checked.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.OrderBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.RefundReasonAdapter;
import com.sylanex.app.mall.entities.KeyValueItem;

import java.util.ArrayList;
import java.util.List;

public class RefundItemsActivity extends BaseActivity {

    OrderBusiness orderBusiness;
    ListView listView;
    LinearLayout container;
    ImageView closeButton;
    Button okButton;

    RefundReasonAdapter adapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition(0, 0) after the back press suppresses the system exit
        // transition for this screen.
        overridePendingTransition(0, 0);
    }

    void init() {
        this.cacheKey = "RefundItemsActivity";
        this.pageName = "申请退款理由";
        loadReasons();
    }

    void loadReasons() {
        playEnterAnimation();

        // Each reason starts unchecked, so submit has no selection until the user picks one in the
        // adapter.
        List<KeyValueItem> dataList = new ArrayList<KeyValueItem>();

        KeyValueItem item = new KeyValueItem();
        item.Name = getString(R.string.operationwrong);
        item.checked = false;
        dataList.add(item);

        KeyValueItem item2 = new KeyValueItem();
        item2.Name = getString(R.string.singlemistake);
        item2.checked = false;
        dataList.add(item2);

        KeyValueItem item3 = new KeyValueItem();
        item3.Name = getString(R.string.notwant);
        item3.checked = false;
        dataList.add(item3);

        KeyValueItem item4 = new KeyValueItem();
        item4.Name = getString(R.string.costperformance);
        item4.checked = false;
        dataList.add(item4);

        KeyValueItem item5 = new KeyValueItem();
        item5.Name = getString(R.string.longtimenoyes);
        item5.checked = false;
        dataList.add(item5);

        // listView must already be bound here, so this cannot run before the views are looked up.
        adapter = new RefundReasonAdapter(dataList, this);
        listView.setAdapter(adapter);
    }

    void playEnterAnimation() {
        // Measured relative to its own size, the container moves from one full height below (y
        // 1.0) up to its resting place (y 0.0) with no horizontal movement.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);

        // The slide-in takes 500 ms.
        animation.setDuration(500);
        container.startAnimation(animation);
    }

    void closeWithAnimation() {
        this.finish();
        overridePendingTransition(0, 0);
    }

    void submit() {
        // getCheckedItem gives null when no reason is checked; that case leads to the
        // required-reason toast and leaves the screen open.
        KeyValueItem item = adapter.getCheckedItem();
        if (item != null) {
            setResult(RESULT_OK);
            Intent intent = new Intent();
            // The caller reads the reason's display text, not an index, from the refundResult
            // extra.
            intent.putExtra("refundResult", item.Name);
            setResult(RESULT_OK, intent);
            finishWithAnimation();
        } else {
            showLongToastRes(R.string.refunditemrequired);
        }


    }

    void cancel(){
        finishWithAnimation();
    }
}
