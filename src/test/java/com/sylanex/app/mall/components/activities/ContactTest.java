/*
 * Covers the contact list and detail form: adding a contact from the mine tab, editing and
 * deleting one, and refusing bad input. The Before hook logs in the seed user and keeps the
 * contact business layer in a field, so tests can seed contacts and read them back directly. List
 * and detail screens are built from the intents they start, and results are handed back with
 * receiveResult. save clicks the first child of the detail form's title-bar right container.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ContactBusinessImpl;
import com.sylanex.app.mall.components.Screen;
import com.sylanex.app.mall.components.fragments.MineFragmentTest;
import com.sylanex.app.mall.entities.account.ContactsEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactTest extends AppTest {
    /**
     * Contact business layer of the test application, used to seed contacts and to check what was
     * stored.
     */
    ContactBusinessImpl contacts;

    /**
     * Runs before each test, so every screen opens for a logged-in user.
     */
    @Before
    public void loggedIn() {
        MallFlows.login("13800000001", "123456", null);
        contacts = ContactBusinessImpl.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The detail form's save label (the text put into the title bar's right container). */
    static void save(Activity detail) {
        ((ViewGroup) detail.findViewById(R.id.layout_rightcontainer)).getChildAt(0).performClick();
    }

    @Test
    public void addsContactFromMineTabAndListShowsIt() throws Exception {
        HomeActivity_ home = Robolectric.setupActivity(HomeActivity_.class);
        // The fifth navigation tab is the mine tab. Its common-information row exists only after
        // that tab has loaded, hence the wait.
        home.findViewById(R.id.navigation_five).performClick();
        await(() -> home.findViewById(R.id.layout_commoninformation) != null);
        home.findViewById(R.id.layout_commoninformation).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ContactActivity_ list = Robolectric.buildActivity(ContactActivity_.class, started).setup().get();
        list.findViewById(R.id.button_addcontact).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        ContactDetailActivity_ detail = Robolectric.buildActivity(ContactDetailActivity_.class, add.intent).setup().get();
        ((EditText) detail.findViewById(R.id.edittext_name)).setText("李四");
        ((EditText) detail.findViewById(R.id.edittext_contactphone)).setText("13900000000");
        detail.findViewById(R.id.edittext_sex).performClick();
        // Picks option 1 in the sex picker, which is stored as Sex 0, as the last check of this
        // test shows.
        PersonalActivityTest.pick(1);
        save(detail);
        await(detail::isFinishing);
        // Only the result code is passed back. The list reloads by itself and must then show the
        // new name.
        shadowOf(list).receiveResult(add.intent, shadowOf(detail).getResultCode(), null);
        await(() -> Screen.withText(list.findViewById(R.id.listview_data), "李四") != null);
        assertEquals(0, contacts.getContact(contacts.getContactList().get(0).Id).Sex);
    }

    @Test
    public void editsAndDeletesTappedContact() throws Exception {
        ContactsEntity c = new ContactsEntity();
        c.Name = "王五";
        c.Birthday = "1992-06-15";
        contacts.saveContact(c);
        ContactActivity_ list = Robolectric.setupActivity(ContactActivity_.class);
        ListView rows = list.findViewById(R.id.listview_data);
        await(() -> Screen.withText(rows, "王五") != null);
        // Tapping row 0 opens the detail for editing. The same intent is reused below to open it
        // again for deletion.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        ContactDetailActivity_ edit = Robolectric.buildActivity(ContactDetailActivity_.class, open).setup().get();
        EditText name = edit.findViewById(R.id.edittext_name);
        await(() -> "王五".equals(name.getText().toString()));
        assertEquals("1992-06-15", MallFlows.text(edit, R.id.editetext_birthday));
        name.setText("王六");
        save(edit);
        await(edit::isFinishing);
        assertEquals("王六", contacts.getContactList().get(0).Name);
        // editing one field keeps the birthday
        assertEquals("1992-06-15", CommonUtils.reformatDateString(contacts.getContactList().get(0).Birthday, "yyyy-MM-dd"));

        // Reopens the detail from the same intent and deletes the contact, confirming with the
        // dialog's yes button.
        ContactDetailActivity_ delete = Robolectric.buildActivity(ContactDetailActivity_.class, open).setup().get();
        delete.findViewById(R.id.imageview_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        await(delete::isFinishing);
        assertTrue(contacts.getContactList().isEmpty());
    }

    @Test
    public void emptyNameIsRefusedAndServerFailureKeepsTheForm() throws Exception {
        ContactDetailActivity_ detail = Robolectric.setupActivity(ContactDetailActivity_.class);
        // A new contact has no delete button.
        assertEquals(View.GONE, detail.findViewById(R.id.imageview_delete).getVisibility());
        save(detail);
        assertEquals(detail.getString(R.string.contact_input_name), ShadowToast.getTextOfLatestToast());

        ((EditText) detail.findViewById(R.id.edittext_name)).setText("赵七");
        ((EditText) detail.findViewById(R.id.edittext_contactphone)).setText("123");
        // The phone number 123 gets the save refused by the server.
        save(detail);
        // The loading dialog being dismissed shows the failed save has finished. The form stays
        // open and nothing is stored.
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.isFinishing());
        assertTrue(contacts.getContactList().isEmpty());
    }
}
