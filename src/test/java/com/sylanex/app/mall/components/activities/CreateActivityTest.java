/*
 * Checks the create hub that the home add button opens: where its invitation and party icons lead
 * for logged-in and logged-out users, the storage request, and how the hub closes. openFromHome
 * builds a home screen and clicks its add button. It then checks that the hub was started for
 * result with request code 2000 and builds the hub from that very intent. Each test therefore
 * begins from the hand-off the app itself makes. Logging in goes through MallFlows against the
 * test's server.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;



public class CreateActivityTest extends AppTest {

    private CreateActivity_ openFromHome() {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        home.findViewById(R.id.layout_add).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        Intent next = started.intent;
        assertEquals(CreateActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(2000, started.requestCode);
        return Robolectric.buildActivity(CreateActivity_.class, next).setup().get();
    }

    @Test
    public void addButtonOpensTheHubWhoseInvitationOpensTheInvitationScreen() throws Exception {
        MallFlows.login("13800000001", null, server);
        CreateActivity_ hub = openFromHome();
        hub.findViewById(R.id.imageview_invitation).performClick();
        assertEquals(InvitationActivity_.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.imageView_delete).performClick();
        // The delete icon ends the hub with RESULT_OK and finishes it, rather than leaving it open
        // or cancelling.
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void loggedOutUserIsSentToLogin() throws Exception {
        CreateActivity_ hub = openFromHome();
        hub.findViewById(R.id.imageview_activity).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.imageview_invitation).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void partyPageWithoutStoragePermissionAsksForIt() throws Exception {
        // No storage grant is made in this test, so the party icon asks for storage with request
        // code 1000 instead of opening a page.
        MallFlows.login("13800000001", null, server);
        CreateActivity_ hub = openFromHome();
        hub.findViewById(R.id.imageview_activity).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(hub).getLastRequestedPermission();
        assertEquals(1000, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
    }

    @Test
    public void partyPageOpensSigned() throws Exception {
        MallFlows.login("13800000001", null, server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateActivity_ hub = openFromHome();
        // Drops any starts still queued on the application, so the peek below sees only the page
        // the party icon opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        hub.findViewById(R.id.imageview_activity).performClick();
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        MallFlows.assertSignedPage(shadowOf(hub).getNextStartedActivity(), "https://m.mall.example/lend/release/party?id=null");
    }
}
