/*
 * Exercises MyNavigationActivity after sign-in: the launch version check and its progress dialog,
 * the connection alert, expired sessions, drawer navigation, logout and back handling.
 * TestSupport.signIn returns the main screen. Each case steers the outcome by changing
 * PortalServer's records, its clock offset or whether it is running. Robolectric draws no frames,
 * so frames() steps the drawer's movement by hand. pick() uses it to open the drawer, fire a menu
 * item and wait until the drawer has closed.
 */
package isp.asimjunaid.ispmultanportal;

import static isp.asimjunaid.ispmultanportal.TestSupport.next;
import static isp.asimjunaid.ispmultanportal.TestSupport.passTime;
import static isp.asimjunaid.ispmultanportal.TestSupport.signIn;
import static isp.asimjunaid.ispmultanportal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import isp.asimjunaid.ispmultanportal.Dialog.ExpiredSessionDialog;
import isp.asimjunaid.ispmultanportal.Fragments.AppInfoFragment;
import isp.asimjunaid.ispmultanportal.Fragments.DashboardFragment;
import isp.asimjunaid.ispmultanportal.MyLibraryStatus.LibraryStatusMain;
import isp.asimjunaid.ispmultanportal.MyPersonalNotes.MyPersonalNotesActivity;
import isp.asimjunaid.ispmultanportal.N_Notification.Fragment_Notification_List;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;
import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** CompareTime's session length (one day) in minutes, and a margin well clear of it. */
    private static final long DAY = 24 * 60;
    /**
     * With MARGIN at 90, -(DAY + MARGIN) shifts the clock by -1530 minutes and -(DAY - MARGIN) by
     * -1350, both well clear of the one-day boundary.
     */
    private static final long MARGIN = 90;

    @Before
    public void setUp() {
        TestSupport.fresh();
    }

    /** Half a second of frames: Robolectric draws nothing, so each frame's computeScroll (which moves the drawer) is called here. */
    private static void frames(DrawerLayout drawer) {
        // 30 steps of 16 ms each, about 480 ms, with one computeScroll call per step.
        for (int i = 0; i < 30; i++) {
            passTime(16);
            drawer.computeScroll();
        }
    }

    /** Taps a drawer item in the open drawer. */
    private static void pick(MyNavigationActivity nav, int item) {
        DrawerLayout drawer = nav.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once. Closing after the tap does
        // animate, which is why frames() follows.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        frames(drawer);
        // Every drawer item must leave the drawer closed.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private static Fragment shownFragment(MyNavigationActivity nav) {
        return nav.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static long expiredDialogs(MyNavigationActivity nav) {
        // Counts every ExpiredSessionDialog rather than looking one up by tag, because several can
        // be added at once.
        return nav.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ExpiredSessionDialog).count();
    }

    @Test
    public void currentVersionDismissesTheUpdateProgress() {
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        // Reads the activity's progressDialog field directly. It is hidden once the version check
        // finishes.
        waitFor(() -> !nav.progressDialog.isShowing());
        assertNull(nav.getSupportFragmentManager().findFragmentByTag("update check"));
    }

    @Test
    public void newerReleaseShowsTheUpdateDialog() {
        PortalServer.records().getAsJsonObject("Versions").addProperty("AndroidVersion", "1.3.17");
        PortalServer.records().getAsJsonObject("Versions").addProperty("AndroidVersion_old", "1.3.16");
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        waitFor(() -> nav.getSupportFragmentManager().findFragmentByTag("update check") != null);
        assertFalse(((DialogFragment) nav.getSupportFragmentManager().findFragmentByTag("update check")).isCancelable());
        // The progress dialog is dismissed even when the update dialog takes over.
        assertFalse(nav.progressDialog.isShowing());
    }

    @Test
    public void unreachablePortalShowsTheConnectionAlert() {
        // The first sign-in leaves the user logged in, so starting ChoiceActivity again leads
        // straight to MyNavigationActivity, this time with the server down.
        MyNavigationActivity first = signIn("bba20112", "sara@123");
        waitFor(() -> !first.progressDialog.isShowing());
        PortalServer.stop();
        try {
            MyNavigationActivity nav = next(TestSupport.start(), MyNavigationActivity.class);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            assertFalse(nav.progressDialog.isShowing());
            assertEquals(nav.getString(R.string.internet_con_error_title_new), shadowOf(alert).getTitle().toString());
            assertEquals(nav.getString(R.string.internet_con_error_msg_new), shadowOf(alert).getMessage().toString());
            assertFalse(shadowOf(alert).isCancelable());
            // The alert offers only a Close button and can't be cancelled.
            assertEquals("Close", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        } finally {
            PortalServer.start();
        }
    }

    @Test
    public void endedSessionAsksToSignInAgainOnTheMainScreenAndItsPages() {
        // Shifting the clock back by 1530 minutes puts the login past the one-day session length.
        PortalServer.setClockOffsetMinutes(-(DAY + MARGIN));
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        assertEquals("Your session is expired", ShadowToast.getTextOfLatestToast());
        // MyNavigationActivity's own check and the Home page's
        assertEquals(2, expiredDialogs(nav));
        // Records the toast count so the check below can confirm the Attendance tab adds exactly
        // one more toast and one more dialog.
        int toasts = ShadowToast.shownToastCount();
        ((BottomNavigationView) nav.findViewById(R.id.bottom_navigationId)).setSelectedItemId(R.id.nav_bottom_attendance);
        passTime(0);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(3, expiredDialogs(nav));

        DialogFragment expired = (DialogFragment) nav.getSupportFragmentManager().findFragmentByTag("session expired");
        assertFalse(expired.isCancelable());
        ((AlertDialog) expired.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        passTime(0);
        assertFalse(SharedPrefManager.getInstance(nav).isLoggedIn());
        assertTrue(nav.isFinishing());
        next(nav, ChoiceActivity.class);

        // a login just inside the session length is still valid
        PortalServer.setClockOffsetMinutes(-(DAY - MARGIN));
        MyNavigationActivity again = signIn("bba20112", "sara@123");
        assertEquals(0, expiredDialogs(again));
    }

    @Test
    public void drawerItemsOpenWhatTheyName() {
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        pick(nav, R.id.nav_app_info);
        assertTrue(shownFragment(nav) instanceof AppInfoFragment);
        // The App Info page reports the installed version, 1.3.15.
        assertEquals("Your Current App Version is 1.3.15", ((TextView) nav.findViewById(R.id.fragAppInfoTxtVersionNo)).getText().toString());
        pick(nav, R.id.nav_dashboard);
        assertTrue(shownFragment(nav) instanceof DashboardFragment);
        pick(nav, R.id.nav_notification_server);
        assertTrue(shownFragment(nav) instanceof Fragment_Notification_List);
        assertEquals("Notification", nav.getTitle().toString());
        pick(nav, R.id.nav_personal_notes);
        next(nav, MyPersonalNotesActivity.class);
        pick(nav, R.id.nav_library_status);
        // LibraryStatusMain receives the signed-in account's PortalId as a string extra.
        assertEquals("7002", next(nav, LibraryStatusMain.class).getIntent().getStringExtra("PortalId"));
    }

    @Test
    public void logOutAsksFirst() {
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        pick(nav, R.id.nav_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to LogOut", shadowOf(confirm).getMessage().toString());
        assertFalse(shadowOf(confirm).isCancelable());
        // The negative button keeps the user logged in and leaves the screen open.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        passTime(0);
        assertTrue(SharedPrefManager.getInstance(nav).isLoggedIn());
        assertFalse(nav.isFinishing());

        pick(nav, R.id.nav_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        passTime(0);
        assertFalse(SharedPrefManager.getInstance(nav).isLoggedIn());
        assertTrue(nav.isFinishing());
        next(nav, ChoiceActivity.class);
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        DrawerLayout drawer = nav.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back only closes the drawer. The close animates, so frames() runs before the
        // check, and only the second back finishes the activity.
        nav.onBackPressed();
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(nav.isFinishing());
        nav.onBackPressed();
        assertTrue(nav.isFinishing());
    }
}
