/*
 * Robolectric tests for personal notes: a subject list stored in DatabaseHelper's SUBJECT table,
 * sixteen lecture notes per subject in LECTURE_NOTES, a note screen whose title and description
 * can be edited, and pictures added from a gallery pick or the camera. Tests reach the list by
 * signing in and choosing the drawer item, then move between screens with next(), which returns
 * the activity started from the previous one. The app's dialogs are DialogFragments found by tag,
 * so helpers flush the main looper before looking them up. Row helpers lay RecyclerViews out at a
 * fixed size before reading view holders, because a list that has not been laid out has none.
 */
package isp.asimjunaid.ispmultanportal;

import static isp.asimjunaid.ispmultanportal.TestSupport.next;
import static isp.asimjunaid.ispmultanportal.TestSupport.passTime;
import static isp.asimjunaid.ispmultanportal.TestSupport.shown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import isp.asimjunaid.ispmultanportal.MyPersonalNotes.DatabaseHelper;
import isp.asimjunaid.ispmultanportal.MyPersonalNotes.MyPersonalNotesActivity;
import isp.asimjunaid.ispmultanportal.MyPersonalNotes.ShowLecData;
import isp.asimjunaid.ispmultanportal.MyPersonalNotes.ShowPersonalNotesLecture;

@RunWith(RobolectricTestRunner.class)
public class PersonalNotesTest {

    @Before
    public void setUp() {
        // Runs before every test, so subjects and notes added by one test do not carry numbering
        // or row counts into the next.
        TestSupport.fresh();
    }

    private static MyPersonalNotesActivity notes() {
        MyNavigationActivity nav = TestSupport.signIn("bscs19045", "ali@123");
        ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_personal_notes, 0);
        return next(nav, MyPersonalNotesActivity.class);
    }

    private static AlertDialog dialog(AppCompatActivity activity, String tag) {
        // DialogFragment.show commits its transaction later, so without this flush
        // findFragmentByTag would return null.
        passTime(0);
        // The tag must match the one the app used to show the dialog; getDialog gives the
        // AlertDialog whose fields and buttons the test fills and clicks.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the list refresh and the toast appear before the caller asserts.
        passTime(0);
    }

    private static void addSubject(MyPersonalNotesActivity list, String name) {
        list.findViewById(R.id.myPersonalNotesFab).performClick();
        // "example Dialog" is the tag under which the add-subject dialog is shown.
        AlertDialog add = dialog(list, "example Dialog");
        ((EditText) add.findViewById(R.id.dialogSubjectName)).setText(name);
        ok(add);
    }

    private static List<String> texts(View view, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) view.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Lays the list out; each row's texts of those views, joined by " ". */
    private static List<String> rows(RecyclerView rv, int... ids) {
        // The height of 5000 is enough for every row the tests read, including all sixteen lecture
        // rows; a shorter list would leave later positions unbound, and row() would then fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rows.add(String.join(" ", texts(row(rv, i), ids)));
        }
        return rows;
    }

    private static View row(RecyclerView rv, int position) {
        // Returns the row view only for bound positions; others give a null holder.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> subjects(MyPersonalNotesActivity list) {
        // Each row reads as "count name", so "1 Data Structures" is the row number followed by the
        // subject name.
        return rows(list.findViewById(R.id.recyclerViewShowSub), R.id.singleSubDesignTxtCount, R.id.singleSubDesignTxtSubName);
    }

    /** Taps the first row's menu icon, then the menu's item at that position (0 Edit, 1 Delete). */
    private static void rowMenu(MyPersonalNotesActivity list, int item) {
        // Lays the list out first, so row 0's holder exists before its menu icon is tapped.
        subjects(list);
        row(list.findViewById(R.id.recyclerViewShowSub), 0).findViewById(R.id.imgShowCtxMenu).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, item, item);
        // Runs the edit dialog or the delete that the chosen menu entry triggered.
        passTime(0);
    }

    private static void back(Activity activity) {
        // A back key down followed by up is what the activity treats as a back press; the screens
        // under test use it to close an expanded view before finishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        passTime(0);
    }

    private static ShowPersonalNotesLecture lectures() {
        MyPersonalNotesActivity list = notes();
        addSubject(list, "Data Structures");
        subjects(list);
        // Tapping the subject name opens that subject's lectures screen.
        row(list.findViewById(R.id.recyclerViewShowSub), 0).findViewById(R.id.singleSubDesignTxtSubName).performClick();
        return next(list, ShowPersonalNotesLecture.class);
    }

    private static ShowLecData note(int lecture) {
        ShowPersonalNotesLecture lectures = lectures();
        RecyclerView rv = lectures.findViewById(R.id.personalNotesLectureRecyclerView);
        rows(rv);
        // Lecture numbers are 1-based, so lecture 3 is adapter position 2.
        row(rv, lecture - 1).findViewById(R.id.singlePersonalLecNotes).performClick();
        return next(lectures, ShowLecData.class);
    }

    @Test
    public void addSubjectListsItNumberedWithSixteenNotes() {
        MyPersonalNotesActivity list = notes();
        addSubject(list, "Data Structures");
        assertEquals("Successfully Inserted", ShadowToast.getTextOfLatestToast());
        addSubject(list, "Calculus");
        assertEquals(asList("1 Data Structures", "2 Calculus"), subjects(list));
        // Counting distinct notesLecNo values for Calculus alone shows that the second subject
        // also gets its own sixteen lecture slots, joined to it through subId.
        assertEquals(16, DatabaseUtils.longForQuery(new DatabaseHelper(list).getReadableDatabase(),
                "SELECT COUNT(DISTINCT notesLecNo) FROM LECTURE_NOTES JOIN SUBJECT USING (subId) WHERE subName = 'Calculus'", null));
    }

    @Test
    public void editRenamesTheSubject() {
        MyPersonalNotesActivity list = notes();
        addSubject(list, "Calculas");
        // Entry 0 of the row menu is Edit; the edit dialog should open filled with the current
        // name.
        rowMenu(list, 0);
        AlertDialog edit = dialog(list, "Edit subject");
        EditText name = edit.findViewById(R.id.editSubjectName);
        assertEquals("Calculas", name.getText().toString());
        name.setText("Calculus");
        ok(edit);
        assertEquals(asList("1 Calculus"), subjects(list));
    }

    @Test
    public void deleteRemovesTheSubjectAndRenumbers() {
        MyPersonalNotesActivity list = notes();
        addSubject(list, "Physics");
        addSubject(list, "Chemistry");
        // Entry 1 deletes the first row, Physics; Chemistry then moves up to number 1.
        rowMenu(list, 1);
        assertEquals("deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("1 Chemistry"), subjects(list));
    }

    @Test
    public void aSubjectListsItsSixteenLectures() {
        ShowPersonalNotesLecture lectures = lectures();
        // The lectures screen's title is the subject name in capitals followed by " Notes".
        assertEquals("DATA STRUCTURES Notes", lectures.getTitle().toString());
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 16; i++) {
            expected.add("Notes for Lecture " + i);
        }
        assertEquals(expected, rows(lectures.findViewById(R.id.personalNotesLectureRecyclerView), R.id.singlePersonalLecNotes));
    }

    @Test
    public void aNoteShowsExpandsAndSavesItsText() {
        ShowLecData note = note(3);
        View screen = note.getWindow().getDecorView();
        int[] ids = {R.id.showLecDataTxtTitle, R.id.showLecDataTxtDescription, R.id.showLecDataTxtRemaining};
        // A new note for lecture 3 holds "title 1" and "description 3"; the counter shows
        // description length over 4000, and "description 3" has 13 characters, hence "13/4000".
        assertEquals(asList("title 1", "description 3", "13/4000"), texts(screen, ids));
        note.findViewById(R.id.showLecDataImgDropDown).performClick();
        // The drop-down hides the short description and shows the expanded copy of the same text.
        assertEquals(asList(false, true), asList(shown(note, R.id.showLecDataTxtDescription), shown(note, R.id.showLecDataTxtDescriptionL)));
        assertEquals(asList("description 3"), texts(screen, R.id.showLecDataTxtDescriptionL));
        // Back first collapses the expanded description instead of finishing the activity.
        back(note);
        assertEquals(asList(true, false, false), asList(shown(note, R.id.showLecDataTxtDescription), shown(note, R.id.showLecDataTxtDescriptionL), note.isFinishing()));

        note.findViewById(R.id.showLecDataEdit).performClick();
        // "edit Dialog" is the tag of the note's edit dialog, which opens filled with the current
        // title and description.
        AlertDialog edit = dialog(note, "edit Dialog");
        View fields = edit.getWindow().getDecorView();
        assertEquals(asList("title 1", "description 3"), texts(fields, R.id.editDialogTitle, R.id.editDialogDescription));
        ((EditText) fields.findViewById(R.id.editDialogTitle)).setText("Stacks");
        ((EditText) fields.findViewById(R.id.editDialogDescription)).setText("Push and pop");
        ok(edit);
        // "Push and pop" has 12 characters, so the counter updates to "12/4000".
        assertEquals(asList("Stacks", "Push and pop", "12/4000"), texts(screen, ids));
    }

    private static void writePng(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap saved as PNG gives a real, decodable file for the app to copy and
            // show.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void galleryAndCameraAddPicturesShownFullScreen() throws Exception {
        // a phone where the user allowed storage and camera, with a camera app; Pictures lies in external storage,
        // and a new app process has no cached FileProvider paths
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The camera activity is registered with a filter for ACTION_IMAGE_CAPTURE in
        // CATEGORY_DEFAULT, so a query for that intent resolves to it.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(pm).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(camera, capture);
        // Points the public directories at external storage, so the Pictures directory lies under
        // the same root as the app's ISP folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the paths it reads for an authority in its static sCache map;
        // clearing it makes the provider read them again for this test's storage roots, instead of
        // reusing roots from an earlier test.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        ShowLecData note = note(1);

        note.findViewById(R.id.showLecDataChooser).performClick();
        Intent pick = shadowOf(note).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        File picked = new File(note.getCacheDir(), "board.png");
        writePng(picked);
        // receiveResult delivers the result to the activity as if the picker had returned, which
        // stores the picture and shows the insert toast.
        shadowOf(note).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("Successfully Inserted", ShadowToast.getTextOfLatestToast());

        note.findViewById(R.id.showLecDataCamera).performClick();
        Intent shot = shadowOf(note).getNextStartedActivity();
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The regex drops the last path segment (the generated file name), leaving the provider
        // authority and the pictures/ path to compare.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " content://isp.asimjunaid.ispmultanportal.fileprovider/pictures/",
                shot.getAction() + " " + output.toString().replaceAll("[^/]*$", ""));
        // No camera runs, so the test writes the photo where the output Uri points, in Pictures
        // under the Uri's file name.
        writePng(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        // The camera result carries no data; the app must read the file named in EXTRA_OUTPUT.
        shadowOf(note).receiveResult(shot, Activity.RESULT_OK, null);

        RecyclerView grid = note.findViewById(R.id.showLecDataRecyclerView);
        rows(grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) row(grid, i).findViewById(R.id.singleImagePersonalNote)).getDrawable());
            // Each stored path must name a file that exists in the ISP folder directly under
            // external storage, showing that both pictures were copied there.
            File saved = new File(new DatabaseHelper(note).getAllImages(1).get(i).getImage());
            assertEquals(asList(true, new File(Environment.getExternalStorageDirectory(), "ISP")), asList(saved.exists(), saved.getParentFile()));
        }
        // Tapping the second picture opens it full screen; the first back closes that view, and
        // only the second back finishes the activity.
        row(grid, 1).findViewById(R.id.singleImagePersonalNote).performClick();
        assertEquals(true, shown(note, R.id.showLecDataFullImage));
        back(note);
        assertEquals(asList(false, false), asList(shown(note, R.id.showLecDataFullImage), note.isFinishing()));
        back(note);
        assertEquals(true, note.isFinishing());
    }

    @Test
    public void pictureFromAProviderWithoutAFilePathIsSaved() throws Exception {
        // a document picker answers with a content Uri whose provider has no _data column, as the app's own FileProvider does
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // FileProvider refuses to start unless grantUriPermissions is set; creating it with the
        // app's authority lets getUriForFile and queries against that authority work.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "isp.asimjunaid.ispmultanportal.fileprovider";
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        ShowLecData note = note(1);
        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/board.png");
        // Creates the Pictures directory so the PNG can be written there.
        picture.getParentFile().mkdirs();
        writePng(picture);
        note.findViewById(R.id.showLecDataChooser).performClick();
        Intent pick = shadowOf(note).getNextStartedActivity();
        Uri uri = FileProvider.getUriForFile(note, "isp.asimjunaid.ispmultanportal.fileprovider", picture);
        // The provider offers no file path, so the app has to copy the picture from an input
        // stream; registering the stream gives that read the file's bytes.
        shadowOf(note.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
        shadowOf(note).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("Successfully Inserted", ShadowToast.getTextOfLatestToast());
        // Exactly one image row was stored for the note, showing the picture was saved even
        // without a file path.
        assertEquals(1, new DatabaseHelper(note).getAllImages(1).size());
    }
}
