package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.components.fragments.MineFragmentTest;
import com.sylanex.app.mall.entities.account.DeliveryAddressEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AddressTest extends AppTest {
    AccountBusiness account;

    @Before
    public void loggedIn() {
        MineFragmentTest.login("13800000001", "123456");
        account = AccountAsyncBusiness.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void addsAddressWithRegionPicker() throws Exception {
        AddressListActivity_ list = Robolectric.setupActivity(AddressListActivity_.class);
        list.findViewById(R.id.layout_rightcontainer).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(2000, add.requestCode);
        final AddressDetailActivity_ detail = Robolectric.buildActivity(AddressDetailActivity_.class, add.intent).setup().get();
        ((EditText) detail.findViewById(R.id.edittext_consigneename)).setText("张三");
        ((EditText) detail.findViewById(R.id.edittext_phone)).setText("13800000001");
        ((EditText) detail.findViewById(R.id.edittext_detailaddressname)).setText("人民路1号");
        await(() -> detail.regionPicker != null);
        detail.findViewById(R.id.layout_cities).performClick();
        PersonalActivityTest.pick(-1);
        detail.findViewById(R.id.layout_rightcontainer).performClick();
        await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(310101, account.getAddressList().get(0).DistrictId);
    }

    @Test
    public void deletesAddressFromContactsTab() throws Exception {
        for (String name : new String[]{"甲", "乙"}) {
            DeliveryAddressEntity a = new DeliveryAddressEntity();
            a.ConsigneeName = name;
            a.ConsigneePhone = "13800000001";
            a.StreetAddress = "人民路1号";
            a.DistrictId = 310101;
            account.saveAddress(a);
        }
        ContactActivity_ contacts = Robolectric.setupActivity(ContactActivity_.class);
        ((ViewPager) contacts.findViewById(R.id.viewpager_contract)).setCurrentItem(1);
        final View[] row = new View[1];
        await(() -> {
            for (View v : contacts.getWindow().getDecorView().getTouchables())
                if (v.getId() == R.id.layout_delete) row[0] = v;
            return row[0] != null;
        });
        row[0].performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_yes).getVisibility());
        dialog.findViewById(R.id.button_yes).performClick();
        await(() -> account.getAddressList().size() == 1);
    }
}
