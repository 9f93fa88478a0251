package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.InvitationBusinessImpl;
import com.sylanex.app.mall.entities.account.InvitationContentEntity;
import com.sylanex.app.mall.entities.account.InvitationItemEntity;
import com.sylanex.app.mall.entities.account.LoginRequestEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J54-J60: invitations, their info, templates, photos, albums and replies. */
public class InvitationJobsTest extends AppTest {

    /** Logs the seed user in through the app's own login call. */
    private void login() {
        LoginRequestEntity req = new LoginRequestEntity();
        req.Account = "13800000001";
        req.Password = "123456";
        assertTrue(AccountAsyncBusiness.getInstance(RuntimeEnvironment.getApplication()).login(req).Result);
    }

    /** Creates an invitation through the app's save call; returns its id. */
    private int createInvitation(String name) {
        InvitationContentEntity e = new InvitationContentEntity();
        e.Name = name;
        e.BeginAt = "2030年05月01日 18:00";
        e.Address = "滨江路1号";
        return InvitationBusinessImpl.getInstance(RuntimeEnvironment.getApplication()).saveInvitationContent(e).Data.Id;
    }

    private static View row(RecyclerView list, int position) throws Exception {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void myInvitationsListAndOpenManageAndReplies() throws Exception {
        login();
        int id = createInvitation("春日派对");
        server.reply(id, "小王", "13900000000", 1, 2);
        InvitationActivity_ act = Robolectric.setupActivity(InvitationActivity_.class);
        View item = row((RecyclerView) act.findViewById(R.id.recyclerview_content), 0);
        assertEquals("春日派对", ((TextView) item.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("1人回复", ((TextView) item.findViewById(R.id.textview_isreply)).getText().toString());

        item.findViewById(R.id.layout_manage).performClick();
        Intent manage = shadowOf(act).getNextStartedActivity();
        assertEquals(ManageInvitationActivity_.class.getName(), manage.getComponent().getClassName());
        assertEquals(id, ((InvitationItemEntity) manage.getSerializableExtra("itemEntity")).Id);
        item.findViewById(R.id.textview_isreply).performClick();
        assertEquals(id, shadowOf(act).getNextStartedActivity().getIntExtra("id", 0));
    }
}
