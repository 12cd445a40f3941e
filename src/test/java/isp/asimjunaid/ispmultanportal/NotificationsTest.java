/*
 * Robolectric tests that follow a notice through the portal app: a pushed message reaching the
 * messaging service, the Home page's notice dialog opened from the login's unread notice, the
 * drawer's notice list, the toolbar bell and the local NOTIFICATION table. Each test starts from
 * TestSupport.fresh() and signs in through TestSupport.signIn. It then acts on views and lets
 * queued work run with passTime or waitFor before asserting. Fragment checks read whatever sits in
 * R.id.fragment_container, so they are only meaningful after pending transactions have been
 * flushed. Records served by PortalServer decide what a login returns, so any edit to them must
 * happen before signing in.
 */
package isp.asimjunaid.ispmultanportal;

import static isp.asimjunaid.ispmultanportal.TestSupport.next;
import static isp.asimjunaid.ispmultanportal.TestSupport.passTime;
import static isp.asimjunaid.ispmultanportal.TestSupport.signIn;
import static isp.asimjunaid.ispmultanportal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import isp.asimjunaid.ispmultanportal.DashBoardActivities.NotificationActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.NotificationDetails.ShowNotificationDetails;
import isp.asimjunaid.ispmultanportal.MyPersonalNotes.DatabaseHelper;
import isp.asimjunaid.ispmultanportal.N_Notification.Dialog_NotificationForMain;
import isp.asimjunaid.ispmultanportal.N_Notification.Fragment_Notification_List;
import isp.asimjunaid.ispmultanportal.N_Notification.NotificationVideoActivity;
import isp.asimjunaid.ispmultanportal.Util.MyFirebaseMessagingService;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;
import standin.PortalServer;

/**
 * Robolectric shadows the activities, services, dialogs and system managers used below, such as
 * NotificationManager, DownloadManager and WebView, so tests can inspect them in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() {
        // Runs before every test; checks such as reading the first posted notification or
        // expecting exactly one NOTIFICATION row assume no pushes from an earlier test remain.
        TestSupport.fresh();
    }

    /** Hands a message to the service as the push service would. */
    private static void push(String title, String body) {
        // create() runs the service's own setup before onMessageReceived is called directly with a
        // message built from the title and body, as delivery from the push service would do.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(title, body, null));
        // Runs the work the service posted to the main looper (badge, dialog, notification, toast)
        // without advancing the clock, so the caller's assertions see it at once.
        passTime(0);
    }

    private static Fragment shownFragment(MyNavigationActivity nav) {
        return nav.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void drawer(MyNavigationActivity nav, int itemId) {
        ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Flushes the fragment transaction or activity start that the menu item triggers.
        passTime(0);
    }

    /** The RecyclerView once its adapter holds rows, laid out so its rows exist. */
    private static RecyclerView rows(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // The adapter is filled after data loads, so a test that reads rows too early would see
        // none; this waits for at least one row.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Measuring and laying out at a fixed exact 1000 by 2000 makes the RecyclerView bind view
        // holders; without a layout pass, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static View row(RecyclerView rv, int position, int id) {
        // Works only for positions bound by rows(); a position that was not laid out gives a null
        // holder and a NullPointerException here.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs out from the drawer, confirms, and Ali signs in again. */
    private static MyNavigationActivity signOutAndInAgain(MyNavigationActivity nav) {
        drawer(nav, R.id.nav_logout);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the logout confirmation finish before signing in again, so the next sign-in starts
        // from a logged-out app.
        passTime(0);
        return signIn("bscs19045", "ali@123");
    }

    /** Ali's login names his unread notice 301, so the Home page opens its dialog. */
    private static Dialog_NotificationForMain noticeDialog(MyNavigationActivity nav) {
        // The dialog fragment appears before its notice text arrives, so this waits for both the
        // fragment type and a non-empty title.
        waitFor(() -> shownFragment(nav) instanceof Dialog_NotificationForMain
                && !text(shownFragment(nav).getView(), R.id.dialogTxtNotTitle).isEmpty());
        return (Dialog_NotificationForMain) shownFragment(nav);
    }

    @Test
    public void pushedMessageShowsBadgeDialogNotificationAndToast() {
        // This account's login names no unread notice, so any notice dialog seen afterwards comes
        // from the push alone, and the back stack holds just that one entry.
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        push("Exam", "Results are out");
        assertTrue(shownFragment(nav) instanceof Dialog_NotificationForMain);
        assertEquals(1, nav.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(" ", MyNavigationActivity.notification_count);
        // Index 0 is the push from this test, since setUp starts with no posted notifications.
        Notification posted = shadowOf((NotificationManager) nav.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("MyNotifications", posted.getChannelId());
        assertEquals("Exam", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Results are out", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Exam", SharedPrefManager.getInstance(nav).userNotificationTitle());
        assertEquals("Results are out", SharedPrefManager.getInstance(nav).userNotificationBody());
        assertEquals("New notification from ISP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushAfterAnotherScreenWasOpenStillShowsTheBadge() {
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        // A pause and resume before the push check that the badge and dialog still update once the
        // activity has been resumed again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(nav);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(nav);
        push("Exam", "Results are out");
        assertTrue(shownFragment(nav) instanceof Dialog_NotificationForMain);
        assertEquals(" ", MyNavigationActivity.notification_count);
    }

    @Test
    public void noticeDialogShowsTextFilesAndVideo() {
        MyNavigationActivity nav = signIn("bscs19045", "ali@123");
        View dialog = noticeDialog(nav).getView();
        assertEquals("Fee deadline extended", text(dialog, R.id.dialogTxtNotTitle));
        assertTrue(text(dialog, R.id.dialogTxtNotDesc).startsWith("The Semester 8 fee deadline is extended"));
        RecyclerView files = rows(dialog, R.id.notiFileRecyclerId);
        assertEquals(1, files.getAdapter().getItemCount());
        TextView file = (TextView) row(files, 0, R.id.singleFileNoti);
        assertEquals("fee-schedule.pdf", file.getText().toString());
        // Tapping the file row enqueues a download; request 0 is the first request the
        // DownloadManager received, and its Uri is checked below.
        file.performClick();
        DownloadManager manager = (DownloadManager) nav.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("https://portal.campus.example/Uploads/Notification/2024/3/5/fee-schedule.pdf",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        assertTrue(dialog.findViewById(R.id.dialogNotImg).isShown());
        dialog.findViewById(R.id.dialogNotImg).performClick();
        NotificationVideoActivity video = next(nav, NotificationVideoActivity.class);
        assertEquals("https://www.youtube.com/embed/x7Yz9QwErT0", shadowOf((WebView) video.findViewById(R.id.videoWebView)).getLastLoadedUrl());
    }

    @Test
    public void goMarksTheNoticeReadOnlyWhenTicked() {
        MyNavigationActivity nav = signIn("bscs19045", "ali@123");
        View dialog = noticeDialog(nav).getView();
        // With the mark-as-read box unticked, Go only shows a toast and leaves the dialog in
        // place.
        dialog.findViewById(R.id.dialogBtNotifyGo).performClick();
        assertEquals("Please click on Mark as Read", ShadowToast.getTextOfLatestToast());
        assertTrue(shownFragment(nav) instanceof Dialog_NotificationForMain);
        dialog.findViewById(R.id.dialogChkNot).performClick();
        dialog.findViewById(R.id.dialogBtNotifyGo).performClick();
        waitFor(() -> !(shownFragment(nav) instanceof Dialog_NotificationForMain));
        // Closing the dialog pops its back-stack entry, so the count returns to 0.
        assertEquals(0, nav.getSupportFragmentManager().getBackStackEntryCount());
        // sign out and in again: the login names no unread notice any more
        MyNavigationActivity again = signOutAndInAgain(nav);
        // After the notice has been marked read, the next login reports "0" as its unread notice
        // id.
        assertEquals("0", again.getIntent().getStringExtra("nNotId"));
        waitFor(() -> shownFragment(again) != null);
        assertFalse(shownFragment(again) instanceof Dialog_NotificationForMain);
    }

    @Test
    public void drawerNotificationsListsNotesAndOpensOneThatGoMarksRead() {
        // The served record must be edited before signIn, because the login and the list read it
        // then; this sets Read false on the second note.
        PortalServer.records().getAsJsonArray("Notes").get(1).getAsJsonObject().addProperty("Read", false);
        MyNavigationActivity nav = signIn("bscs19045", "ali@123");
        // Waits until the login's notice dialog has loaded, so the list opened next is what the
        // container holds.
        noticeDialog(nav);
        drawer(nav, R.id.nav_notification_server);
        assertTrue(shownFragment(nav) instanceof Fragment_Notification_List);
        RecyclerView notes = rows(shownFragment(nav).getView(), R.id.notiListRecyclerId);
        assertEquals(2, notes.getAdapter().getItemCount());
        assertEquals("Mid-term schedule", ((TextView) row(notes, 0, R.id.sinNotificationTitle)).getText().toString());
        assertEquals("Mid-term papers start on 15 April.", ((TextView) row(notes, 0, R.id.sinNotificationDesc)).getText().toString());
        assertEquals("Fee deadline extended", ((TextView) row(notes, 1, R.id.sinNotificationTitle)).getText().toString());
        row(notes, 0, R.id.sinNotificationBtDetail).performClick();
        View dialog = noticeDialog(nav).getView();
        assertEquals("Mid-term schedule", text(dialog, R.id.dialogTxtNotTitle));
        // The mid-term notice has no files, so its file list is empty even though the adapter
        // exists.
        assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.notiFileRecyclerId)).getAdapter().getItemCount());
        assertFalse(dialog.findViewById(R.id.dialogNotImg).isShown());
        // Go closes the dialog only when the notice sent was unread: 302 is read, and the login's 301 stays unread
        dialog.findViewById(R.id.dialogChkNot).performClick();
        dialog.findViewById(R.id.dialogBtNotifyGo).performClick();
        waitFor(() -> !(shownFragment(nav) instanceof Dialog_NotificationForMain));
        // Because the notice Go was pressed on was already read, 301 was never marked and the next
        // login still names it.
        assertEquals("301", signOutAndInAgain(nav).getIntent().getStringExtra("nNotId"));
    }

    @Test
    public void noticeFilesShowOnceWhenTheDialogComesBack() {
        MyNavigationActivity nav = signIn("bscs19045", "ali@123");
        Dialog_NotificationForMain notice = noticeDialog(nav);
        // Binds the dialog's file rows once before leaving it, so a reload on return that appended
        // again would show two rows instead of one.
        rows(notice.getView(), R.id.notiFileRecyclerId);
        drawer(nav, R.id.nav_notification_server);
        rows(shownFragment(nav).getView(), R.id.notiListRecyclerId);
        // Back pops the list and brings back the same dialog instance; its view is built again, so
        // the title wait and the count of 1 check the reload.
        nav.onBackPressed();
        passTime(0);
        assertTrue(shownFragment(nav) == notice);
        waitFor(() -> !text(notice.getView(), R.id.dialogTxtNotTitle).isEmpty());
        assertEquals(1, ((RecyclerView) notice.getView().findViewById(R.id.notiFileRecyclerId)).getAdapter().getItemCount());
    }

    @Test
    public void bellOpensLatestPushAndPortalNotices() {
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        push("Exam", "Results are out");
        // clickMenuItem triggers the toolbar bell as a tap would; opening it clears the badge.
        shadowOf(nav).clickMenuItem(R.id.action_notification);
        assertEquals("", MyNavigationActivity.notification_count);
        NotificationActivity notices = next(nav, NotificationActivity.class);
        assertEquals("Exam", text(notices.getWindow().getDecorView(), R.id.totalNewNotificationTitle));
        assertEquals("Results are out", text(notices.getWindow().getDecorView(), R.id.totalNewNotificationBody));
        RecyclerView list = rows(notices.getWindow().getDecorView(), R.id.notificationRecyclerViewId);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Spring 2024 final term date sheet", ((TextView) row(list, 0, R.id.singleNotificationTitle)).getText().toString());
        // Tapping the card opens the details screen, which loads the notice's file address into
        // its WebView.
        row(list, 0, R.id.singleNotificationCardViewId).performClick();
        ShowNotificationDetails details = next(notices, ShowNotificationDetails.class);
        assertEquals("https://portal.campus.example/Uploads/Notification/2024/3/2/datesheet-spring-2024.pdf",
                shadowOf((WebView) details.findViewById(R.id.showNotificationWebView)).getLastLoadedUrl());
    }

    @Test
    public void pushIsStoredWithItsTitleAndLeavesThePersonalNotesAlone() {
        // No sign-in happens here, so only the service's storage path runs.
        push("Exam", "Results are out");
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The three columns are joined into one string, so a single assertion checks title, body
        // and an nReadTime of 1.
        try (Cursor row = db.rawQuery("SELECT nTitle, nBody, nReadTime FROM NOTIFICATION", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Exam Results are out 1", row.getString(0) + " " + row.getString(1) + " " + row.getInt(2));
        }
        // The push shares DatabaseHelper's database with the personal notes but must write only to
        // NOTIFICATION.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "LECTURE_NOTES"));
        // Passes only if the service logged no insert failure under the navTest tag.
        assertTrue(ShadowLog.getLogsForTag("navTest").stream().noneMatch(log -> log.msg.equals("Not inserted in database")));
    }
}
