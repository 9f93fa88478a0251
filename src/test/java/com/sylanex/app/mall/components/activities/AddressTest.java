/*
 * Tests delivery addresses against the stub server through AddressListActivity_,
 * AddressDetailActivity_, ContactActivity_ and AddressPickerActivity_. Each test logs in and keeps
 * the account business object, seeds addresses straight through saveAddress, then drives the
 * screens and reads the result back through getAddressList. A screen reached for a result is built
 * from the intent the previous one started. Where the caller must react, that result is fed back
 * through receiveResult. Helpers find an address by consignee name, find the list row holding a
 * text and build the picker intent the checkout screen would send.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.components.Screen;
import com.sylanex.app.mall.entities.CitiesModel;
import com.sylanex.app.mall.entities.account.AddressDetailEntity;
import com.sylanex.app.mall.entities.account.AddressDetailGroupEntity;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AddressTest extends AppTest {
    /**
     * Account business for the logged in user, set before each test; used both to seed addresses
     * and to check what the server kept.
     */
    AccountBusiness account;

    @Before
    public void loggedIn() {
        MallFlows.login("13800000001", "123456", null);
        account = AccountAsyncBusiness.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void addsAddressWithRegionPicker() throws Exception {
        AddressListActivity_ list = Robolectric.setupActivity(AddressListActivity_.class);
        list.findViewById(R.id.layout_rightcontainer).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        // The add button starts the detail screen for a result with request code 2000.
        assertEquals(2000, add.requestCode);
        final AddressDetailActivity_ detail = Robolectric.buildActivity(AddressDetailActivity_.class, add.intent).setup().get();
        ((EditText) detail.findViewById(R.id.edittext_consigneename)).setText("张三");
        ((EditText) detail.findViewById(R.id.edittext_phone)).setText("13800000001");
        ((EditText) detail.findViewById(R.id.edittext_detailaddressname)).setText("人民路1号");
        // The region picker is set only some time after setup, so the cities row is tapped once it
        // is there.
        await(() -> detail.regionPicker != null);
        detail.findViewById(R.id.layout_cities).performClick();
        PersonalActivityTest.pick(-1);
        detail.findViewById(R.id.layout_rightcontainer).performClick();
        await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The new address is the first in the list and carries the district chosen through the
        // picker.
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
        // The delete buttons belong to the second tab's rows, which load later; getTouchables is
        // scanned until one with id layout_delete shows, keeping the last one found.
        await(() -> {
            for (View v : contacts.getWindow().getDecorView().getTouchables())
                if (v.getId() == R.id.layout_delete) row[0] = v;
            return row[0] != null;
        });
        row[0].performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_yes).getVisibility());
        dialog.findViewById(R.id.button_yes).performClick();
        // Two addresses were seeded, so one left means the confirmed delete reached the server.
        await(() -> account.getAddressList().size() == 1);
    }

    /**
     * Saves an address in the given district with a fixed phone and street, straight through the
     * account business.
     */
    void save(String name, int district) {
        DeliveryAddressEntity a = new DeliveryAddressEntity();
        a.ConsigneeName = name;
        a.ConsigneePhone = "13800000001";
        a.StreetAddress = "人民路1号";
        a.DistrictId = district;
        account.saveAddress(a);
    }

    /**
     * The first address from getAddressList with this consignee name, or null.
     */
    AddressDetailEntity address(String name) {
        for (AddressDetailEntity a : account.getAddressList()) if (a.ConsigneeName.equals(name)) return a;
        return null;
    }

    /** The shown list row that holds the text. */
    static View row(ListView list, String text) throws Exception {
        await(() -> Screen.withText(list, text) != null);
        // Scans the list's children from the first to return the direct child, the row, that holds
        // the text; the await above makes sure some child holds it.
        for (int i = 0; ; i++) if (Screen.withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
    }

    @Test
    public void setsDefaultAndEditsAddressKeepingItsDefault() throws Exception {
        save("甲", 310101);
        save("乙", 310104);
        AddressListActivity_ list = Robolectric.setupActivity(AddressListActivity_.class);
        ListView rows = list.findViewById(R.id.listview_data);
        row(rows, "乙").findViewById(R.id.layout_default).performClick();
        // Making 乙 the default also clears the default on 甲.
        await(() -> address("乙").IsDefault);
        assertFalse(address("甲").IsDefault);

        row(rows, "乙").findViewById(R.id.layout_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        AddressDetailActivity_ detail = Robolectric.buildActivity(AddressDetailActivity_.class, edit.intent).setup().get();
        EditText street = detail.findViewById(R.id.edittext_detailaddressname);
        // The edit screen fills its fields after setup, so the street is awaited before it is
        // overwritten.
        await(() -> "人民路1号".equals(street.getText().toString()));
        street.setText("淮海路2号");
        detail.findViewById(R.id.layout_rightcontainer).performClick();
        await(detail::isFinishing);
        // Hands the detail screen's result code back to the list, which then shows the edited
        // street.
        shadowOf(list).receiveResult(edit.intent, shadowOf(detail).getResultCode(), null);
        row(rows, "淮海路2号");
        // Editing only the street keeps both the district and the default flag.
        assertEquals(310104, address("乙").DistrictId);
        assertTrue(address("乙").IsDefault);
    }

    /** The picker as CheckOutActivity.openAddressPicker starts it (request 4000). */
    Intent picker(int currentId) {
        // Fetches the city before the picker is built; the picker gets a single checkout city with
        // Id 310100, a group holding every current address and the current address id.
        CityBusinessSingleton.getInstance(RuntimeEnvironment.getApplication()).fetchCity("上海");
        CitiesModel city = new CitiesModel();
        city.Id = 310100;
        Bundle cities = new Bundle();
        cities.putSerializable("cities", (Serializable) Collections.singletonList(city));
        AddressDetailGroupEntity group = new AddressDetailGroupEntity();
        group.AddressItems = account.getAddressList();
        return new Intent(RuntimeEnvironment.getApplication(), AddressPickerActivity_.class)
                .putExtra("addressList", group).putExtra("currentAddressId", currentId)
                .putExtra("cities", cities).putExtra("iscollage", false);
    }

    @Test
    public void pickerReturnsTappedAddressOfTheCheckoutCityOnly() throws Exception {
        save("甲", 310101);
        save("乙", 110101);
        AddressPickerActivity_ pick = Robolectric.buildActivity(AddressPickerActivity_.class, picker(address("甲").Id)).setup().get();
        ListView rows = pick.findViewById(R.id.listview_address);
        // 乙, saved in district 110101, is tapped but does not close the picker; 甲 in 310101 does,
        // returning its id under AddressId.
        row(rows, "乙").performClick();
        assertFalse(pick.isFinishing());
        row(rows, "甲").performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(address("甲").Id, shadowOf(pick).getResultIntent().getIntExtra("AddressId", 0));
    }

    @Test
    public void addressAddedInPickerIsHandedBackToCheckout() throws Exception {
        save("甲", 110101);
        AddressPickerActivity_ pick = Robolectric.buildActivity(AddressPickerActivity_.class, picker(address("甲").Id)).setup().get();
        pick.findViewById(R.id.layout_rightcontainer).performClick();
        ShadowActivity.IntentForResult add = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(4000, add.requestCode);
        // Saves 丙 directly, as the add screen would, before its OK result reaches the picker.
        save("丙", 310115);
        shadowOf(pick).receiveResult(add.intent, Activity.RESULT_OK, null);
        await(pick::isFinishing);
        // The picker finishes by returning the address list in a bundle under AddressId, with the
        // newly added 丙 last.
        List<AddressDetailEntity> back = (List<AddressDetailEntity>) shadowOf(pick).getResultIntent().getBundleExtra("AddressId").getSerializable("AddressId");
        assertEquals("丙", back.get(back.size() - 1).ConsigneeName);
    }
}
