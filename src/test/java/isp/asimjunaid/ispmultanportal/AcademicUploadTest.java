package isp.asimjunaid.ispmultanportal;

import static isp.asimjunaid.ispmultanportal.TestSupport.passTime;
import static isp.asimjunaid.ispmultanportal.TestSupport.shown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.AddAcademicData;
import isp.asimjunaid.ispmultanportal.Fragments.AddAcademicsFragment;
import isp.asimjunaid.ispmultanportal.Model.ShowAcademicDataModel;
import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class AcademicUploadTest {

    /**
     * Set before a picker result is delivered, and read by Media when the form queries the picked
     * Uri.
     */
    private static String picked;

    /** The phone's media store: it answers the picked file's Uri with its name and path (a /document/ Uri: its name only). */
    public static class Media extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uris under /document/ get only a display name and no path column, so the form has no
            // path to open.
            if (uri.getPath().startsWith("/document/")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
                cursor.addRow(new Object[]{new File(picked).getName()});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{new File(picked).getName(), picked});
            return cursor;
        }

        /**
         * Every Uri reports the PDF type, whatever the picked file is.
         */
        public String getType(Uri uri) {
            return "application/pdf";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        TestSupport.fresh();
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /** Signed in, the form opened as DashboardFragment.funPdfUpload opens it, its lists loaded. */
    private static AddAcademicData form() {
        // Signs in, then opens the form with an empty list of existing records as the academicData
        // extra.
        MyNavigationActivity nav = TestSupport.signIn("bscs19045", "ali@123");
        Intent intent = new Intent(nav, AddAcademicData.class).putExtra("academicData", new ArrayList<ShowAcademicDataModel>());
        AddAcademicData form = Robolectric.buildActivity(AddAcademicData.class, intent).setup().get();
        // A program-level adapter is the sign that the form's lists have arrived.
        TestSupport.waitFor(() -> ((Spinner) form.findViewById(R.id.addAcSpProgramLevel)).getAdapter() != null);
        // Drains every activity started so far, so the next getNextStartedActivity call sees only
        // what the test itself triggers.
        while (shadowOf(form).getNextStartedActivity() != null) {
            // screens asked for before the form (the sign-in's permission request)
        }
        return form;
    }

    private static List<String> items(Activity activity, int id) {
        Spinner spinner = activity.findViewById(id);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return items;
    }

    private static List<String> records(String list, String key) {
        List<String> titles = new ArrayList<>();
        for (JsonElement e : PortalServer.records().getAsJsonArray(list)) {
            titles.add(e.getAsJsonObject().get(key).getAsString());
        }
        return titles;
    }

    private static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position, false);
        // The selection is made without animation, and passTime(0) then lets the queued selection
        // callback run before the test reads the screen.
        passTime(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the fields in pairs: id, text. */
    private static void fill(Activity activity, Object... pairs) {
        // pairs alternate an Integer view id with its String text, and an odd count would throw.
        for (int i = 0; i < pairs.length; i += 2) {
            ((EditText) activity.findViewById((Integer) pairs[i])).setText((String) pairs[i + 1]);
        }
    }

    private static void fill(Activity activity, String roll, String reg, String marks, String maxMarks) {
        fill(activity, R.id.addAcEtRollNumber, roll, R.id.addAcEtRegNumber, reg, R.id.addAcEtObtainMarks, marks, R.id.addAcEtMaxMarks, maxMarks);
    }

    /** Choose: the chooser opens for PDFs, the user picks one, and the media store answers for its Uri. */
    private static void choosePdf(AddAcademicData form) throws Exception {
        choosePdf(form, "content://media/external/file/17");
    }

    private static void choosePdf(AddAcademicData form, String uri) throws Exception {
        // Checks the chooser's title and the wrapped GET_CONTENT request for PDFs before answering
        // it.
        form.findViewById(R.id.btAddAcChooseFile).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Select Pdf " + Intent.ACTION_GET_CONTENT + " application/pdf",
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE) + " " + pick.getAction() + " " + pick.getType());
        // picked must hold the file's path before receiveResult, because the form queries Media
        // while it handles the result.
        picked = transcript(form);
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    /** The PDF on the phone (19 bytes). */
    private static String transcript(Activity activity) throws Exception {
        File pdf = new File(activity.getCacheDir(), "transcript.pdf");
        // %PDF-1.4 (8 chars), a space and Transcript (10 chars) make the 19 bytes the reply names.
        Files.write(pdf.toPath(), "%PDF-1.4 Transcript".getBytes());
        return pdf.getPath();
    }

    private static String reply(AddAcademicData form, String level, String degree, int year) {
        // No test selects a university, so the reply always names the first one. year is an index
        // into the form's own year list.
        return "Academic record stored for Ali Raza: " + level + ", " + degree + ", " + records("Universities", "Title").get(0) + ", "
                + items(form, R.id.addAcSpYear).get(year) + " (transcript.pdf, 19 bytes).";
    }

    @Test
    public void formFillsItsLists() {
        AddAcademicData form = form();
        assertEquals(records("Universities", "Title"), items(form, R.id.addAcSpUniversity));
        assertEquals(records("Degrees", "Title"), items(form, R.id.addAcSpDegree));
        assertEquals(records("ProgramLevels", "plTitle"), items(form, R.id.addAcSpProgramLevel));
        List<String> years = items(form, R.id.addAcSpYear);
        int now = Calendar.getInstance().get(Calendar.YEAR);
        // Sixty years counting down from the current one: index 0 is now and index 59 is now minus
        // 59.
        assertEquals(asList(60, "" + now, "" + (now - 59)), asList(years.size(), years.get(0), years.get(59)));
        assertEquals(asList("Annual", "Semester"), items(form, R.id.addAcSpType));
        // Annual is the default type, so the CGPA block starts hidden. Choosing Semester shows it
        // and relabels the marks captions.
        assertEquals(false, shown(form, R.id.gpaLayout));
        select(form, R.id.addAcSpType, 1);
        assertEquals(asList("Semester is selected", true, "Add Obtained Marks", "Add Maximum Marks"), asList(ShadowToast.getTextOfLatestToast(),
                shown(form, R.id.gpaLayout), text(form, R.id.txtObtainMarks), text(form, R.id.txtMaxMarks)));
    }

    /** Choose is refused with the message on that field (0: in a toast), and no chooser opens. */
    private static void refused(AddAcademicData form, int field, String message) {
        form.findViewById(R.id.btAddAcChooseFile).performClick();
        EditText edit = form.findViewById(field);
        // For field 0 the message is read from the latest toast. edit is touched only when a view
        // was found.
        assertEquals(message, field == 0 ? ShadowToast.getTextOfLatestToast() : String.valueOf(edit.getError()));
        assertNull(shadowOf(form).getNextStartedActivity());
        // Clears the error so the next check starts without one.
        if (edit != null) {
            edit.setError(null);
        }
    }

    @Test
    public void checksRefuseTheFormBeforeTheChooser() {
        AddAcademicData form = form();
        // Each fill breaks one field at a time, so each refusal shows which check caught it.
        fill(form, "", "BISE-77", "850", "1100");
        refused(form, R.id.addAcEtRollNumber, "Please Enter Your Roll Number");
        fill(form, "1904", "", "850", "1100");
        refused(form, R.id.addAcEtRegNumber, "Please Enter Your Registration Number");
        fill(form, "1904", "BISE-77", "", "1100");
        refused(form, R.id.addAcEtObtainMarks, "Enter Obtained Marks");
        // A decimal in the obtained marks gets only the general toast, not a field error.
        fill(form, "1904", "BISE-77", "850.5", "1100");
        refused(form, 0, "Something went wrong");
        // 1101 against a maximum of 1100 trips the range check.
        fill(form, "1904", "BISE-77", "1101", "1100");
        refused(form, R.id.addAcEtObtainMarks, "Enter correct marks");

        select(form, R.id.addAcSpType, 1);
        // With Semester selected, the empty CGPA is refused first, even though the marks still
        // hold 1101.
        refused(form, R.id.addAcEtObtainCGPA, "Enter Obtained CGPA");
        // 3.6 over a maximum of 3.5 is refused. Raising the maximum to 4 moves the refusal back to
        // the marks.
        fill(form, R.id.addAcEtObtainCGPA, "3.6", R.id.addAcEtMaxCGPA, "3.5");
        refused(form, R.id.addAcEtObtainCGPA, "Enter correct CGPA");
        fill(form, R.id.addAcEtMaxCGPA, "4");
        refused(form, R.id.addAcEtObtainMarks, "Enter correct marks");
        // In Semester mode empty marks pass, so with a valid CGPA the chooser finally opens.
        fill(form, "1904", "BISE-77", "", "");
        form.findViewById(R.id.btAddAcChooseFile).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(form).getNextStartedActivity().getAction());
    }

    @Test
    public void uploadSendsTheRecordAndFile() throws Exception {
        AddAcademicData form = form();
        // Indices 2, 3 and 4 pick the entries the reply below expects: BS Computer Science,
        // Bachelor (16 Years) and the fifth year listed.
        select(form, R.id.addAcSpDegree, 2);
        select(form, R.id.addAcSpProgramLevel, 3);
        select(form, R.id.addAcSpYear, 4);
        fill(form, "1904", "BISE-77", "850", "1100");
        choosePdf(form);
        // After a pick the file name shows and Upload replaces Choose.
        assertEquals(asList("transcript.pdf", true, false), asList(text(form, R.id.txtAddAcFileName),
                shown(form, R.id.btAddAcUpload), shown(form, R.id.btAddAcChooseFile)));

        List<String> progress = new ArrayList<>();
        ((TextView) form.findViewById(R.id.txtAddAcProgress)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                progress.add(s.toString());
            }
        });
        form.findViewById(R.id.btAddAcUpload).performClick();
        TestSupport.waitFor(() -> progress.contains("Upload completed..."));
        assertEquals(asList("Uploading ...100%", "Upload completed..."), progress.subList(progress.size() - 2, progress.size()));
        assertEquals(reply(form, "Bachelor (16 Years)", "BS Computer Science", 4), ShadowToast.getTextOfLatestToast());
        // Success resets the form: Choose returns, and Upload and the file name are hidden.
        assertEquals(asList(true, false, false), asList(shown(form, R.id.btAddAcChooseFile),
                shown(form, R.id.btAddAcUpload), shown(form, R.id.txtAddAcFileName)));
    }

    @Test
    public void aPdfFromADocumentProviderUploadsToo() throws Exception {
        AddAcademicData form = form();
        fill(form, "1904", "BISE-77", "850", "1100");
        // the document provider hands over the file's content
        shadowOf(form.getContentResolver()).registerInputStream(Uri.parse("content://media/document/17"), new ByteArrayInputStream("%PDF-1.4 Transcript".getBytes()));
        // Media answers this Uri with the display name only, so the bytes come from the stream
        // registered above.
        choosePdf(form, "content://media/document/17");
        assertEquals(asList("transcript.pdf", true), asList(text(form, R.id.txtAddAcFileName), shown(form, R.id.btAddAcUpload)));
        form.findViewById(R.id.btAddAcUpload).performClick();
        TestSupport.waitFor(() -> text(form, R.id.txtAddAcProgress).equals("Upload completed..."));
        // No selections were made, so the defaults, Matric and the first year, appear in the
        // reply.
        assertEquals(reply(form, "Matric (10 Years)", "Matric", 0), ShadowToast.getTextOfLatestToast());
    }

    /** The fragment form (nothing opens it yet), on a screen of its own. */
    @Test
    public void fragmentFormTakesSemesterWithoutMarksAndAPickWithoutAPath() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The fragment is hosted in a plain AppCompatActivity and committed at once, so its views
        // exist before the wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AddAcademicsFragment.newInstance()).commitNow();
        TestSupport.waitFor(() -> ((Spinner) host.findViewById(R.id.spProgramLevel)).getAdapter() != null);
        select(host, R.id.spType, 1);
        fill(host, R.id.acRollNo, "1904", R.id.acRegNo, "BISE-77", R.id.addObtainedCGPA, "3.5", R.id.addMaximumCGPA, "4");
        host.findViewById(R.id.btAcChooseFile).performClick();
        // Taken with getNextStartedActivityForResult because the fragment starts the chooser for a
        // result.
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        picked = transcript(host);
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/document/17")));
        // A document Uri has no path, so the fragment shows the name but still asks for the file
        // again.
        assertEquals(asList("transcript.pdf", "Select file again"), asList(text(host, R.id.selectFileName), ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachUploadToastsItsOwnReply() throws Exception {
        // the upload's thread finishing after the screen has heard "complete": every step runs in turn on the main thread
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        try {
            AddAcademicData form = form();
            fill(form, "1904", "BISE-77", "850", "1100");
            choosePdf(form);
            form.findViewById(R.id.btAddAcUpload).performClick();
            // With trampolines the click returns only after the whole upload has finished, so the
            // toast is already there.
            assertEquals(reply(form, "Matric (10 Years)", "Matric", 0), ShadowToast.getTextOfLatestToast());
            // the same degree again: the portal stores nothing and answers empty
            choosePdf(form);
            form.findViewById(R.id.btAddAcUpload).performClick();
            assertEquals("Something went wrong. Please try again!!!", ShadowToast.getTextOfLatestToast());
        } finally {
            // Reset in finally so that later tests get the real schedulers even when an assertion
            // fails.
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
    }
}
