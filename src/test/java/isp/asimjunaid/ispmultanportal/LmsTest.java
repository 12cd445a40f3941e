/*
 * Walks a signed-in student through the class LMS screens against records held by PortalServer:
 * the timeline, the notice and lecture pages, the assignment list, the single-assignment view and
 * the submit flow. Static helpers wait until a RecyclerView has its adapter, then measure and lay
 * it out explicitly so its view holders exist before a test reads a row. Several tests edit
 * PortalServer.records() before opening a screen, so the data that screen fetches carries the case
 * under test. The nested Documents provider answers the file picker. Rx scheduler hooks set by
 * some tests are undone in tearDown.
 */
package isp.asimjunaid.ispmultanportal;

import static isp.asimjunaid.ispmultanportal.TestSupport.next;
import static isp.asimjunaid.ispmultanportal.TestSupport.passTime;
import static isp.asimjunaid.ispmultanportal.TestSupport.shown;
import static isp.asimjunaid.ispmultanportal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import isp.asimjunaid.ispmultanportal.DashBoardActivities.NewLMS.AssignmentSingleActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.NewLMS.AssignmentSubmit;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.NewLMS.LmsAssignmentUpload;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.NewLMS.LmsNotificationShow;
import isp.asimjunaid.ispmultanportal.N_Notification.NotificationVideoActivity;
import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LmsTest {

    /**
     * Set by openSubmit: the list screen that started AssignmentSubmit, and the intent it used. A
     * test keeps both so it can later deliver the submit screen's result back to that same list.
     */
    private LmsAssignmentUpload upload;
    private Intent asked;

    @Before
    public void setUp() {
        TestSupport.fresh();
        // Registers Documents under the authority that pick()'s content URIs name, so the
        // resolver's queries for those URIs reach it.
        Robolectric.setupContentProvider(Documents.class, "picked.documents");
    }

    @After
    public void tearDown() {
        // Tests that swap in trampoline schedulers rely on this reset, so later tests get the
        // normal computation and main-thread schedulers back.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** The list once its adapter is set, laid out so that its rows exist. */
    static RecyclerView list(Activity activity, int id, int height) {
        // Waits for both the view and its adapter. Reading the list earlier would find a null view
        // or no rows, since the adapter is set only after the data arrives.
        waitFor(() -> activity.findViewById(id) != null && ((RecyclerView) activity.findViewById(id)).getAdapter() != null);
        return lay(activity.findViewById(id), height);
    }

    static RecyclerView lay(RecyclerView rv, int height) {
        // Lays out at exactly 1000 px wide and the given height. The height decides how many rows
        // get bound: 4000 binds every row of these lists, while 30 or 100 binds only the rows near
        // the scroll position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, height);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        // Throws a NullPointerException if no holder is bound at that position, for example when
        // the position lies outside the laid-out height.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searches from the decor view, so any view in the activity's window can be read.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row's status strip takes the status colour. */
    static void assertStrip(String colour, View row) {
        // PorterDuffColorFilter compares by colour and mode, so this passes only if the strip was
        // tinted with that exact colour in SRC_OVER mode.
        assertEquals(new PorterDuffColorFilter(Color.parseColor(colour), PorterDuff.Mode.SRC_OVER), row.findViewById(R.id.assignmentStatusColor).getBackground().getColorFilter());
    }

    static String downloaded(Activity activity) {
        // Returns the URI of request 0, so it names the first download queued through this
        // DownloadManager.
        return shadowOf(shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0)).getUri().toString();
    }

    /** Bilal signs in, taps Home's Time Table tile and that class's Open LMS: the class's timeline. */
    static RecyclerView openLms() {
        // Signs in through TestSupport, waits for the Home page's Time Table tile, then opens the
        // LMS of timetable row 0.
        MyNavigationActivity nav = TestSupport.signIn("bscs19051", "bilal@123");
        waitFor(() -> shown(nav, R.id.blueSkyDashFragLlTimeTable));
        nav.findViewById(R.id.blueSkyDashFragLlTimeTable).performClick();
        return openRow(nav, 0);
    }

    /** Bilal's timetable rows: 0 Data Structures (21854), 1 Database Systems (21861, no LMS items). */
    static RecyclerView openRow(MyNavigationActivity nav, int position) {
        // 4000 px is tall enough to bind every timetable row.
        View row = row(list(nav, R.id.ttaRecyclerViewId, 4000), position);
        row.findViewById(R.id.btTtrOpenLMS).performClick();
        // The timeline is looked up in the same MyNavigationActivity, because Open LMS replaces
        // the page in place rather than starting a new activity.
        return list(nav, R.id.newLmsTimelineRV, 4000);
    }

    /** Data Structures' assignment list, from the timeline's assignment item. */
    static LmsAssignmentUpload openAssignments() {
        RecyclerView timeline = openLms();
        // Row 3 is the timeline's assignment item in the records as given. Items that tests add to
        // the records come after it.
        row(timeline, 3).findViewById(R.id.timeLineAssignment).performClick();
        // The timeline's context is the hosting MyNavigationActivity, and that activity is the one
        // that starts LmsAssignmentUpload.
        return next((Activity) timeline.getContext(), LmsAssignmentUpload.class);
    }

    @Test
    public void timelineListsTheClassItems() {
        RecyclerView timeline = openLms();
        assertEquals(4, timeline.getAdapter().getItemCount());
        View notice = row(timeline, 0);
        assertTrue(notice.findViewById(R.id.timeLineNotification).isShown());
        assertEquals("01-03-24", text(notice, R.id.sTimeLinePublishNotification));
        assertEquals("Read the outline and the grading policy before the first class.", text(notice, R.id.sTimeLineNotificationInstruction));
        View lecture = row(timeline, 1);
        assertEquals("Lecture 1: Arrays and linked lists", text(lecture, R.id.sTimeLineLectureTitle));
        assertEquals("04-03-24", text(lecture, R.id.sTimeLinePublishLecture));
        assertTrue(row(timeline, 3).findViewById(R.id.timeLineAssignment).isShown());
        assertEquals("13-03-24", text(row(timeline, 3), R.id.sTimeLIneAssignmentPublish));

        MyNavigationActivity nav = (MyNavigationActivity) timeline.getContext();
        // Back returns to the timetable within the same activity. That lets openRow pick row 1,
        // whose class has no LMS items, and expect an empty timeline.
        nav.onBackPressed();
        assertEquals(0, openRow(nav, 1).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "fr")
    public void timelineReadsItsDatesOnAPhoneInAnotherLanguage() {
        RecyclerView timeline = openLms();
        assertEquals(4, timeline.getAdapter().getItemCount());
        // Under the French locale the date still reads 01-03-24, so the dates must be read and
        // written independently of the device language.
        assertEquals("01-03-24", text(row(timeline, 0), R.id.sTimeLinePublishNotification));
    }

    @Test
    public void timelineShowsItsItemsOnceAfterBackFromATab() {
        MyNavigationActivity nav = (MyNavigationActivity) openLms().getContext();
        ((BottomNavigationView) nav.findViewById(R.id.bottom_navigationId)).setSelectedItemId(R.id.nav_bottom_receivedMsg);
        // Runs the tab's pending fragment transaction before back is pressed.
        passTime(0);
        nav.onBackPressed();
        assertEquals(4, list(nav, R.id.newLmsTimelineRV, 4000).getAdapter().getItemCount());
    }

    @Test
    public void noticeAndLectureShowTheirFilesAndVideo() {
        RecyclerView timeline = openLms();
        row(timeline, 0).findViewById(R.id.sNotTimeLineMore).performClick();
        LmsNotificationShow notice = next((Activity) timeline.getContext(), LmsNotificationShow.class);
        assertEquals("Course outline", text(notice, R.id.lnsTitle));
        assertEquals("Read the outline and the grading policy before the first class.", text(notice, R.id.lnsInstruction));
        assertEquals("01-03-24", text(notice, R.id.lnsPublishDate));
        // This notice has no video, so its video button stays hidden.
        assertFalse(shown(notice, R.id.lnsBtVideo));
        RecyclerView files = list(notice, R.id.lnsFilesRecycler, 2000);
        assertEquals("grading-policy.pdf", text(row(files, 1), R.id.slnFile));
        row(files, 1).findViewById(R.id.slnFile).performClick();
        // Tapping a file row queues its download. The first queued request must point at that file
        // under the LMS path.
        assertEquals("https://portal.school.example//LMS/2024/3/1/grading-policy.pdf", downloaded(notice));

        row(timeline, 1).findViewById(R.id.timeLineLecture).performClick();
        LmsNotificationShow lecture = next((Activity) timeline.getContext(), LmsNotificationShow.class);
        assertEquals("Lecture 1: Arrays and linked lists", text(lecture, R.id.lnsTitle));
        lecture.findViewById(R.id.lnsBtVideo).performClick();
        NotificationVideoActivity video = next(lecture, NotificationVideoActivity.class);
        // The lecture's video button opens NotificationVideoActivity, whose WebView loads the
        // lecture's embed URL.
        assertEquals("https://www.youtube.com/embed/a1B2c3D4e5F", shadowOf((WebView) video.findViewById(R.id.videoWebView)).getLastLoadedUrl());
    }

    @Test
    public void assignmentsShowWeekStatusMarksAndDueDate() {
        // the records' graded Assignment 1 (8 points), made Bilal's
        PortalServer.records().getAsJsonArray("Submissions").get(0).getAsJsonObject().addProperty("StudentId", 30491);
        RecyclerView rows = list(openAssignments(), R.id.assignmentListRecycler, 4000);
        // Two assignments: row 0 is past its deadline and graded, row 1 is still open.
        assertEquals(2, rows.getAdapter().getItemCount());
        View past = row(rows, 0);
        assertEquals("Week: 2", text(past, R.id.weekNo));
        assertEquals("Submitted", text(past, R.id.submitStatus));
        assertEquals("Marks: 8/10", text(past, R.id.asMarks));
        assertEquals("987", text(past, R.id.tarnsId));
        assertEquals("2024-03-20T23:59:00", text(past, R.id.deadLine));
        // A green strip marks a submitted row and a red one an unsubmitted row. A past-deadline
        // row shows the expired label in place of the Submit button.
        assertStrip("#2E7D32", past);
        assertTrue(past.findViewById(R.id.txtExpired).isShown());
        assertFalse(past.findViewById(R.id.btMySubmit).isShown());
        View open = row(rows, 1);
        assertEquals("Not Submitted", text(open, R.id.submitStatus));
        // An unsubmitted assignment still shows marks as 0 out of its total.
        assertEquals("Marks: 0/10", text(open, R.id.asMarks));
        assertStrip("#C62828", open);
        assertTrue(open.findViewById(R.id.btMySubmit).isShown());
        assertFalse(open.findViewById(R.id.txtExpired).isShown());
    }

    @Test
    public void viewShowsTheAssignmentAndItsFiles() {
        LmsAssignmentUpload upload = openAssignments();
        row(list(upload, R.id.assignmentListRecycler, 4000), 0).findViewById(R.id.btViewSubmit).performClick();
        AssignmentSingleActivity view = next(upload, AssignmentSingleActivity.class);
        assertEquals("Assignment 1: Linked lists", text(view, R.id.sAssignmentTitle));
        assertEquals("2024-03-06T09:00:00", text(view, R.id.sAssignmentDate));
        assertEquals("Implement a doubly linked list with insert and delete.", text(view, R.id.sAssignmentInstruction));
        // Nothing has been submitted in this case, so the button that downloads one's own
        // submission stays hidden.
        assertFalse(shown(view, R.id.btDownloadUploadedAsst));
        assertEquals("assignment-01.pdf", text(row(list(view, R.id.filesViewRecycler, 2000), 0), R.id.slnFile));
    }

    @Test
    public void viewTurnedWhileItsFilesLoadDropsTheirRequestAndDialog() {
        LmsAssignmentUpload upload = openAssignments();
        row(list(upload, R.id.assignmentListRecycler, 4000), 0).findViewById(R.id.btViewSubmit).performClick();
        Intent intent;
        // Skips started intents that name no component until the explicit one for the view screen
        // appears. If the queue runs out first, getNextStartedActivity returns null and the loop
        // fails with a NullPointerException.
        do {
            intent = shadowOf(upload).getNextStartedActivity();
        } while (intent.getComponent() == null);
        // turned just as it opens, its files still on their way
        ActivityController<AssignmentSingleActivity> view = Robolectric.buildActivity(AssignmentSingleActivity.class, intent).create();
        AssignmentSingleActivity turned = view.get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // recreate() rebuilds the activity as a configuration change does. The old instance must
        // dismiss its dialog, and the new instance must load the files itself.
        view.recreate();
        assertFalse(loading.isShowing());
        assertEquals("assignment-01.pdf", text(row(list(view.get(), R.id.filesViewRecycler, 2000), 0), R.id.slnFile));
        // the turned screen's request was dropped with it
        assertNull(((RecyclerView) turned.findViewById(R.id.filesViewRecycler)).getAdapter());
    }

    /** Row p of a list too short for two rows, scrolled to it: rows scrolled away give their holders to later rows. */
    static View scrolledTo(RecyclerView rv, int p, int height) {
        // Scrolls first and then lays out again, so the scroll takes effect and row p gets a bound
        // holder.
        rv.scrollToPosition(p);
        return row(lay(rv, height), p);
    }

    @Test
    public void recycledRowsShowTheirOwnState() {
        JsonArray items = PortalServer.records().getAsJsonArray("Classes").get(0).getAsJsonObject().getAsJsonArray("Lms");
        JsonArray files = items.get(0).getAsJsonObject().getAsJsonArray("Files");
        // The first file becomes a copy renamed NoFile.png, and its card is expected to be GONE.
        // The original file and four repeats of it fill positions 1 to 5, and those cards must be
        // VISIBLE.
        JsonObject noFile = files.get(0).getAsJsonObject().deepCopy();
        noFile.addProperty("filName", "NoFile.png");
        for (int i = 0; i < 4; i++) {
            files.add(files.get(0));
        }
        files.set(0, noFile);
        // Indexed by assignment row 0 to 5. Rows 0 and 1 are the two existing assignments; rows 2
        // to 5 are the copies given contentIds 805 to 808.
        boolean[] expired = {true, false, false, false, false, true};
        for (int n = 805; n <= 808; n++) {
            // Copies item 2 when the row must be expired and item 3 otherwise. For example, n =
            // 805 reads expired[2], which is false, so it copies item 3; n = 808 reads expired[5],
            // which is true, so it copies item 2.
            JsonObject copy = items.get(expired[n - 803] ? 2 : 3).getAsJsonObject().deepCopy();
            copy.addProperty("contentId", n);
            items.add(copy);
        }
        RecyclerView timeline = openLms();
        row(timeline, 0).findViewById(R.id.sNotTimeLineMore).performClick();
        // 30 px fits less than two cards, so scrolling reuses holders. Each card must then set its
        // own visibility rather than keep the one left by an earlier row.
        RecyclerView cards = list(next((Activity) timeline.getContext(), LmsNotificationShow.class), R.id.lnsFilesRecycler, 30);
        for (int p = 0; p < 6; p++) {
            assertEquals("file " + p, p == 0 ? View.GONE : View.VISIBLE, scrolledTo(cards, p, 30).getVisibility());
        }

        row(timeline, 3).findViewById(R.id.timeLineAssignment).performClick();
        RecyclerView rows = list(next((Activity) timeline.getContext(), LmsAssignmentUpload.class), R.id.assignmentListRecycler, 100);
        for (int p = 0; p < expired.length; p++) {
            View row = scrolledTo(rows, p, 100);
            // The expired label and the Submit button must be shown exclusively: exactly one of
            // them per row.
            assertEquals("row " + p, expired[p] ? View.VISIBLE : View.GONE, row.findViewById(R.id.txtExpired).getVisibility());
            assertEquals("row " + p, expired[p] ? View.GONE : View.VISIBLE, row.findViewById(R.id.btMySubmit).getVisibility());
        }
    }

    /** Submit on the open assignment's row. */
    private AssignmentSubmit openSubmit() {
        upload = openAssignments();
        // Row 1 is the open assignment, the one whose Submit button is shown.
        row(list(upload, R.id.assignmentListRecycler, 4000), 1).findViewById(R.id.btMySubmit).performClick();
        // Robolectric only records a started activity, so the submit screen is built separately
        // from the captured intent. The intent is kept so the list can receive the result for that
        // exact request.
        asked = shadowOf(upload).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AssignmentSubmit.class, asked).setup().get();
    }

    /** Choose File, and the system's picker answers with that document (a 15-byte PDF). */
    private static void pick(AssignmentSubmit submit, String uri) throws Exception {
        // Writes the 15-byte file into the cache dir, where Documents resolves a URI's last
        // segment, so /local/ URIs point at a real file.
        Files.write(new File(submit.getCacheDir(), "stacks.pdf").toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        submit.findViewById(R.id.asBtChoose).performClick();
        Intent chooser = shadowOf(submit).getNextStartedActivityForResult().intent;
        // The chooser wraps the GET_CONTENT request in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Delivers the URI as if the picker had returned RESULT_OK.
        shadowOf(submit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    @Test
    public void submitUploadsThePdfAndTheListShowsIt() throws Exception {
        // the upload runs and is observed within the tap, so the screen reads the reply just when the stream completes
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        AssignmentSubmit submit = openSubmit();
        pick(submit, "content://picked.documents/local/stacks.pdf");
        assertEquals("stacks.pdf", text(submit, R.id.asTxtFileName));
        TextView step1 = (TextView) ((ViewGroup) submit.findViewById(R.id.step_view)).getChildAt(0);
        assertEquals("Step-1 done", submit.getColor(android.R.color.white), step1.getCurrentTextColor());

        submit.findViewById(R.id.asBtUpload).performClick();
        // With trampoline schedulers the whole upload finishes inside performClick, so the
        // progress text already reads 100%.
        assertEquals("Uploading ...100%", text(submit, R.id.textViewProgress));
        assertEquals("Assignment 804 (Assignment 2: Stacks and queues) submitted by Bilal Ahmad: stacks.pdf, 15 bytes, record 1001.",
                text(submit, R.id.testingText));
        assertEquals("File uploaded successfully", ShadowToast.getTextOfLatestToast());

        submit.findViewById(R.id.btDownAsstSubmit).performClick();
        // Waits for a toast naming the record's file before the queued download is read.
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("1001.pdf"));
        String file = downloaded(submit);
        // The three numeric path segments vary with when the file was stored, so the pattern
        // accepts any digits there.
        assertTrue(file, file.matches("https://portal\\.school\\.example//Submissions/\\d+/\\d+/\\d+/1001\\.pdf"));

        submit.findViewById(R.id.btGoBack).performClick();
        assertTrue(submit.isFinishing());
        assertEquals(22, shadowOf(submit).getResultCode());
        // Keeps the current adapter so the wait below can tell when the list has been reloaded
        // with a new one.
        RecyclerView.Adapter<?> before = ((RecyclerView) upload.findViewById(R.id.assignmentListRecycler)).getAdapter();
        // Hands AssignmentSubmit's result, code and intent as it set them, back to the list under
        // the original request.
        shadowOf(upload).receiveResult(asked, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
        waitFor(() -> ((RecyclerView) upload.findViewById(R.id.assignmentListRecycler)).getAdapter() != before);
        RecyclerView rows = list(upload, R.id.assignmentListRecycler, 4000);
        View submitted = row(rows, 1);
        // After the reload, row 1 shows as submitted. Row 0 stays red because its record was not
        // edited in this case.
        assertStrip("#2E7D32", submitted);
        assertStrip("#C62828", row(rows, 0));
        assertEquals("Submitted", text(submitted, R.id.submitStatus));
        assertEquals("1001", text(submitted, R.id.tarnsId));

        submitted.findViewById(R.id.btViewSubmit).performClick();
        AssignmentSingleActivity view = next(upload, AssignmentSingleActivity.class);
        view.findViewById(R.id.btDownloadUploadedAsst).performClick();
        // The view screen's own-download button must fetch the same file the submit screen
        // downloaded.
        assertEquals(file, downloaded(view));
    }

    @Test
    public void backWithAChosenFileAsksFirstAndYesLeaves() throws Exception {
        AssignmentSubmit submit = openSubmit();
        pick(submit, "content://picked.documents/local/stacks.pdf");
        submit.onBackPressed();
        passTime(0);
        // With a file chosen, back does not finish the screen; it shows the Back Dialog instead.
        assertFalse(submit.isFinishing());
        DialogFragment dialog = (DialogFragment) submit.getSupportFragmentManager().findFragmentByTag("Back Dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        passTime(0);
        // Only the dialog's positive button lets the screen finish.
        assertTrue(submit.isFinishing());
    }

    @Test
    public void pickWithoutAPathOffersNoUpload() throws Exception {
        AssignmentSubmit submit = openSubmit();
        // A /shared/ URI has no _data column in Documents, so no path is found. With no stream
        // registered either, the screen reports the failure and keeps Upload hidden.
        pick(submit, "content://picked.documents/shared/stacks.pdf");
        assertEquals("Failed in getting File from Mobile", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(submit, R.id.asBtUpload));
    }

    @Test
    public void pickWithoutAPathUploadsTheDocument() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        AssignmentSubmit submit = openSubmit();
        // the document provider hands over the file's content
        shadowOf(submit.getContentResolver()).registerInputStream(Uri.parse("content://picked.documents/shared/stacks.pdf"), new ByteArrayInputStream("%PDF-1.4\n%%EOF\n".getBytes()));
        pick(submit, "content://picked.documents/shared/stacks.pdf");
        assertEquals("stacks.pdf", text(submit, R.id.asTxtFileName));
        submit.findViewById(R.id.asBtUpload).performClick();
        assertEquals("Assignment 804 (Assignment 2: Stacks and queues) submitted by Bilal Ahmad: stacks.pdf, 15 bytes, record 1001.",
                text(submit, R.id.testingText));
    }

    /** A picked document as a device's providers describe it: its name, and under /local/ its path (the _data column). */
    public static class Documents extends ContentProvider {
        /**
         * Answers every query with one row: the display name from the URI's last segment and, only
         * under /local/, the _data path in the cache dir. MatrixCursor's RowBuilder.add(column,
         * value) ignores columns the cursor lacks, so the path is dropped for other URIs.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            MatrixCursor cursor = new MatrixCursor(uri.getPath().startsWith("/local/")
                    ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA} : new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.newRow().add(OpenableColumns.DISPLAY_NAME, file.getName()).add(MediaStore.MediaColumns.DATA, file.getPath());
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready once Robolectric registers it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns no URI, and delete and update change no
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
