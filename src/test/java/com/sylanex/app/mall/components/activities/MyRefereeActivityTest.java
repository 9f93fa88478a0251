/*
 * Robolectric tests of the referee screen. The first test gets a referral code from one logged-in
 * account, switches to a second account by SMS login, and opens the screen. Confirming with an
 * empty field shows no nickname; confirming with the first account's code shows that account's
 * nickname. The second test stops the test server after login, so the screen's load fails, and
 * checks that the entry field and nickname are then never inflated.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.components.fragments.MineFragmentTest;
import com.sylanex.app.mall.entities.account.LoginRequestEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyRefereeActivityTest extends AppTest {

    @Test
    public void setsRefereeByCodeAndShowsIt() throws Exception {
        AccountBusiness account = AccountAsyncBusiness.getInstance(RuntimeEnvironment.getApplication());
        MallFlows.login("13800000001", "123456", null);
        // The code is "R" plus the first user's Id, so it must be read before the second login
        // replaces the current user.
        String code = "R" + account.getCurrentUser().Id;
        account.getValidCode("13800000002", 2);
        LoginRequestEntity request = new LoginRequestEntity();
        request.Account = "13800000002";
        // The test server records the last SMS code per number, so getValidCode has to run first
        // or this is null.
        request.VerificationCode = server.lastSmsCode("13800000002");
        account.login(request);

        final MyRefereeActivity_ screen = Robolectric.setupActivity(MyRefereeActivity_.class);
        // The screen's views appear only after its asynchronous load, so the clicks below wait for
        // the entry field.
        await(() -> screen.findViewById(R.id.edittext_myreferee) != null);
        // The confirm control is the first child of the right-hand title container and is found by
        // position, so reordering that container breaks this lookup.
        final android.view.View confirm = ((ViewGroup) screen.findViewById(R.id.layout_rightcontainer)).getChildAt(0);
        confirm.performClick();
        // A confirm with the field still empty must not bring up a referee nickname.
        assertNull(screen.findViewById(R.id.textview_nickname));
        ((EditText) screen.findViewById(R.id.edittext_myreferee)).setText(code);
        confirm.performClick();
        await(() -> screen.findViewById(R.id.textview_nickname) != null
                && ((TextView) screen.findViewById(R.id.textview_nickname)).getText().toString().contains("派对达人"));
    }

    @Test
    public void pageStaysOpenWhenTheRefereeCannotBeLoaded() throws Exception {
        MallFlows.login("13800000001", "123456", null);
        server.stop();
        final MyRefereeActivity_ screen = Robolectric.setupActivity(MyRefereeActivity_.class);
        // The pause lets the failing background load finish, and idling the main looper then runs
        // any callbacks it posted before the asserts.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.findViewById(R.id.edittext_myreferee));
        assertNull(screen.findViewById(R.id.textview_nickname));
    }
}
