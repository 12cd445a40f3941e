package isp.asimjunaid.ispmultanportal;

import static isp.asimjunaid.ispmultanportal.TestSupport.next;
import static isp.asimjunaid.ispmultanportal.TestSupport.passTime;
import static isp.asimjunaid.ispmultanportal.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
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
        TestSupport.fresh();
    }

    private static MyPersonalNotesActivity notes() {
        MyNavigationActivity nav = TestSupport.signIn("bscs19045", "ali@123");
        ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_personal_notes, 0);
        return next(nav, MyPersonalNotesActivity.class);
    }

    private static AlertDialog dialog(AppCompatActivity activity, String tag) {
        passTime(0);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        passTime(0);
    }

    private static void addSubject(MyPersonalNotesActivity list, String name) {
        list.findViewById(R.id.myPersonalNotesFab).performClick();
        AlertDialog add = dialog(list, "example Dialog");
        ((EditText) add.findViewById(R.id.dialogSubjectName)).setText(name);
        ok(add);
    }

    /** Lays the list out as the screen would and returns each row's texts of the given views, joined by " ". */
    private static List<String> rows(RecyclerView rv, int... ids) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                row.append(row.length() > 0 ? " " : "").append(((TextView) row(rv, i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> subjects(MyPersonalNotesActivity list) {
        return rows(list.findViewById(R.id.recyclerViewShowSub), R.id.singleSubDesignTxtCount, R.id.singleSubDesignTxtSubName);
    }

    /** Opens a row's menu and taps the item with that title. */
    private static void rowMenu(MyPersonalNotesActivity list, int position, String title) {
        subjects(list);
        row(list.findViewById(R.id.recyclerViewShowSub), position).findViewById(R.id.imgShowCtxMenu).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                menu.performItemClick(null, i, i);
            }
        }
        passTime(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        passTime(0);
    }

    /** A new subject's lecture list. */
    private static ShowPersonalNotesLecture lectures(String subject) {
        MyPersonalNotesActivity list = notes();
        addSubject(list, subject);
        subjects(list);
        row(list.findViewById(R.id.recyclerViewShowSub), 0).findViewById(R.id.singleSubDesignTxtSubName).performClick();
        return next(list, ShowPersonalNotesLecture.class);
    }

    private static ShowLecData note(int lecture) {
        ShowPersonalNotesLecture lectures = lectures("Data Structures");
        RecyclerView rv = lectures.findViewById(R.id.personalNotesLectureRecyclerView);
        rows(rv);
        row(rv, lecture - 1).findViewById(R.id.singlePersonalLecNotes).performClick();
        return next(lectures, ShowLecData.class);
    }

    private static void writePng(OutputStream out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2266aa);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void addSubjectListsItNumberedWithSixteenNotes() {
        MyPersonalNotesActivity list = notes();
        addSubject(list, "Data Structures");
        assertEquals("Successfully Inserted", ShadowToast.getTextOfLatestToast());
        addSubject(list, "Calculus");
        assertEquals(Arrays.asList("1 Data Structures", "2 Calculus"), subjects(list));
        for (String subject : new String[]{"Data Structures", "Calculus"}) {
            assertEquals(16, DatabaseUtils.longForQuery(new DatabaseHelper(list).getReadableDatabase(),
                    "SELECT COUNT(DISTINCT notesLecNo) FROM LECTURE_NOTES JOIN SUBJECT USING (subId) WHERE subName = ?", new String[]{subject}));
        }
    }

    @Test
    public void editRenamesTheSubject() {
        MyPersonalNotesActivity list = notes();
        addSubject(list, "Calculas");
        rowMenu(list, 0, "Edit");
        AlertDialog edit = dialog(list, "Edit subject");
        EditText name = edit.findViewById(R.id.editSubjectName);
        assertEquals("Calculas", name.getText().toString());
        name.setText("Calculus");
        ok(edit);
        assertEquals(Arrays.asList("1 Calculus"), subjects(list));
    }

    @Test
    public void deleteRemovesTheSubjectAndRenumbers() {
        MyPersonalNotesActivity list = notes();
        addSubject(list, "Physics");
        addSubject(list, "Chemistry");
        rowMenu(list, 0, "Delete");
        assertEquals("deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1 Chemistry"), subjects(list));
    }

    @Test
    public void aSubjectListsItsSixteenLectures() {
        ShowPersonalNotesLecture lectures = lectures("Data Structures");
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
        assertEquals(Arrays.asList("title 1", "description 3", "13/4000"),
                Arrays.asList(text(note, R.id.showLecDataTxtTitle), text(note, R.id.showLecDataTxtDescription), text(note, R.id.showLecDataTxtRemaining)));
        note.findViewById(R.id.showLecDataImgDropDown).performClick();
        assertTrue(shown(note, R.id.showLecDataTxtDescriptionL));
        assertFalse(shown(note, R.id.showLecDataTxtDescription));
        assertEquals("description 3", text(note, R.id.showLecDataTxtDescriptionL));
        back(note);
        assertTrue(shown(note, R.id.showLecDataTxtDescription));
        assertFalse(shown(note, R.id.showLecDataTxtDescriptionL));
        assertFalse(note.isFinishing());

        note.findViewById(R.id.showLecDataEdit).performClick();
        AlertDialog edit = dialog(note, "edit Dialog");
        EditText title = edit.findViewById(R.id.editDialogTitle);
        EditText description = edit.findViewById(R.id.editDialogDescription);
        assertEquals("title 1 description 3", title.getText() + " " + description.getText());
        title.setText("Stacks");
        description.setText("Push and pop");
        ok(edit);
        assertEquals(Arrays.asList("Stacks", "Push and pop", "12/4000"),
                Arrays.asList(text(note, R.id.showLecDataTxtTitle), text(note, R.id.showLecDataTxtDescription), text(note, R.id.showLecDataTxtRemaining)));
    }

    /** A note on a phone where the user allowed storage and camera, with a camera app. */
    private static ShowLecData pictureNote() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(pm).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(camera, capture);
        // as on a phone, the public Pictures folder lies in external storage, and the app process starts with no cached FileProvider paths
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        return note(1);
    }

    @Test
    public void galleryAndCameraAddPicturesShownFullScreen() throws Exception {
        ShowLecData note = pictureNote();
        note.findViewById(R.id.showLecDataChooser).performClick();
        Intent pick = shadowOf(note).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        File picked = new File(note.getCacheDir(), "board.png");
        writePng(new FileOutputStream(picked));
        shadowOf(note).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("Successfully Inserted", ShadowToast.getTextOfLatestToast());

        note.findViewById(R.id.showLecDataCamera).performClick();
        Intent shot = shadowOf(note).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://isp.asimjunaid.ispmultanportal.fileprovider/pictures/", output.toString().replaceAll("[^/]*$", ""));
        writePng(new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment())));
        shadowOf(note).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals("Successfully Inserted", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = note.findViewById(R.id.showLecDataRecyclerView);
        rows(grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) row(grid, i).findViewById(R.id.singleImagePersonalNote)).getDrawable());
            File saved = new File(new DatabaseHelper(note).getAllImages(1).get(i).getImage());
            assertTrue(saved.exists());
            assertEquals(new File(Environment.getExternalStorageDirectory(), "ISP"), saved.getParentFile());
        }
        row(grid, 1).findViewById(R.id.singleImagePersonalNote).performClick();
        assertTrue(shown(note, R.id.showLecDataFullImage));
        back(note);
        assertFalse(shown(note, R.id.showLecDataFullImage));
        assertFalse(note.isFinishing());
        back(note);
        assertTrue(note.isFinishing());
    }

    @Test
    public void cancelledPicturesAddNothing() throws Exception {
        ShowLecData note = pictureNote();
        note.findViewById(R.id.showLecDataChooser).performClick();
        shadowOf(note).receiveResult(shadowOf(note).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        note.findViewById(R.id.showLecDataCamera).performClick();
        shadowOf(note).receiveResult(shadowOf(note).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(0, ((RecyclerView) note.findViewById(R.id.showLecDataRecyclerView)).getAdapter().getItemCount());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ISP").exists());
    }
}
