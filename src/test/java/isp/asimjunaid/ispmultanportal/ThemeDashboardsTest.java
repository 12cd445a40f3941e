/*
 * Robolectric tests that sign a student in, choose a dashboard theme from the navigation drawer,
 * and then open each dashboard entry, checking the screens against the data the portal server
 * returns. Each test runs signIn, then dashboard (drawer Theme, a theme button, drawer Dashboard),
 * then a grid tile, a button or the bottom navigation, then next to reach the opened activity,
 * which it reads through rows and text. Theme 0 gives a seven-tile grid, theme 1 a set of buttons
 * and theme 2 a bottom navigation bar. setUp calls TestSupport.fresh before every test, and two
 * tests change the server during the test: one edits its records, the other stops it.
 */
package isp.asimjunaid.ispmultanportal;

import static isp.asimjunaid.ispmultanportal.TestSupport.next;
import static isp.asimjunaid.ispmultanportal.TestSupport.passTime;
import static isp.asimjunaid.ispmultanportal.TestSupport.shown;
import static isp.asimjunaid.ispmultanportal.TestSupport.signIn;
import static isp.asimjunaid.ispmultanportal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import isp.asimjunaid.ispmultanportal.DashBoardActivities.AddAcademicData;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.AttendanceActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.AttendanceDetail.AttendanceDetailsActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.MyAccountsActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.MyProfileActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.MyResultActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.MyStudentFileActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.TimeTableActivity;
import isp.asimjunaid.ispmultanportal.Fragments.ThemeFragment;
import isp.asimjunaid.ispmultanportal.Messages.ClassChatActivity;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;
import isp.asimjunaid.ispmultanportal.bottomNavTesting.BottomNavBlueSkyBtHome;
import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeDashboardsTest {

    @Before
    public void setUp() {
        TestSupport.fresh();
    }

    /**
     * Runs a drawer menu item as if it were tapped; flag 0 asks performIdentifierAction for no
     * special handling. The passTime(0) call comes before any caller reads the fragment container,
     * as dashboard does straight after.
     */
    private static void drawer(MyNavigationActivity nav, int id) {
        ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        passTime(0);
    }

    /** Drawer Theme, the given theme button, then drawer Dashboard: returns the dashboard's view. */
    private static View dashboard(MyNavigationActivity nav, int themeButton) {
        drawer(nav, R.id.nav_theme);
        // The theme button lives on the Theme fragment's view, so the drawer step above must come
        // first. This click is what changes SharedPrefManager's theme value, as
        // themeButtonsChooseTheDashboard checks.
        nav.findViewById(themeButton).performClick();
        drawer(nav, R.id.nav_dashboard);
        // The returned view differs by theme: a grid for fragThemeSetting0, a set of buttons for
        // fragThemeSetting1 and a bottom navigation bar for themeTesting.
        return nav.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private static void tile(View grid, int position) {
        GridView gridView = grid.findViewById(R.id.fragDashGridViewId);
        // A GridView makes no child views until it is measured and laid out. A fixed 1000 by 4000
        // pixel box is used so that all seven tiles get children, and getChildAt(position) can
        // then find the tile.
        gridView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        gridView.layout(0, 0, 1000, 4000);
        // position is passed as both the position and the id. Tile positions follow the order
        // checked in themeButtonsChooseTheDashboard, so 2 is Attendance and 6 is LMS.
        gridView.performItemClick(gridView.getChildAt(position), position, position);
    }

    private static List<View> rows(Activity activity, int recyclerId) {
        RecyclerView rv = activity.findViewById(recyclerId);
        // The adapter is attached only once the activity's data has arrived, so the list is read
        // after that.
        waitFor(() -> rv.getAdapter() != null);
        // Measuring and laying out creates the view holders. Every row must fit inside the 4000
        // pixels, or findViewHolderForAdapterPosition gives null and reading itemView throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        List<View> out = new ArrayList<>();
        // An empty adapter gives an empty list, which completeStudentFileSaysSo relies on.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return out;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if
        // root holds no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void themeButtonsChooseTheDashboard() {
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        drawer(nav, R.id.nav_theme);
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ThemeFragment);
        assertEquals("Theme", nav.getTitle().toString());

        // Theme 0 shows the grid dashboard with the student's name, a status line, the default
        // student image and seven tiles.
        View grid = dashboard(nav, R.id.fragThemeSetting0);
        assertEquals("Theme Applied", ShadowToast.getTextOfLatestToast());
        // The theme is kept as the strings "0", "1" and "2", one for each theme button used in
        // this test.
        assertEquals("0", SharedPrefManager.getInstance(nav).getThemeValue());
        assertEquals("Sara Khan", text(grid, R.id.fragDashTxtNameId));
        assertEquals("Status: None", text(grid, R.id.fragDashTxtStatus));
        assertEquals(R.drawable.std_image, shadowOf(((android.widget.ImageView) grid.findViewById(R.id.fragDashImageViewId)).getDrawable()).getCreatedFromResId());
        String[] names = {"Profile", "Time Table", "Attendance", "Accounts", "Result", "Student File", "LMS"};
        GridView gridView = grid.findViewById(R.id.fragDashGridViewId);
        assertEquals(7, gridView.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            // getView with a null convertView builds each tile afresh, so the labels are read
            // without laying out the grid.
            assertEquals(names[i], text(gridView.getAdapter().getView(i, null, gridView), R.id.singleTxtId));
        }

        View buttons = dashboard(nav, R.id.fragThemeSetting1);
        assertEquals("1", SharedPrefManager.getInstance(nav).getThemeValue());
        // The sign-in name bba20112 appears as BBA-20-112 on the line after the student's name on
        // the theme 1 profile button.
        assertEquals("Sara Khan\nBBA-20-112", text(buttons, R.id.fragThemeBtProfile));
        for (int id : new int[]{R.id.fragThemeBtTimeTable, R.id.fragThemeBtAttendance, R.id.fragThemeBtAccounts, R.id.fragThemeBtMyResult,
                R.id.fragThemeBtMyStudentFile, R.id.fragThemeBtLMS, R.id.fragThemeBtChat, R.id.fragThemeBtPdfUpload}) {
            // isShown is true only when the view and all its parents are visible and attached, so
            // every button must really be on screen.
            assertTrue(buttons.findViewById(id).isShown());
        }

        View bottom = dashboard(nav, R.id.themeTesting);
        assertEquals("Testing", ShadowToast.getTextOfLatestToast());
        assertEquals("2", SharedPrefManager.getInstance(nav).getThemeValue());
        // Theme 2 opens on its home item, with BottomNavBlueSkyBtHome loaded into the inner
        // testingFrameLayout.
        assertEquals(R.id.nav_bottom_home, ((BottomNavigationView) bottom.findViewById(R.id.bottom_navigationId)).getSelectedItemId());
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id.testingFrameLayout) instanceof BottomNavBlueSkyBtHome);
    }

    @Test
    public void profileOpensFromGridAndButton() {
        MyNavigationActivity nav = signIn("bscs19045", "ali@123");
        // The same profile is reached from grid tile 0 (theme 0) and from the profile button
        // (theme 1).
        tile(dashboard(nav, R.id.fragThemeSetting0), 0);
        MyProfileActivity fromGrid = next(nav, MyProfileActivity.class);
        // The profile text fills in after the activity starts, so it is polled with waitFor rather
        // than read at once.
        waitFor(() -> text(fromGrid.getWindow().getDecorView(), R.id.mpaTxtProfName).equals("Ali Raza"));
        dashboard(nav, R.id.fragThemeSetting1).findViewById(R.id.fragThemeBtProfile).performClick();
        MyProfileActivity fromButton = next(nav, MyProfileActivity.class);
        waitFor(() -> text(fromButton.getWindow().getDecorView(), R.id.mpaTxtProfRegNo).equals("BSCS-19-045"));
    }

    @Test
    public void timeTableListsTheClasses() {
        MyNavigationActivity nav = signIn("bscs19045", "ali@123");
        // Tile 1 is Time Table. The bscs19045 account has three classes, listed with Data
        // Structures first and Linear Algebra last.
        tile(dashboard(nav, R.id.fragThemeSetting0), 1);
        TimeTableActivity timeTable = next(nav, TimeTableActivity.class);
        List<View> rows = rows(timeTable, R.id.ttaRecyclerViewId);
        assertEquals(3, rows.size());
        assertEquals("Data Structures", text(rows.get(0), R.id.txtTtrSubject));
        assertEquals("Linear Algebra", text(rows.get(2), R.id.txtTtrSubject));
    }

    @Test
    public void attendanceListsSubjectsAndTheirLectures() {
        MyNavigationActivity nav = signIn("bscs19045", "ali@123");
        dashboard(nav, R.id.fragThemeSetting1).findViewById(R.id.fragThemeBtAttendance).performClick();
        AttendanceActivity attendance = next(nav, AttendanceActivity.class);
        List<View> rows = rows(attendance, R.id.attendanceRecyclerViewId);
        assertEquals(2, rows.size());
        // Each row reads subject(attended/total): Data Structures was attended in 3 of its 4
        // lectures.
        assertEquals("Data Structures(3/4)", text(rows.get(0), R.id.singleAttendanceTxtId));
        assertEquals("Operating Systems(2/3)", text(rows.get(1), R.id.singleAttendanceTxtId));
        ProgressBar bar = rows.get(1).findViewById(R.id.singleAttendancePbId);
        // The bar's max is the lecture count and its progress the lectures attended, here 2 of 3
        // for Operating Systems.
        assertEquals(3, bar.getMax());
        assertEquals(2, bar.getProgress());
        assertFalse(shown(attendance, R.id.aaLinearIdNoData));

        // The row's button opens the lecture list for that subject only.
        rows.get(0).findViewById(R.id.singleAttendanceBt).performClick();
        AttendanceDetailsActivity details = next(attendance, AttendanceDetailsActivity.class);
        List<View> lectures = rows(details, R.id.attendanceDetailsRecyclerViewId);
        assertEquals(4, lectures.size());
        String[] status = {"P", "P", "A", "P"};
        for (int i = 0; i < 4; i++) {
            assertEquals("Data Structures", text(lectures.get(i), R.id.singleAttendanceDetailTxtSubject));
            // Lectures are numbered from 1 in list order. The statuses P, P, A, P make up the 3 of
            // 4 shown on the summary row.
            assertEquals(String.valueOf(i + 1), text(lectures.get(i), R.id.singleAttendanceDetailTxtLecture));
            assertEquals(status[i], text(lectures.get(i), R.id.singleAttendanceDetailTxtStatus));
            // The status cell of an absent lecture is red, and every other status cell is green.
            int colour = status[i].equals("A") ? R.color.colorRed : R.color.colorGreen;
            assertEquals(details.getResources().getColor(colour),
                    ((ColorDrawable) lectures.get(i).findViewById(R.id.singleAttendanceDetailTxtStatus).getBackground()).getColor());
        }
        // Lecture dates show as day, short month name and year.
        assertEquals("11-Mar-2024", text(lectures.get(2), R.id.singleAttendanceDetailTxtDate));
    }

    @Test
    public void attendanceWithoutRecordsShowsTheNoDataPanel() {
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        tile(dashboard(nav, R.id.fragThemeSetting0), 2);
        AttendanceActivity attendance = next(nav, AttendanceActivity.class);
        // With no attendance records, the no-data panel appears once loading finishes and the
        // progress dialog is closed.
        waitFor(() -> shown(attendance, R.id.aaLinearIdNoData));
        assertEquals(100, ((ProgressBar) attendance.findViewById(R.id.testAttendancePbId)).getProgress());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountsShowTheFeeRowsWithTheRunningBalance() {
        MyNavigationActivity nav = signIn("bscs19045", "ali@123");
        tile(dashboard(nav, R.id.fragThemeSetting0), 3);
        MyAccountsActivity accounts = next(nav, MyAccountsActivity.class);
        TableLayout table = accounts.findViewById(R.id.maaTableId);
        // Child 0 is the header row, so four children mean three fee rows; waitFor covers the
        // load.
        waitFor(() -> table.getChildCount() == 4);
        // The columns are title, due date, voucher, amount, paid and a running balance that adds
        // amount minus paid row by row: 85000-85000 = 0.0, then 0+85000-45000 = 40000.0, then
        // 40000+500-0 = 40500.0. A fee without a voucher shows an empty cell.
        String[][] expected = {
                {"Semester 7 Tuition Fee", "15/02/2024", "PV-240115-0451", "85000", "85000", "0.0"},
                {"Semester 8 Tuition Fee", "15/08/2024", "PV-240715-0451", "85000", "45000", "40000.0"},
                {"Library Fine", "10/03/2024", "", "500", "0", "40500.0"}};
        for (int r = 0; r < 3; r++) {
            // r + 1 skips the header row.
            TableRow row = (TableRow) table.getChildAt(r + 1);
            for (int c = 0; c < 6; c++) {
                assertEquals(expected[r][c], ((TextView) row.getChildAt(c)).getText().toString());
            }
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountsWithoutFeeRowsCloseTheProgressDialog() {
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        dashboard(nav, R.id.fragThemeSetting1).findViewById(R.id.fragThemeBtAccounts).performClick();
        MyAccountsActivity accounts = next(nav, MyAccountsActivity.class);
        // A ProgressDialog is on screen as the activity opens. It must close even when no fee rows
        // come back, which leaves only the header row.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        waitFor(() -> !progress.isShowing());
        assertEquals(1, ((TableLayout) accounts.findViewById(R.id.maaTableId)).getChildCount());
    }

    @Test
    public void resultShowsItsLayout() {
        MyNavigationActivity nav = signIn("bscs19045", "ali@123");
        tile(dashboard(nav, R.id.fragThemeSetting0), 4);
        MyResultActivity result = next(nav, MyResultActivity.class);
        ViewGroup content = result.findViewById(android.R.id.content);
        // The message is read as the first child of the layout root inside android.R.id.content.
        assertEquals("No result to show yet.", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void studentFileListsTheMissingDocuments() {
        MyNavigationActivity nav = signIn("bscs19045", "ali@123");
        tile(dashboard(nav, R.id.fragThemeSetting0), 5);
        MyStudentFileActivity file = next(nav, MyStudentFileActivity.class);
        // There is one row for each document missing for bscs19045, in the order matric, photo,
        // CNIC. The header names the student and the footer uses R.string.responsbility.
        List<View> rows = rows(file, R.id.stdFileActivityRecyclerView);
        assertEquals(3, rows.size());
        assertEquals("Your Matric Document Is Missing.", text(rows.get(0), R.id.stdFile_singleTxt));
        assertEquals("Your Photo Is Missing.", text(rows.get(1), R.id.stdFile_singleTxt));
        assertEquals("Your CNIC Document Is Missing.", text(rows.get(2), R.id.stdFile_singleTxt));
        assertTrue(text(file.getWindow().getDecorView(), R.id.stdFileActivityStdName).startsWith("Dear Ali Raza Your following documents are missing"));
        assertEquals(file.getString(R.string.responsbility), text(file.getWindow().getDecorView(), R.id.stdFileActivityTxtFooter));
    }

    @Test
    public void completeStudentFileSaysSo() {
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        dashboard(nav, R.id.fragThemeSetting1).findViewById(R.id.fragThemeBtMyStudentFile).performClick();
        MyStudentFileActivity file = next(nav, MyStudentFileActivity.class);
        // A complete file gives an empty list and swaps the footer for R.string.file_complete.
        assertEquals(0, rows(file, R.id.stdFileActivityRecyclerView).size());
        assertEquals(file.getString(R.string.file_complete), text(file.getWindow().getDecorView(), R.id.stdFileActivityTxtFooter));
    }

    @Test
    public void lmsOpensTheTimeTable() {
        MyNavigationActivity nav = signIn("bscs19045", "ali@123");
        tile(dashboard(nav, R.id.fragThemeSetting0), 6);
        // Tile 6, LMS, opens TimeTableActivity just as tile 1 does, and passes the sign-in
        // password as the password extra.
        TimeTableActivity lms = next(nav, TimeTableActivity.class);
        assertEquals(3, rows(lms, R.id.ttaRecyclerViewId).size());
        assertEquals("ali@123", lms.getIntent().getStringExtra("password"));
    }

    @Test
    public void chatAndPdfUploadOpen() {
        MyNavigationActivity nav = signIn("bscs19045", "ali@123");
        View buttons = dashboard(nav, R.id.fragThemeSetting1);
        buttons.findViewById(R.id.fragThemeBtChat).performClick();
        // getNextStartedActivity takes the intent from Robolectric's queue without launching it,
        // so only the target class and the extras are checked.
        Intent chat = shadowOf(nav).getNextStartedActivity();
        assertEquals(ClassChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("30463", chat.getStringExtra("regId"));
        buttons.findViewById(R.id.fragThemeBtPdfUpload).performClick();
        Intent upload = shadowOf(nav).getNextStartedActivity();
        assertEquals(AddAcademicData.class.getName(), upload.getComponent().getClassName());
        // Only the presence of the academicData extra is checked, not its value.
        assertTrue(upload.hasExtra("academicData"));
    }

    @Test
    public void accountsWithAnUnsetPaidAmountCloseTheProgressDialog() {
        MyNavigationActivity nav = signIn("bba20112", "sara@123");
        // Students index 1 is changed in place before the accounts screen opens. The last-row
        // check expects these fees to reach this account's table.
        com.google.gson.JsonArray fees = PortalServer.records().getAsJsonArray("Students").get(1).getAsJsonObject().getAsJsonArray("Fees");
        // JsonParser.parseString parses leniently, so unquoted names and single-quoted strings are
        // accepted. This fee has null for both its voucher and its paid amount.
        fees.add(com.google.gson.JsonParser.parseString("{Title: 'Library Fine', DueDate: '2024-03-10T00:00:00', PVoucher: null, Amount: 500, Paid: null}"));
        fees.add(com.google.gson.JsonParser.parseString("{Title: 'Semester 1 Tuition Fee', DueDate: '2024-02-15T00:00:00', PVoucher: 'PV-1', Amount: 85000, Paid: 5000}"));
        dashboard(nav, R.id.fragThemeSetting1).findViewById(R.id.fragThemeBtAccounts).performClick();
        MyAccountsActivity accounts = next(nav, MyAccountsActivity.class);
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog closing, together with the fee added after the null one showing as the last
        // row, shows that a null paid amount does not stop the rows that follow.
        waitFor(() -> !progress.isShowing());
        TableLayout table = accounts.findViewById(R.id.maaTableId);
        assertEquals("Semester 1 Tuition Fee", ((TextView) ((TableRow) table.getChildAt(table.getChildCount() - 1)).getChildAt(0)).getText().toString());
    }

    @Test
    public void studentFileThatCannotBeFetchedClosesTheProgressDialogAndSaysSo() {
        MyNavigationActivity nav = signIn("bscs19045", "ali@123");
        View buttons = dashboard(nav, R.id.fragThemeSetting1);
        // The server is stopped only after sign-in and the dashboard are in place, so the student
        // file fetch is the only call that fails.
        PortalServer.stop();
        try {
            buttons.findViewById(R.id.fragThemeBtMyStudentFile).performClick();
            next(nav, MyStudentFileActivity.class);
            android.app.Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
            // A failed fetch closes the dialog and shows the toast Something Went Wrong.
            assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        } finally {
            PortalServer.start();
        }
    }
}
