/*
 * Drives the student dashboard's bottom navigation under Robolectric. The portal's answers come
 * from PortalServer records. Each test signs a seeded login in through TestSupport.signIn and
 * waits for the home page in testingFrameLayout. It then taps dashboard tiles or bottom tabs and
 * reads the views of whatever fragment replaced the page. The helpers form a chain: page finds the
 * current fragment, tab clicks and polls until the new fragment's list reports an exact row count,
 * and item forces a layout pass so that row views exist before text reads them. Some tests edit
 * PortalServer.records before or between requests to shape the answers, and one stops the server
 * and restarts it in a finally block.
 */
package isp.asimjunaid.ispmultanportal;

import static isp.asimjunaid.ispmultanportal.TestSupport.next;
import static isp.asimjunaid.ispmultanportal.TestSupport.signIn;
import static isp.asimjunaid.ispmultanportal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import isp.asimjunaid.ispmultanportal.ConvertedFragments.AccountsFragmentC;
import isp.asimjunaid.ispmultanportal.ConvertedFragments.NewLmsC;
import isp.asimjunaid.ispmultanportal.ConvertedFragments.TimeTableFragmentC;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.MyProfileActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.TimeTableActivity;
import isp.asimjunaid.ispmultanportal.Fragments.DashboardFragment;
import isp.asimjunaid.ispmultanportal.N_Notification.Dialog_NotificationForMain;
import isp.asimjunaid.ispmultanportal.bottomNavTesting.BottomNavBlueSkyAttendance;
import isp.asimjunaid.ispmultanportal.bottomNavTesting.BottomNavBlueSkyBtHome;
import isp.asimjunaid.ispmultanportal.bottomNavTesting.BottomNavBlueSkyMyResult;
import isp.asimjunaid.ispmultanportal.bottomNavTesting.BottomNavBlueSkyReceivedMsg;
import isp.asimjunaid.ispmultanportal.bottomNavTesting.BottomNavBlueSkyStdFile;
import standin.PortalServer;

/** The student dashboard's bottom navigation (theme "2"): Home and its tiles, and the four other tabs. */
@RunWith(RobolectricTestRunner.class)
public class BottomNavigationTest {

    /**
     * Runs before every test. Several tests mutate PortalServer.records or leave activities
     * behind, so each one must begin from whatever TestSupport.fresh sets up and not from the
     * previous test's state.
     */
    @Before
    public void setUp() {
        TestSupport.fresh();
    }

    /** Ali signed in with his login notice already read, so the dashboard stays in front. */
    private static MyNavigationActivity ali() {
        ((JsonObject) PortalServer.records().getAsJsonArray("Notes").get(0)).addProperty("AtLogin", false);
        // The record edit must happen before signing in, because the dashboard only opens the
        // notice while signing in. home returns only once the home page has a view.
        return home("bscs19045", "ali@123");
    }

    /**
     * Signs in, then polls until the home page both sits in testingFrameLayout and has a view, so
     * callers can use page(nav).getView() at once.
     */
    private static MyNavigationActivity home(String user, String password) {
        MyNavigationActivity nav = signIn(user, password);
        // Both checks are needed: the fragment can already be in the container before its view has
        // been created.
        waitFor(() -> page(nav) instanceof BottomNavBlueSkyBtHome && page(nav).getView() != null);
        return nav;
    }

    /** The page in the activity's testingFrameLayout. */
    private static Fragment page(AppCompatActivity activity) {
        // Returns null when the container is empty. Every caller tests it with instanceof, which
        // is false for null, so the polls keep waiting instead of throwing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.testingFrameLayout);
    }

    /** Taps a bottom tab and waits until its page has come in and filled its list. */
    private static <T extends Fragment> T tab(MyNavigationActivity nav, int item, Class<T> type, int listId, int rows) {
        // Clicks the bottom navigation item's own view, so the app's item-selected handling runs
        // as it would for a user tap.
        nav.findViewById(item).performClick();
        // Waits for both the page type and the exact row count. count returns -1 until an adapter
        // is set, so rows = 0 waits for an attached empty adapter rather than for a blank page.
        waitFor(() -> type.isInstance(page(nav)) && count(page(nav).getView(), listId) == rows);
        return type.cast(page(nav));
    }

    /** Rows in the page's list; -1 while the page has no view or the list no adapter. */
    private static int count(View root, int listId) {
        // The fragment may be in the container before onCreateView has run, so a missing root
        // counts as "not loaded".
        if (root == null) {
            return -1;
        }
        RecyclerView list = root.findViewById(listId);
        // Uses -1 for "no adapter yet" so that it is never confused with a real empty list of 0
        // rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The list's row at position, after a layout pass. */
    private static View item(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // A RecyclerView binds no view holders until it is measured and laid out. Without this
        // pass findViewHolderForAdapterPosition would return null. The fixed 1000 by 2000 size
        // gives the list room to bind the rows these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // If the position is not bound after layout, this throws a NullPointerException rather
        // than returning null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String row(View root, int listId, int position, int id) {
        // Lays the list out and reads one TextView inside the row at position.
        return text(item(root, listId, position), id);
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView, which makes a wrong layout id fail
        // loudly.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeGreetsWithNameAndBalanceAndOpensTheUnreadLoginNotice() {
        // Calls home directly instead of ali, so the login notice stays unread and its dialog
        // opens over the dashboard.
        MyNavigationActivity nav = home("bscs19045", "ali@123");
        View home = page(nav).getView();
        assertEquals("Hello Ali Raza,", text(home, R.id.blueSkyDashFragTxtName));
        assertEquals("Balance Rs: 40500.0", text(home, R.id.blueskyDashFragTxtBalance));
        // The notice dialog goes into fragment_container, separate from testingFrameLayout, and
        // can arrive after the home page, so it is polled for.
        waitFor(() -> nav.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Dialog_NotificationForMain);
        // The dialog receives the notice's id through the nNotId argument.
        assertEquals("301", nav.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getArguments().getString("nNotId"));
    }

    @Test
    public void myProfileTileShowsTheProfile() {
        MyNavigationActivity nav = ali();
        // This tile starts a new activity rather than swapping the page. next then picks up the
        // activity that the click started.
        page(nav).getView().findViewById(R.id.blueSkyDashFragLlMyProfile).performClick();
        MyProfileActivity profile = next(nav, MyProfileActivity.class);
        // The profile fields are filled only after the portal answers. A non-empty address is
        // taken as the sign that the answer has been shown.
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.mpaTxtProfAddress).length() > 0);
        View v = profile.getWindow().getDecorView();
        assertEquals("Ali Raza", text(v, R.id.mpaTxtProfName));
        assertEquals("BSCS-19-045", text(v, R.id.mpaTxtProfRegNo));
        assertEquals("09-May-2001", text(v, R.id.mpaTxtProfDOB));
    }

    @Test
    public void accountTileListsTheFeesWithTheRunningBalance() {
        MyNavigationActivity nav = ali();
        page(nav).getView().findViewById(R.id.blueSkyDashFragLlAccount).performClick();
        // The account tile swaps AccountsFragmentC into testingFrameLayout in place. Four table
        // children means a header row plus the three fee rows the loop reads at i + 1.
        waitFor(() -> page(nav) instanceof AccountsFragmentC && page(nav).getView() != null
                && ((TableLayout) page(nav).getView().findViewById(R.id.mainTableId)).getChildCount() == 4);
        TableLayout table = page(nav).getView().findViewById(R.id.mainTableId);
        String[] balances = {"0.0", "40000.0", "40500.0"};
        for (int i = 0; i < 3; i++) {
            // Column 5 of each fee row holds the running balance, which grows row by row to the
            // total that the home page shows.
            assertEquals(balances[i], ((TextView) ((TableRow) table.getChildAt(i + 1)).getChildAt(5)).getText().toString());
        }
        // Row 2 is the second fee row; column 0 holds its title and column 1 its date.
        assertEquals("Semester 8 Tuition Fee", ((TextView) ((TableRow) table.getChildAt(2)).getChildAt(0)).getText().toString());
        assertEquals("15/08/2024", ((TextView) ((TableRow) table.getChildAt(2)).getChildAt(1)).getText().toString());
    }

    @Test
    public void timeTableTileListsTheLoginsClasses() {
        MyNavigationActivity nav = ali();
        page(nav).getView().findViewById(R.id.blueSkyDashFragLlTimeTable).performClick();
        // The time table tile also swaps the page in place; the poll waits for all three classes.
        waitFor(() -> page(nav) instanceof TimeTableFragmentC && count(page(nav).getView(), R.id.ttaRecyclerViewId) == 3);
        View v = page(nav).getView();
        assertEquals("Data Structures", row(v, R.id.ttaRecyclerViewId, 0, R.id.txtTtrSubject));
        // toUpperCase keeps the check independent of the case the time formatter gives AM/PM.
        assertEquals("09:00 AM", row(v, R.id.ttaRecyclerViewId, 0, R.id.txtTtrStartTime).toUpperCase());
        assertEquals("(Mon,Wed)", row(v, R.id.ttaRecyclerViewId, 0, R.id.txtTtrDay));
        assertEquals("In Campus", row(v, R.id.ttaRecyclerViewId, 0, R.id.txtTtrInCampus));
        assertEquals("Online", row(v, R.id.ttaRecyclerViewId, 1, R.id.txtTtrInCampus));
        // The no-data layout stays hidden once the list has rows.
        assertFalse(v.findViewById(R.id.ttLinearIdNoData).isShown());
    }

    @Test
    public void lmsTileOpensTheTimeTableWhoseRowOpensThatClassesLms() {
        MyNavigationActivity nav = ali();
        page(nav).getView().findViewById(R.id.blueSkyDashFragLlLMS).performClick();
        // Unlike the time table tile, the LMS tile starts TimeTableActivity. That activity hosts
        // TimeTableFragmentC in its own testingFrameLayout, which page can read because it accepts
        // any AppCompatActivity.
        TimeTableActivity timeTable = next(nav, TimeTableActivity.class);
        waitFor(() -> page(timeTable) instanceof TimeTableFragmentC && count(page(timeTable).getView(), R.id.ttaRecyclerViewId) == 3);
        View v = page(timeTable).getView();
        // The row's LMS button, not the row itself, opens the class's LMS page. item lays the list
        // out first so the button exists.
        item(v, R.id.ttaRecyclerViewId, 0).findViewById(R.id.btTtrOpenLMS).performClick();
        waitFor(() -> page(timeTable) instanceof NewLmsC && count(page(timeTable).getView(), R.id.newLmsTimelineRV) == 4);
        // The LMS page gets the tapped class's id through its Unid argument.
        assertEquals("21854", page(timeTable).getArguments().getString("Unid"));
    }

    @Test
    public void attendanceTabShowsTheLectureRowsOfEachOfTheStudentsClasses() {
        // This login has two classes, whose attendance answers fill six rows together.
        MyNavigationActivity nav = home("bscs19051", "bilal@123");
        View v = tab(nav, R.id.nav_bottom_attendance, BottomNavBlueSkyAttendance.class, R.id.attendanceRecyclerViewId, 6).getView();
        Set<String> rows = new TreeSet<>(); // the classes' answers may come in either order
        for (int i = 0; i < 6; i++) {
            // substring(0, 10) keeps only the leading date part of the row's longer timestamp
            // text.
            rows.add(row(v, R.id.attendanceRecyclerViewId, i, R.id.singleAttSubjectTxtSubject) + " " + row(v, R.id.attendanceRecyclerViewId, i, R.id.singleAttSubjectTxtDate).substring(0, 10)
                    + " " + row(v, R.id.attendanceRecyclerViewId, i, R.id.singleAttSubjectTxtStatus));
        }
        assertEquals(new TreeSet<>(Arrays.asList("Data Structures 2024-03-04 Absent", "Data Structures 2024-03-06 Present", "Data Structures 2024-03-11 Present",
                "Data Structures 2024-03-13 Present", "Database Systems 2024-03-05 Present", "Database Systems 2024-03-12 Absent")), rows);
    }

    @Test
    public void resultTabListsEachGradeAndSkipsRla() {
        MyNavigationActivity nav = ali();
        // Only two result rows are expected.
        View v = tab(nav, R.id.nav_bottom_result, BottomNavBlueSkyMyResult.class, R.id.recyclerViewResult, 2).getView();
        assertEquals("Data Structures", row(v, R.id.recyclerViewResult, 0, R.id.singleResultSubjectName));
        assertEquals("A-", row(v, R.id.recyclerViewResult, 0, R.id.singleResultMarks));
        assertEquals("Linear Algebra", row(v, R.id.recyclerViewResult, 1, R.id.singleResultSubjectName));
        assertEquals("B+", row(v, R.id.recyclerViewResult, 1, R.id.singleResultMarks));
        // The "not announced" text stays hidden when grades exist.
        assertFalse(v.findViewById(R.id.resultNotAnnouncedTxt).isShown());
    }

    @Test
    public void studentFileTabListsTheMissingDocuments() {
        MyNavigationActivity nav = ali();
        View v = tab(nav, R.id.nav_bottom_stdfile, BottomNavBlueSkyStdFile.class, R.id.blueSkyStdFileRecyclerView, 3).getView();
        // Only the start of the heading is checked.
        assertTrue(text(v, R.id.blueSkyStdFileStdName).startsWith("Dear Ali Raza Your following documents are missing"));
        assertEquals("Your Matric Document Is Missing.", row(v, R.id.blueSkyStdFileRecyclerView, 0, R.id.stdFile_singleTxt));
        assertEquals("Your Photo Is Missing.", row(v, R.id.blueSkyStdFileRecyclerView, 1, R.id.stdFile_singleTxt));
        assertEquals("Your CNIC Document Is Missing.", row(v, R.id.blueSkyStdFileRecyclerView, 2, R.id.stdFile_singleTxt));
        // The footer comes from the responsbility string resource when documents are missing; the
        // empty file shows file_complete instead.
        assertEquals(nav.getString(R.string.responsbility), text(v, R.id.blueSkyStdFileTxtFooter));
    }

    @Test
    public void receivedMessagesTabListsTheMessagesAndSearchNarrowsThemInAnyCase() {
        MyNavigationActivity nav = ali();
        View v = tab(nav, R.id.nav_bottom_receivedMsg, BottomNavBlueSkyReceivedMsg.class, R.id.blueSkyRecMsgRecyclerView, 2).getView();
        assertTrue(row(v, R.id.blueSkyRecMsgRecyclerView, 0, R.id.bottomNavTxtSingleMsg).startsWith("Dear Ali Raza, your Semester 8 fee voucher"));
        assertEquals("02-03-2024 10:15 AM", row(v, R.id.blueSkyRecMsgRecyclerView, 0, R.id.bottomNavTxtSingleMsgTime).toUpperCase());
        ((EditText) v.findViewById(R.id.blueSkyRecMsgEtSearch)).setText("ROOM 14");
        // No waitFor here: the filter runs inside setText. The count is read straight after, and
        // an upper-case query still matches a lower-case message.
        assertEquals(1, count(v, R.id.blueSkyRecMsgRecyclerView));
        assertEquals("Data Structures class on Monday is moved to Room 14.", row(v, R.id.blueSkyRecMsgRecyclerView, 0, R.id.bottomNavTxtSingleMsg));
        ((EditText) v.findViewById(R.id.blueSkyRecMsgEtSearch)).setText("");
        // Clearing the search brings back both messages.
        assertEquals(2, count(v, R.id.blueSkyRecMsgRecyclerView));
    }

    @Test
    public void studentWithNoRecordsSeesEveryNoDataView() {
        // This login has no fees, classes, results, documents or messages.
        MyNavigationActivity nav = home("bba20112", "sara@123");
        // No unread login notice is shown here, so fragment_container still holds
        // DashboardFragment.
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);
        assertEquals("Balance Rs: 0.0", text(page(nav).getView(), R.id.blueskyDashFragTxtBalance));
        page(nav).getView().findViewById(R.id.blueSkyDashFragLlTimeTable).performClick();
        // Only a view is awaited, not a row count, because the empty time table is checked through
        // its no-data layout.
        waitFor(() -> page(nav) instanceof TimeTableFragmentC && page(nav).getView() != null);
        assertTrue(page(nav).getView().findViewById(R.id.ttLinearIdNoData).isShown());
        nav.findViewById(R.id.nav_bottom_result).performClick();
        waitFor(() -> page(nav) instanceof BottomNavBlueSkyMyResult && page(nav).getView() != null);
        assertTrue(page(nav).getView().findViewById(R.id.resultNotAnnouncedTxt).isShown());
        // rows = 0 makes tab wait for an attached adapter with no items.
        View file = tab(nav, R.id.nav_bottom_stdfile, BottomNavBlueSkyStdFile.class, R.id.blueSkyStdFileRecyclerView, 0).getView();
        assertEquals(nav.getString(R.string.file_complete), text(file, R.id.blueSkyStdFileTxtFooter));
        // The return value is unused. The call passes only if an empty message list with an
        // adapter appears.
        tab(nav, R.id.nav_bottom_receivedMsg, BottomNavBlueSkyReceivedMsg.class, R.id.blueSkyRecMsgRecyclerView, 0);
    }

    @Test
    public void backToAPageShowsEachRowOnce() {
        // Builds a back stack of five pages: home, time table, student file, received messages,
        // attendance and result.
        MyNavigationActivity nav = ali();
        page(nav).getView().findViewById(R.id.blueSkyDashFragLlTimeTable).performClick();
        waitFor(() -> page(nav) instanceof TimeTableFragmentC && count(page(nav).getView(), R.id.ttaRecyclerViewId) == 3);
        tab(nav, R.id.nav_bottom_stdfile, BottomNavBlueSkyStdFile.class, R.id.blueSkyStdFileRecyclerView, 3);
        tab(nav, R.id.nav_bottom_receivedMsg, BottomNavBlueSkyReceivedMsg.class, R.id.blueSkyRecMsgRecyclerView, 2);
        // The signed-in login's attendance gives seven rows.
        tab(nav, R.id.nav_bottom_attendance, BottomNavBlueSkyAttendance.class, R.id.attendanceRecyclerViewId, 7);
        tab(nav, R.id.nav_bottom_result, BottomNavBlueSkyMyResult.class, R.id.recyclerViewResult, 2);
        // Each pair is a list id and its row count, in the reverse order of the visits, matching
        // what each Back should bring up.
        int[][] back = {{R.id.attendanceRecyclerViewId, 7}, {R.id.blueSkyRecMsgRecyclerView, 2}, {R.id.blueSkyStdFileRecyclerView, 3}, {R.id.ttaRecyclerViewId, 3}};
        for (int[] page : back) {
            nav.onBackPressed();
            // The poll waits for at least the expected count. The exact assertEquals that follows
            // then catches a page that reloaded and appended its rows a second time, rather than
            // leaving the poll hanging.
            waitFor(() -> page(nav).getView() != null && page(nav).getView().findViewById(page[0]) != null
                    && count(page(nav).getView(), page[0]) >= page[1]);
            assertEquals(page[1], count(page(nav).getView(), page[0]));
        }
    }

    @Test
    public void backToTheStudentFileShowsTheFileAsItIsNow() {
        MyNavigationActivity nav = ali();
        tab(nav, R.id.nav_bottom_stdfile, BottomNavBlueSkyStdFile.class, R.id.blueSkyStdFileRecyclerView, 3);
        // Empties the first student's missing documents after the first visit. A page that showed
        // its old rows on Back would still have three.
        PortalServer.records().getAsJsonArray("Students").get(0).getAsJsonObject().add("MissingDocuments", new com.google.gson.JsonArray());
        tab(nav, R.id.nav_bottom_result, BottomNavBlueSkyMyResult.class, R.id.recyclerViewResult, 2);
        nav.onBackPressed();
        // Zero rows on return shows that the page asked the portal again.
        waitFor(() -> page(nav) instanceof BottomNavBlueSkyStdFile && count(page(nav).getView(), R.id.blueSkyStdFileRecyclerView) == 0);
        assertEquals(nav.getString(R.string.file_complete), text(page(nav).getView(), R.id.blueSkyStdFileTxtFooter));
    }

    @Test
    public void leavingReceivedMessagesBeforeTheirRequestFailsKeepsTheAppRunning() throws InterruptedException {
        MyNavigationActivity nav = ali();
        // Waits for the sign-in progress dialog to close, so the dialog the tab opens is the one
        // getLatestDialog returns below.
        waitFor(() -> !nav.progressDialog.isShowing());
        // With the server stopped, the messages request can only fail.
        PortalServer.stop();
        try {
            nav.findViewById(R.id.nav_bottom_receivedMsg).performClick();
            // Runs the pending transaction so the new page is attached and its request has started
            // before the sleep.
            nav.getSupportFragmentManager().executePendingTransactions();
            Thread.sleep(1000); // the unreachable portal's failure is on its way back
            org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel(); // Back closes "Please Wait....."
            nav.onBackPressed(); // and Back again leaves the page
            // The page has already gone back to home before the failure has been handled.
            assertTrue(page(nav) instanceof BottomNavBlueSkyBtHome);
            // Runs the pending tasks, which delivers the failure to a page that has been left. The
            // test passes if nothing throws.
            TestSupport.passTime(0);
        } finally {
            // Restarted in finally so that later tests still have a portal even when an assertion
            // above fails.
            PortalServer.start();
        }
    }

    @Test
    public void homeTabGetsTheLoginsDetailsAndBackFromItShowsTheEarlierTabAlone() {
        MyNavigationActivity nav = ali();
        tab(nav, R.id.nav_bottom_result, BottomNavBlueSkyMyResult.class, R.id.recyclerViewResult, 2);
        // The home tab brings a home page that carries arguments taken from the login.
        nav.findViewById(R.id.nav_bottom_home).performClick();
        waitFor(() -> page(nav) instanceof BottomNavBlueSkyBtHome && page(nav).getView() != null);
        // The status and regNo arguments are read together from the new home page.
        assertEquals("None BSCS-19-045", page(nav).getArguments().getString("status") + " " + page(nav).getArguments().getString("regNo"));
        nav.onBackPressed();
        waitFor(() -> page(nav) instanceof BottomNavBlueSkyMyResult && count(page(nav).getView(), R.id.recyclerViewResult) == 2);
        // A single child in testingFrameLayout shows that the home page's view was removed, not
        // left stacked over the result page.
        assertEquals(1, ((ViewGroup) nav.findViewById(R.id.testingFrameLayout)).getChildCount());
    }
}
