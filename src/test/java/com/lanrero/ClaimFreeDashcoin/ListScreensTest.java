/*
 * Drives the list screens opened from MainActivity (competition ranking, this user's transactions,
 * recent proof) and the invite screen. Users and withdraw requests are first written to the
 * Firebase database. Each screen is built with setup() and then idle() runs before any list is
 * read. Rows are checked by binding them through each RecyclerView's own adapter into a fresh
 * holder, not by laying out the list. The navigation checks compare started(main) with a single
 * activity name, so each button must start exactly one activity.
 */
package com.lanrero.ClaimFreeDashcoin;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.lanrero.model.RemoteWithDrawInfo;
import com.lanrero.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListScreensTest extends AppTestBase {

    /** Binds the row at position through the list's own adapter and reads one of its texts. */
    private static String row(RecyclerView list, int position, int textId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // View type 0 is the only one used. A new holder per call means no text left by an earlier
        // bind can show up in the result.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(textId)).getText().toString();
    }

    /**
     * Adds a request under withDraws with a generated push key, so each call makes a new child in
     * insertion order. WithDrawID is "id-" plus the amount and the fee field Free is always 100.
     * No payment address is set here. The amount also serves as the marker that shows which
     * requests a list kept.
     */
    private static void pushWithdraw(String userName, String amount, String status) {
        RemoteWithDrawInfo info = new RemoteWithDrawInfo(userName);
        info.ReqAmount = amount;
        info.ReqStatus = status;
        info.ReqDate = "2026-12-01 10:00:00";
        info.TransDate = "Please wait";
        info.WithDrawID = "id-" + amount;
        info.Free = 100;
        FirebaseDatabase.getInstance().getReference().child("withDraws").push().setValue(info);
    }

    /** J14: at most 50 users, highest TotalBalance first; retry fills an empty list once users exist. */
    @Test
    public void competitionShowsTheTop50() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ava@mail.com", "secret123");
        CompetionActivity empty = Robolectric.buildActivity(CompetionActivity.class).setup().get();
        idle();
        // With no users in the database, the screen shows ErrorMsg instead of rows.
        assertEquals(View.VISIBLE, empty.ErrorMsg.getVisibility());

        // User i gets TotalBalance i*10, so the top 50 run from user55 (550) down to user6 (60),
        // and user1 to user5 drop out.
        for (int i = 1; i <= 55; i++) {
            UserInfo user = new UserInfo("user" + i, i, "OK");
            user.TotalBalance = i * 10;
            writeRemote("users/user" + i, user);
        }
        // Clicking ErrorMsg reloads. Once the users exist, the reload fills 50 rows and hides the
        // message.
        empty.ErrorMsg.performClick();
        idle();

        assertEquals(50, empty.rvComp.getAdapter().getItemCount());
        // Names carry their rank as a "1." prefix.
        assertEquals("1.user55", row(empty.rvComp, 0, R.id.txtCompUserName));
        assertEquals("550", row(empty.rvComp, 0, R.id.txtCompTotalAmount));
        assertEquals("50.user6", row(empty.rvComp, 49, R.id.txtCompUserName));
        assertEquals(View.GONE, empty.ErrorMsg.getVisibility());

        List<UserInfo> users = new ArrayList<>();
        for (int balance : new int[]{100, 300, 200, 300}) {
            users.add(new UserInfo("u" + balance, 0, "OK"));
            users.get(users.size() - 1).TotalBalance = balance;
        }
        // A UserInfo instance serves as the Comparator. The sort is descending by TotalBalance,
        // and the two 300 balances end up side by side ahead of 200 and 100.
        Collections.sort(users, new UserInfo());
        assertEquals("u300,u300,u200,u100", users.get(0).userName + "," + users.get(1).userName + ","
                + users.get(2).userName + "," + users.get(3).userName);
    }

    /** J14: the competition button opens the screen with the signed-in user among the rows. */
    @Test
    public void competitionFromMain() {
        MainActivity main = mainOf("bea@mail.com");
        main.btnCompetion.performClick();
        assertEquals(Collections.singletonList(CompetionActivity.class.getName()), started(main));

        CompetionActivity competition = Robolectric.buildActivity(CompetionActivity.class).setup().get();
        idle();

        // bea, signed in through mainOf, shows as rank 1.
        assertEquals("1.bea", row(competition.rvComp, 0, R.id.txtCompUserName));
    }

    /** J15: only this user's withdraw requests, each with its date, status, amount and fee. */
    @Test
    public void transactionsOfThisUser() {
        MainActivity main = mainOf("cat@mail.com");
        // Set only in memory. Since pushWithdraw writes no address, the txtPayAddress value below
        // must come from this signed-in user's info.
        repository().userInfo.PaymentAdd = "XcatAddress";
        pushWithdraw("cat", "20000", "Complete");
        // dog's request belongs to another user and is filtered out, leaving cat's two.
        pushWithdraw("dog", "30000", "Wait");
        pushWithdraw("cat", "40000", "Wait");
        main.btnTrans.performClick();
        assertEquals(Collections.singletonList(TransactionActivity.class.getName()), started(main));

        TransactionActivity transactions = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        idle();

        assertEquals(2, transactions.rvTrans.getAdapter().getItemCount());
        assertEquals("20000", row(transactions.rvTrans, 0, R.id.txtAmount));
        assertEquals("Complete", row(transactions.rvTrans, 0, R.id.txtWithDrawStatus));
        assertEquals("2026-12-01 10:00:00", row(transactions.rvTrans, 0, R.id.txtReqDate));
        assertEquals("100", row(transactions.rvTrans, 0, R.id.txtFee));
        assertEquals("Fee: ", row(transactions.rvTrans, 0, R.id.txtFeeLabel));
        assertEquals("id-20000", row(transactions.rvTrans, 0, R.id.txtTransID));
        assertEquals("XcatAddress", row(transactions.rvTrans, 0, R.id.txtPayAddress));
        // The second row is cat's Wait request, whose transaction ID shows empty, while the
        // Complete one shows its id.
        assertEquals("", row(transactions.rvTrans, 1, R.id.txtTransID));
        RecyclerView.Adapter adapter = transactions.rvTrans.getAdapter();
        // Binds the Complete row and then the Wait row into one holder. The second bind must clear
        // the id text rather than keep "id-20000".
        RecyclerView.ViewHolder reused = adapter.onCreateViewHolder(transactions.rvTrans, 0);
        adapter.onBindViewHolder(reused, 0);
        adapter.onBindViewHolder(reused, 1);
        assertEquals("", ((TextView) reused.itemView.findViewById(R.id.txtTransID)).getText().toString());
    }

    /** J15: with no request, the screen says so; a failed load offers a retry instead. */
    @Test
    public void noTransactions() {
        mainOf("dan@mail.com");
        // Only eve has a request, so dan's list is empty and shows the "Transaction empty"
        // message.
        pushWithdraw("eve", "30000", "Wait");

        TransactionActivity transactions = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        idle();

        assertEquals(View.VISIBLE, transactions.txtMsgTrans.getVisibility());
        assertEquals("Transaction empty", transactions.txtMsgTrans.getText().toString());

        TransactionActivity failed = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        // Calls the request callbacks directly to fake a failed load. The retry button becomes
        // visible and the empty message stays hidden.
        failed.onRequestStarted(0);
        failed.onRequestResult(false, null, "", 0);
        assertEquals(View.VISIBLE, failed.btnErrTrans.getVisibility());
        assertEquals(View.GONE, failed.txtMsgTrans.getVisibility());
    }

    /** J16: the last 50 completed withdrawals of all users, each row with its user ID. */
    @Test
    public void recentProofShowsCompletedWithdrawals() {
        MainActivity main = mainOf("fox@mail.com");
        RecentProofActivity none = Robolectric.buildActivity(RecentProofActivity.class).setup().get();
        idle();
        // Before any request exists, the adapter is set but holds no rows.
        assertEquals(0, none.rvTrans.getAdapter().getItemCount());

        // 52 Complete requests with amounts 1 to 52, plus one Wait request from fox. The screen
        // keeps only the last 50 completed (user3 to user52), with user3 in row 0, and skips the
        // Wait request.
        for (int i = 1; i <= 52; i++) {
            pushWithdraw("user" + i, Integer.toString(i), "Complete");
        }
        pushWithdraw("fox", "99", "Wait");
        main.btnRecentProof.performClick();
        assertEquals(Collections.singletonList(RecentProofActivity.class.getName()), started(main));
        RecentProofActivity proof = Robolectric.buildActivity(RecentProofActivity.class).setup().get();
        idle();

        assertEquals(50, proof.rvTrans.getAdapter().getItemCount());
        // On this screen the fee view shows the user name under the label "UserID: " instead of a
        // fee.
        assertEquals("user3", row(proof.rvTrans, 0, R.id.txtFee));
        assertEquals("UserID: ", row(proof.rvTrans, 0, R.id.txtFeeLabel));
        assertEquals("3", row(proof.rvTrans, 0, R.id.txtAmount));
    }

    /** J17: the referral link carries the user name in base64; copy and share hand it on. */
    @Test
    public void inviteAFriend() {
        MainActivity main = mainOf("gil@mail.com");
        main.btnInvite.performClick();
        assertEquals(Collections.singletonList(InviteFriendActivity.class.getName()), started(main));
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        // The expected link is the store URL with a referrer built from the encoded user name,
        // using the NO_WRAP, URL_SAFE and NO_PADDING flags.
        String link = "http://market.android.com/details?id=com.lanrero.ClaimFreeDashcoin&referrer="
                + Base64.encodeToString("gil".getBytes(), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        assertEquals(link, invite.txtYourRefferLink.getText().toString());

        invite.btnCopyReff.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        invite.btnShareLink.performClick();
        // Sharing goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(link, share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        // With no userInfo, the link stops at the package id and has no referrer part.
        repository().userInfo = null;
        InviteFriendActivity noUser = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        assertTrue(noUser.txtYourRefferLink.getText().toString().endsWith("id=com.lanrero.ClaimFreeDashcoin"));
    }
}
