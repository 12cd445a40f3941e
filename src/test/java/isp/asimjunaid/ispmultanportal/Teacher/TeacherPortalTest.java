/*
 * Exercises the teacher side under Robolectric against PortalServer: sign-in from ChoiceActivity's
 * Teacher Portal button, the dashboard tiles and drawer, the timetable list with its four kinds of
 * class rows, and the attendance tab opened from a row's Open button. The helpers chain: login
 * fills TeacherLoginActivity, signIn follows it to TeacherDashBoard, timetable opens and lays out
 * the class list, openClass opens the first class's attendance tab. PortalServer's records are
 * shared static state reset before each test; tests that stop the server start it again in
 * finally, and one test adds classes to the records before signing in.
 */
package isp.asimjunaid.ispmultanportal.Teacher;

import static isp.asimjunaid.ispmultanportal.TestSupport.next;
import static isp.asimjunaid.ispmultanportal.TestSupport.passTime;
import static isp.asimjunaid.ispmultanportal.TestSupport.shown;
import static isp.asimjunaid.ispmultanportal.TestSupport.start;
import static isp.asimjunaid.ispmultanportal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import isp.asimjunaid.ispmultanportal.ChoiceActivity;
import isp.asimjunaid.ispmultanportal.Fragments.AppInfoFragment;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Teacher.TeacherFragments.TeacherAttendanceTabFragment;
import isp.asimjunaid.ispmultanportal.Teacher.TeacherFragments.TeacherDashboardFragment;
import isp.asimjunaid.ispmultanportal.Teacher.TeacherFragments.TeacherTimetableFragment;
import isp.asimjunaid.ispmultanportal.TestSupport;
import standin.PortalServer;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TeacherPortalTest {

    @Before
    public void setUp() {
        // Reloads PortalServer's records and clears the saved-login singleton, so no test inherits
        // another's sign-in or edited classes.
        TestSupport.fresh();
    }

    /** ChoiceActivity's Teacher Portal, the form filled and sent. */
    private static TeacherLoginActivity login(String user, String password, boolean remember) {
        ChoiceActivity choice = start();
        waitFor(() -> shown(choice, R.id.choiceBtTeacherPortal));
        choice.findViewById(R.id.choiceBtTeacherPortal).performClick();
        TeacherLoginActivity login = next(choice, TeacherLoginActivity.class);
        // A null user returns the form untouched, for tests that must change something, such as
        // stopping the server, before Login is tapped.
        if (user != null) {
            ((EditText) login.findViewById(R.id.teacherEtUserName)).setText(user);
            ((EditText) login.findViewById(R.id.teacherEtPassword)).setText(password);
            ((CheckBox) login.findViewById(R.id.teacherRememberMe)).setChecked(remember);
            login.findViewById(R.id.teacherBtLogin).performClick();
        }
        return login;
    }

    private static TeacherDashBoard signIn(boolean remember) {
        TeacherLoginActivity login = login("imran.q", "imran@501", remember);
        // Login answers arrive on Volley's threads, so the helper waits until some screen has been
        // started before taking it as the dashboard.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, TeacherDashBoard.class);
    }

    private static Fragment shownFragment(TeacherDashBoard board) {
        // Whatever fragment currently fills the dashboard's container; it changes as tiles, drawer
        // items and Back are used.
        return board.getSupportFragmentManager().findFragmentById(R.id.teacher_fragment_container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertDashboard(TeacherDashBoard board) {
        // Lets the dashboard's fragment transaction run before its views are read.
        passTime(0);
        TeacherDashboardFragment home = (TeacherDashboardFragment) shownFragment(board);
        assertEquals("Hello Dr. Imran Qureshi", text(home.getView(), R.id.tchrDashFragTxtName));
        NavigationView nav = board.findViewById(R.id.teacher_nav_view);
        assertEquals("Dr. Imran Qureshi", text(nav.getHeaderView(0), R.id.teacherNavHeaderName));
        // The dashboard fragment receives the teacher's portal id as the tchPortalId argument,
        // here 9501 from the signed-in record.
        assertEquals("9501", home.getArguments().getString("tchPortalId"));
    }

    private static RecyclerView list(Fragment fragment, int id, int rows) {
        RecyclerView rv = fragment.getView().findViewById(id);
        // The adapter is set only once the list's request has answered, so the wait also needs the
        // expected row count.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        // Under Robolectric nothing is laid out by itself; measuring and laying out at 1000 by
        // 8000 pixels makes the list bind view holders, tall enough for every row of these short
        // lists, so findViewHolderForAdapterPosition finds them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 8000);
        return rv;
    }

    private static RecyclerView timetable(TeacherDashBoard board) {
        passTime(0);
        shownFragment(board).getView().findViewById(R.id.tchrDashFragLlTimeTable).performClick();
        passTime(0);
        // The timetable has four classes, one of each kind: 0 open, 1 merged, 2 not allowed, 3
        // online.
        return list(shownFragment(board), R.id.teacherTimeTableRecyclerView, 4);
    }

    private static boolean visible(View row, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not visible.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signInOpensTheDashboard() {
        assertDashboard(signIn(false));
    }

    @Test
    public void unreachablePortalAtSignInSaysSo() {
        TeacherLoginActivity login = login(null, null, false);
        // The server is stopped only after the form is up, so the screens leading to it still
        // load.
        PortalServer.stop();
        try {
            ((EditText) login.findViewById(R.id.teacherEtUserName)).setText("imran.q");
            ((EditText) login.findViewById(R.id.teacherEtPassword)).setText("imran@501");
            login.findViewById(R.id.teacherBtLogin).performClick();
            waitFor(() -> "Something went wrong!!!\n Please try again".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            // Restarted even if an assertion fails, since later tests rely on PortalServer
            // running.
            PortalServer.start();
        }
    }

    @Test
    public void wrongPasswordShowsItsTextUntilAFieldIsTouched() {
        TeacherLoginActivity login = login("imran.q", "imran@502", false);
        // The wrong-password notice appears only after the answer, and no screen is started.
        waitFor(() -> shown(login, R.id.teacherTxtWrongPassword));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Moving focus to a field is enough to hide the notice.
        login.findViewById(R.id.teacherEtPassword).requestFocus();
        assertFalse(shown(login, R.id.teacherTxtWrongPassword));
    }

    @Test
    public void rememberMeFillsTheFieldsNextTime() {
        // The Old Version tile opens TeacherLoginActivity, which shows the remembered user name
        // and password.
        TeacherLoginActivity again = oldVersion(signIn(true));
        assertEquals("imran.q", text(again.getWindow().getDecorView(), R.id.teacherEtUserName));
        assertEquals("imran@501", text(again.getWindow().getDecorView(), R.id.teacherEtPassword));
        // signed in without it, the fields are forgotten
        ((CheckBox) again.findViewById(R.id.teacherRememberMe)).setChecked(false);
        // Signing in again with the box unticked makes the next login form come up empty.
        again.findViewById(R.id.teacherBtLogin).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        TeacherLoginActivity third = oldVersion(next(again, TeacherDashBoard.class));
        assertEquals("", text(third.getWindow().getDecorView(), R.id.teacherEtUserName));
    }

    private static TeacherLoginActivity oldVersion(TeacherDashBoard board) {
        passTime(0);
        // Used by rememberMeFillsTheFieldsNextTime to reach the login form a second time after
        // signing in.
        shownFragment(board).getView().findViewById(R.id.tchrDashFragLlOldVersion).performClick();
        return next(board, TeacherLoginActivity.class);
    }

    @Test
    public void savedLoginOpensTheDashboardAfterTheSplash() {
        // Leaves a saved teacher login, so a new ChoiceActivity forwards to the dashboard once its
        // splash has passed.
        signIn(false);
        assertDashboard(next(start(), TeacherDashBoard.class));
    }

    @Test
    public void dashboardTiles() {
        TeacherDashBoard board = signIn(false);
        passTime(0);
        View home = shownFragment(board).getView();
        // My Profile and LMS only toast that they are under progress; neither changes the shown
        // fragment.
        home.findViewById(R.id.tchrDashFragLlMyProfile).performClick();
        assertEquals("My Profile is under progress", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.tchrDashFragLlLMS).performClick();
        assertEquals("LMS is under progress", ShadowToast.getTextOfLatestToast());
        // Old Version starts TeacherLoginActivity; next takes it from the queue so the timetable
        // tile can still be checked on the same board.
        home.findViewById(R.id.tchrDashFragLlOldVersion).performClick();
        next(board, TeacherLoginActivity.class);
        home.findViewById(R.id.tchrDashFragLlTimeTable).performClick();
        passTime(0);
        assertTrue(shownFragment(board) instanceof TeacherTimetableFragment);
    }

    @Test
    public void drawerItems() {
        TeacherDashBoard board = signIn(false);
        NavigationView nav = board.findViewById(R.id.teacher_nav_view);
        nav.getMenu().performIdentifierAction(R.id.tch_nav_app_info, 0);
        passTime(0);
        assertTrue(shownFragment(board) instanceof AppInfoFragment);
        nav.getMenu().performIdentifierAction(R.id.tch_nav_dashboard, 0);
        passTime(0);
        assertTrue(shownFragment(board) instanceof TeacherDashboardFragment);
        // Logout finishes the dashboard and starts ChoiceActivity.
        nav.getMenu().performIdentifierAction(R.id.tch_nav_logout, 0);
        assertTrue(board.isFinishing());
        ChoiceActivity choice = next(board, ChoiceActivity.class);
        passTime(4000);
        waitFor(() -> shown(choice, R.id.choiceBtTeacherPortal));
        // After the splash the choice screen shows its buttons and starts nothing, so logout
        // cleared the saved login that would otherwise send it back to the dashboard.
        assertNull(shadowOf(choice).getNextStartedActivity());
    }

    @Test
    public void timetableShowsEachKindOfRow() {
        RecyclerView rv = timetable(signIn(false));
        // Row 0, the open kind, shows every class field, the On Campus status and the Open button,
        // but not the merged text.
        View open = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(" From 09:00 AM To 10:30 AM", text(open, R.id.thrSingleTime));
        assertEquals("4", text(open, R.id.thrSingleSemester));
        assertEquals("Mon,Wed", text(open, R.id.thrSingleDay));
        assertEquals("Data Structures", text(open, R.id.thrSingleSubject));
        assertEquals("21854", text(open, R.id.thrSingleClassId));
        assertEquals("BSCS", text(open, R.id.thrSingleClassName));
        assertEquals("On Campus", text(open, R.id.thrSingleTxtClassStatus));
        assertTrue(visible(open, R.id.thrSingleBtOpenClass));
        assertFalse(visible(open, R.id.thrSingleMergedText));

        // Row 1, merged, shows the merged text in place of the Open button.
        View merged = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("On Campus", text(merged, R.id.thrSingleTxtClassStatus));
        assertTrue(visible(merged, R.id.thrSingleMergedText));
        assertFalse(visible(merged, R.id.thrSingleBtOpenClass));

        // Row 3, online, shows neither the Open button, the merged text nor the not-allowed
        // notice.
        View online = rv.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Online", text(online, R.id.thrSingleTxtClassStatus));
        assertFalse(visible(online, R.id.thrSingleBtOpenClass));
        assertFalse(visible(online, R.id.thrSingleMergedText));
        assertFalse(visible(online, R.id.thrSingleTxtNotAllowed));

        // Row 2, not allowed, is scrolled into view first; its notice becomes visible and then
        // blinks, seen as a change of its text colour.
        TextView notAllowed = notAllowedOnScreen(rv);
        assertFalse(visible(rv.findViewHolderForAdapterPosition(2).itemView, R.id.thrSingleBtOpenClass));
        waitFor(() -> notAllowed.getVisibility() == View.VISIBLE);
        int colour = notAllowed.getCurrentTextColor();
        waitFor(() -> notAllowed.getCurrentTextColor() != colour);

    }

    @Test
    public void openClassMarksAttendanceAndCounts() {
        TeacherDashBoard board = signIn(false);
        RecyclerView rv = timetable(board);
        // Opening a class replaces the timetable with its attendance tab and sets the board's
        // title to the subject.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thrSingleBtOpenClass).performClick();
        passTime(0);
        assertEquals("Data Structures", board.getTitle().toString());
        Fragment tab = shownFragment(board);
        RecyclerView students = list(tab, R.id.teacherAttTabRecyclerView, 2);
        View ali = students.findViewHolderForAdapterPosition(0).itemView;
        View bilal = students.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Ali Raza", text(ali, R.id.txtAttTabName));
        assertEquals("BSCS-19-045", text(ali, R.id.txtAttTabRegNo));
        assertEquals("Unmarked", text(ali, R.id.txtAttTabStatus));
        assertEquals("Unchecked", text(ali, R.id.txtAttTabTime));
        // Counts are present, absent, unmarked: both students start unmarked.
        assertCounts(tab, "0", "0", "2");

        // Present toasts at once; the status changes only when the answer arrives, which is why it
        // is waited for.
        ali.findViewById(R.id.btAttTabPresent).performClick();
        assertEquals("Present marked for Ali Raza", ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(ali, R.id.txtAttTabStatus).equals("Present"));
        // The time is stamped as hh:mm AM or PM.
        assertTrue(text(ali, R.id.txtAttTabTime).matches("\\d\\d:\\d\\d [AP]M"));
        // The used button becomes INVISIBLE rather than GONE, and the other stays available to
        // change the mark.
        assertEquals(View.INVISIBLE, ali.findViewById(R.id.btAttTabPresent).getVisibility());
        assertTrue(visible(ali, R.id.btAttTabAbsent));
        assertEquals(R.drawable.light_green_gradient_background, shadowOf(ali.getBackground()).getCreatedFromResId());
        // After one Present the counts move from 0, 0, 2 to 1, 0, 1.
        assertCounts(tab, "1", "0", "1");

        bilal.findViewById(R.id.btAttTabAbsent).performClick();
        waitFor(() -> text(bilal, R.id.txtAttTabStatus).equals("Absent"));
        assertEquals(View.INVISIBLE, bilal.findViewById(R.id.btAttTabAbsent).getVisibility());
        assertEquals(R.drawable.light_red_gradient_background, shadowOf(bilal.getBackground()).getCreatedFromResId());
        // After one Absent for the second student they read 1, 1, 0.
        assertCounts(tab, "1", "1", "0");

        // the marks are kept: the class opened again counts them
        board.onBackPressed();
        passTime(0);
        rv = list(shownFragment(board), R.id.teacherTimeTableRecyclerView, 4);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thrSingleBtOpenClass).performClick();
        passTime(0);
        list(shownFragment(board), R.id.teacherAttTabRecyclerView, 2);
        // The reopened tab still counts 1, 1, 0, so the marks outlast closing the class.
        assertCounts(shownFragment(board), "1", "1", "0");
    }

    /** The not-allowed row (the third) scrolled onto the screen, where it blinks: its notice. */
    private static TextView notAllowedOnScreen(RecyclerView rv) {
        // The third row may sit below the laid-out area, so it is scrolled to and the looper run
        // before its view holder is read.
        rv.scrollToPosition(2);
        passTime(0);
        return rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thrSingleTxtNotAllowed);
    }

    @Test
    public void blinkingStopsOnceTheTimetableIsClosed() {
        TeacherDashBoard board = signIn(false);
        TextView notAllowed = notAllowedOnScreen(timetable(board));
        int blinked = notAllowed.getCurrentTextColor();
        // Waits for one blink so the notice is known to be running before the timetable is closed.
        waitFor(() -> notAllowed.getCurrentTextColor() != blinked);
        board.onBackPressed();
        passTime(0);
        assertTrue(shownFragment(board) instanceof TeacherDashboardFragment);
        int colour = notAllowed.getCurrentTextColor();
        long until = System.currentTimeMillis() + 2000;
        // Gives the notice two seconds of real time to change colour; the wait ends on a change or
        // on timeout, and the assertion requires that no change happened.
        waitFor(() -> notAllowed.getCurrentTextColor() != colour || System.currentTimeMillis() > until);
        assertEquals(colour, notAllowed.getCurrentTextColor());
    }

    /** The timetable's first class opened, its two students listed. */
    private static Fragment openClass(TeacherDashBoard board) {
        timetable(board).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thrSingleBtOpenClass).performClick();
        passTime(0);
        Fragment tab = shownFragment(board);
        // Returns only once both students are listed, so callers can read row views at once.
        list(tab, R.id.teacherAttTabRecyclerView, 2);
        return tab;
    }

    @Test
    public void attendanceRowsShareOneRequestQueue() {
        Fragment tab = openClass(signIn(false));
        RecyclerView students = tab.getView().findViewById(R.id.teacherAttTabRecyclerView);
        // Creating a Volley RequestQueue starts NetworkDispatcher threads, so the threads are
        // recorded before new rows are made.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        for (int i = 0; i < 3; i++) {
            // Three more rows are created; a new dispatcher thread would mean a row made its own
            // queue instead of sharing one.
            students.getAdapter().createViewHolder(students, 0);
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            assertFalse(t instanceof NetworkDispatcher && !before.contains(t));
        }
    }

    @Test
    public void attendanceTabShownAgainListsEachStudentOnce() {
        TeacherDashBoard board = signIn(false);
        Fragment tab = openClass(board);
        // another page over the tab, then Back: the same tab makes its view again
        board.getSupportFragmentManager().beginTransaction().replace(R.id.teacher_fragment_container, AppInfoFragment.newInstance()).addToBackStack(null).commit();
        passTime(0);
        board.onBackPressed();
        passTime(0);
        // Back brings the same instance back, which builds its view and list again.
        assertSame(tab, shownFragment(board));
        RecyclerView students = tab.getView().findViewById(R.id.teacherAttTabRecyclerView);
        waitFor(() -> students.getAdapter() != null);
        // Still two rows: the students are not added a second time when the view is rebuilt.
        assertEquals(2, students.getAdapter().getItemCount());
    }

    @Test
    public void markThatFailsSaysSo() {
        Fragment tab = openClass(signIn(false));
        View ali = ((RecyclerView) tab.getView().findViewById(R.id.teacherAttTabRecyclerView)).findViewHolderForAdapterPosition(0).itemView;
        // Stopped after the tab has loaded, so only the mark request fails.
        PortalServer.stop();
        try {
            ali.findViewById(R.id.btAttTabPresent).performClick();
            waitFor(() -> "Attendance not marked for Ali Raza\n Please try again".equals(ShadowToast.getTextOfLatestToast()));
            // A failed mark changes neither the row's status nor the counts.
            assertEquals("Unmarked", text(ali, R.id.txtAttTabStatus));
            assertCounts(tab, "0", "0", "2");
        } finally {
            PortalServer.start();
        }
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnState() {
        // the four classes once more, so that scrolled rows reuse the views of other kinds
        JsonArray classes = PortalServer.records().getAsJsonArray("Classes");
        for (int i = 0; i < 4; i++) {
            JsonObject copy = classes.get(i % 4).getAsJsonObject().deepCopy();
            copy.addProperty("Unid", 30000 + i);
            classes.add(copy);
        }
        TeacherDashBoard board = signIn(false);
        passTime(0);
        shownFragment(board).getView().findViewById(R.id.tchrDashFragLlTimeTable).performClick();
        passTime(0);
        RecyclerView rv = shownFragment(board).getView().findViewById(R.id.teacherTimeTableRecyclerView);
        // Eight rows, with at least one child laid out, before scrolling begins.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 8 && rv.getChildCount() > 0);
        TextView blinking = null;
        // Steps 0 to 10 scroll down by half the list's height and steps 11 to 22 scroll up, so
        // rows are checked before each of 23 moves and views bound for one kind are reused for
        // others.
        for (int step = 0; step <= 22; step++) {
            blinking = checkRows(rv, blinking);
            rv.scrollBy(0, step < 11 ? rv.getHeight() / 2 : -rv.getHeight() / 2);
        }
        // while a not-allowed row on the screen blinks twice more, the rows shown keep to their own kind
        blinking = checkRows(rv, notAllowedOnScreen(rv));
        for (int i = 0; i < 2; i++) {
            int colour = blinking.getCurrentTextColor();
            TextView clock = blinking;
            // Each pass waits for one change of the notice's colour, so two blinks happen while
            // the shown rows are checked again.
            waitFor(() -> clock.getCurrentTextColor() != colour);
        }
        checkRows(rv, blinking);
    }

    /** The rows shown: Open only on the open kind, the merged text only on merged, the not-allowed text only on not allowed (waited for). */
    private static TextView checkRows(RecyclerView rv, TextView blinking) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // The row's kind from its adapter position modulo 4, for example position 6 gives 6 %
            // 4 = 2, the not-allowed kind.
            int kind = rv.getChildViewHolder(row).getAdapterPosition() % 4;
            assertEquals(kind == 0, visible(row, R.id.thrSingleBtOpenClass));
            assertEquals(kind == 1, visible(row, R.id.thrSingleMergedText));
            TextView notAllowed = row.findViewById(R.id.thrSingleTxtNotAllowed);
            if (kind == 2) {
                // The notice may be shown a little after binding, so a not-allowed row is waited
                // on before its visibility is asserted.
                waitFor(() -> notAllowed.getVisibility() == View.VISIBLE);
                blinking = notAllowed;
            }
            assertEquals(kind == 2, notAllowed.getVisibility() == View.VISIBLE);
        }
        // Returns the last not-allowed notice seen, or the one passed in if no such row is on
        // screen.
        return blinking;
    }

    private static void assertCounts(Fragment tab, String present, String absent, String unmarked) {
        // The three counts are compared as the texts shown, not as numbers.
        assertEquals(present, text(tab.getView(), R.id.presentValue));
        assertEquals(absent, text(tab.getView(), R.id.absentValue));
        assertEquals(unmarked, text(tab.getView(), R.id.unmarkedValue));
    }
}
