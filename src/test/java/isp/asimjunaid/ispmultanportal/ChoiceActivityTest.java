/*
 * Drives the start screen, ChoiceActivity, under Robolectric against PortalServer and checks what
 * it shows once its launch check has answered. Each case calls start() to launch the activity. It
 * then polls with waitFor, because the views change only after the server replies and not while
 * the activity is being created. The cases cover a current release, a newer release that forces an
 * update dialog, a server that can't be reached, and taps on the portal and transport buttons.
 */
package isp.asimjunaid.ispmultanportal;

import static isp.asimjunaid.ispmultanportal.TestSupport.next;
import static isp.asimjunaid.ispmultanportal.TestSupport.shown;
import static isp.asimjunaid.ispmultanportal.TestSupport.start;
import static isp.asimjunaid.ispmultanportal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import isp.asimjunaid.ispmultanportal.Teacher.TeacherLoginActivity;
import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ChoiceActivityTest {

    @Before
    public void setUp() {
        // Runs before every case, so each test begins from TestSupport's starting state and not
        // from whatever the previous test left behind.
        TestSupport.fresh();
    }

    @Test
    public void currentVersionShowsThePortalButtons() {
        ChoiceActivity choice = start();
        // Asserted before any waiting, so this holds at the moment the activity first appears,
        // before the server has answered.
        assertFalse(shown(choice, R.id.choiceRelativeViewId));
        waitFor(() -> shown(choice, R.id.choiceButtonsLinearView));
        for (int id : new int[]{R.id.choiceBtStudentPortal, R.id.choiceBtTeacherPortal, R.id.choiceBtStaffPortal, R.id.btChoiceMorning, R.id.btChoiceEvening}) {
            assertTrue(shown(choice, id));
        }
        assertFalse(shown(choice, R.id.choiceRelNoInternet));
        // An empty fragment list means no update dialog was added for the current release.
        assertTrue(choice.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void newerReleaseAsksForTheUpdate() {
        // Both Versions entries are set before start(), because the activity reads them during its
        // launch check. AndroidVersion is raised above the 1.3.15 the app reports.
        PortalServer.records().getAsJsonObject("Versions").addProperty("AndroidVersion", "1.3.17");
        PortalServer.records().getAsJsonObject("Versions").addProperty("AndroidVersion_old", "1.3.16");
        ChoiceActivity choice = start();
        waitFor(() -> choice.getSupportFragmentManager().findFragmentByTag("update check") != null);
        DialogFragment dialog = (DialogFragment) choice.getSupportFragmentManager().findFragmentByTag("update check");
        // A non-cancelable dialog can't be dismissed with back or an outside tap, so the update
        // can't be skipped.
        assertFalse(dialog.isCancelable());
        waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        ((android.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued main-thread work run, so the intent started from the click is recorded
        // before it is read.
        TestSupport.passTime(0);
        Intent store = shadowOf(choice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=isp.asimjunaid.ispmultanportal", store.getDataString());
    }

    @Test
    public void unreachablePortalShowsNoInternet() {
        // Stopping the server makes the launch request fail. The finally block restarts it so that
        // later tests can reach it again.
        PortalServer.stop();
        try {
            ChoiceActivity choice = start();
            waitFor(() -> shown(choice, R.id.choiceRelNoInternet));
            assertFalse(shown(choice, R.id.choiceButtonsLinearView));
            assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        } finally {
            PortalServer.start();
        }
    }

    @Test
    public void portalButtonsOpenTheirSignIn() {
        ChoiceActivity choice = start();
        waitFor(() -> shown(choice, R.id.choiceBtStudentPortal));
        choice.findViewById(R.id.choiceBtStudentPortal).performClick();
        Intent student = shadowOf(choice).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), student.getComponent().getClassName());
        // Besides the target class, the student sign-in intent must carry the myIP extra.
        assertTrue(student.hasExtra("myIP"));
        choice.findViewById(R.id.choiceBtTeacherPortal).performClick();
        // next() takes the following started activity and expects it to be of this class. The
        // teacher and staff buttons both lead to TeacherLoginActivity.
        next(choice, TeacherLoginActivity.class);
        choice.findViewById(R.id.choiceBtStaffPortal).performClick();
        next(choice, TeacherLoginActivity.class);
    }

    @Test
    public void transportButtonsDownloadTheirSchedules() {
        ChoiceActivity choice = start();
        waitFor(() -> shown(choice, R.id.btChoiceMorning));
        DownloadManager manager = (DownloadManager) choice.getSystemService(Context.DOWNLOAD_SERVICE);
        ((Button) choice.findViewById(R.id.btChoiceMorning)).performClick();
        assertEquals("Downloading started", ShadowToast.getTextOfLatestToast());
        ((Button) choice.findViewById(R.id.btChoiceEvening)).performClick();
        // Each click queues one request on the shadow DownloadManager in click order, so request 0
        // comes from the morning button and request 1 from the evening button.
        assertEquals(2, shadowOf(manager).getRequestCount());
        assertEquals("https://portal.campus.example/Template/Transport/MorningProgram.pdf", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        assertEquals("https://portal.campus.example/Template/Transport/WeekendProgram.pdf", shadowOf(shadowOf(manager).getRequest(1)).getUri().toString());
    }
}
