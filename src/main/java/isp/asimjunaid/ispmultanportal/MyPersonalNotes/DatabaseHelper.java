/*
 * Stores personal study notes in a local SQLite database with SUBJECT, LECTURE_NOTES, IMAGE and
 * NOTIFICATION tables, and turns query rows into GetAllImagesModel, PersonalLectureNotesModel and
 * ShowSubjectModel lists. Adding a subject is a three-step chain: insert the SUBJECT row, read
 * back the highest subId, then insert sixteen placeholder LECTURE_NOTES rows for that subject.
 * getAllLectures later reads those rows back as a block of sixteen. Notes point to subjects by
 * subId and images point to notes by noteId, with no foreign keys declared.
 */
package isp.asimjunaid.ispmultanportal.MyPersonalNotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private Context context;
    private String TAG = "gtTag";

    public DatabaseHelper(Context context) {

        // The file name and schema version 1 are fixed here, and SQLiteOpenHelper calls onCreate
        // only when the database file does not yet exist. Table changes made in onCreate therefore
        // never reach a database that was already created.
        super(context, "NotesDatabase.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS SUBJECT(subId INTEGER PRIMARY KEY AUTOINCREMENT,subName VARCHAR(50) NOT NULL)");
        // The column order noteId, notesLecNo, subId, notesMemo, notesTitle matters:
        // getSingleLectureDetails and getAllLectures read these columns by position, 0 to 4.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS LECTURE_NOTES(noteId INTEGER PRIMARY KEY AUTOINCREMENT,notesLecNo INTEGER NOT NULL, subId INTEGER NOT NULL, notesMemo VARCHAR(1000), notesTitle VARCHAR(50))");
        // A SQLException here is caught and logged, so onCreate carries on and still tries to
        // create the remaining tables.
        try {
            // getAllImages reads these columns by position: 0 is imgId, 1 is noteId and 2 is
            // imgAddress.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS IMAGE(imgId INTEGER PRIMARY KEY AUTOINCREMENT,noteId INTEGER NOT NULL, imgAddress VARCHAR(150) NOT NULL )");
            Log.d(TAG, "Image: 1");
        } catch (SQLException s) {
            s.printStackTrace();
            Log.d(TAG, "Image: 2");
        }

        try {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS IMAGE(imgId INTEGER PRIMARY KEY AUTOINCREMENT,noteId INTEGER NOT NULL, imgAddress VARCHAR(150) NOT NULL )");
            Log.d(TAG, "Image: 1");
        } catch (SQLException s) {
            s.printStackTrace();
            Log.d(TAG, "Image: 2");
        }

        try {
            // nReceiveTime is stored as text, while nReadTime is an integer column that must not
            // be null.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS NOTIFICATION(nId INTEGER PRIMARY KEY AUTOINCREMENT,nTitle VARCHAR(150) NOT NULL, nBody VARCHAR(1950) NOT NULL, nReceiveTime VARCHAR(150) NOT NULL, nReadTime INTEGER NOT NULL )");
            Log.d(TAG, "Image: 1");
        } catch (SQLException s) {
            s.printStackTrace();
            Log.d(TAG, "Image: 2");
        }


    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Returns the SUBJECT row id from insert, or -1 if the insert failed, and the activity treats
     * any value of 0 or less as failure. Before it returns, it finds the new subId and passes it
     * to insetIntoLectureNotes.
     */
    public long addSubject(String subName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        long x;
        cv.put("subName", subName);
        x = db.insert("SUBJECT", null, cv);
        db.close();

        //Fetching Subject Id
        int lastSubId;
        SQLiteDatabase db1 = this.getReadableDatabase();
        // The highest subId is taken to be the new subject's id, because AUTOINCREMENT gives each
        // new row a larger key than any before it. For example, with subjects 1 and 2 already
        // stored, the new row gets 3 and this query reads 3 from column 0.
        Cursor cursor = db1.rawQuery("SELECT * FROM SUBJECT ORDER BY subId DESC LIMIT 1;", null);
        cursor.moveToLast();
        lastSubId = Integer.parseInt(cursor.getString(0));
        Log.d(TAG, "addSubject: lastSubId " + lastSubId);
        db1.close();

        //Inserting all lectures into Into lecture notes function
        insetIntoLectureNotes(lastSubId);
        //insertion into sub_id , Lec No , memo , memoTitle
        return x;
    }

    /**
     * Returns the NOTIFICATION row id from insert, or -1 on failure.
     */
    public long addNewNotification(String nTitle, String nBody, String nReceiveTime, int nReadTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        long x;
        cv.put("nTitle", nTitle);
        cv.put("nBody", nBody);
        cv.put("nReceiveTime", nReceiveTime);
        cv.put("nReadTime", nReadTime);
        x = db.insert("NOTIFICATION", null, cv);
        db.close();

        int lastNotificationId;
        SQLiteDatabase db1 = this.getReadableDatabase();
        // The last nId is only read so it can be logged; it is not returned.
        Cursor cursor = db1.rawQuery("SELECT * FROM NOTIFICATION ORDER BY nId DESC LIMIT 1;", null);
        cursor.moveToLast();
        lastNotificationId = Integer.parseInt(cursor.getString(0));
        Log.d(TAG, "addSubject: lastSubId " + lastNotificationId);
        db1.close();

        return x;
    }


    /**
     * Stores imagePath under imgAddress for noteId. Returns the new row id, -1 if insert fails, or
     * 0 if an exception is thrown before insert returns.
     */
    public long addImage(int noteId, String imagePath) {
        SQLiteDatabase db = this.getWritableDatabase();
        long i = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("noteId", noteId);
            cv.put("imgAddress", imagePath);
            i = db.insert("IMAGE", null, cv);
            db.close();
            return i;
        } catch (Exception s) {
            s.printStackTrace();
            db.close();
            return i;
        }
    }

    /**
     * Returns every IMAGE row for the given note. If no row matches, moveToFirst is false and the
     * list comes back empty.
     */
    public List<GetAllImagesModel> getAllImages(int noteid) {

        SQLiteDatabase db = this.getReadableDatabase();

        List<GetAllImagesModel> arrayList = new ArrayList<>();

        Cursor c = db.rawQuery("Select * from " + "IMAGE" + " where noteId = " + noteid, null);

        if (c.moveToFirst()) {

            do {

                GetAllImagesModel model = new GetAllImagesModel();

                model.setImageId(Integer.parseInt(c.getString(0)));
                model.setNotesId(Integer.parseInt(c.getString(1)));
                model.setImage(c.getString(2));

                arrayList.add(model);

            } while (c.moveToNext());
        }


        return arrayList;

    }

    /**
     * Writes a new title and memo for one note by noteId and leaves notesLecNo and subId
     * unchanged. It returns 1 whenever update throws no SQLException, even if no row matched, and
     * returns 0 when one is thrown.
     */
    public int updateIntoNotes(int noteId, String memoTitle, String memoBody) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("notesTitle", memoTitle);
        cv.put("notesMemo", memoBody);
        try {
            db.update("LECTURE_NOTES", cv, "noteId=" + noteId, null);
            db.close();
            return 1;
        } catch (SQLException s) {
            s.printStackTrace();
            db.close();
            return 0;
        }
    }

    /**
     * Inserts sixteen rows for subId, with notesLecNo running from 1 to 16, memo "description N"
     * and title "title 1". For example, i = 5 gives lecture 5 with memo "description 5". The
     * database is opened and closed for each row, and an exception on one row is logged so the
     * later rows are still tried.
     */
    public void insetIntoLectureNotes(int subId) {
        int x = 1;
        int y = 16;
        for (int i = x; i <= y; i++) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
           Log.d(TAG, "insetIntoLectureNotes: val of i" + i );
            cv.put("subId", subId);
            cv.put("notesLecNo", i);
            Log.d(TAG, "inserted : val of subId" + subId );
            cv.put("notesMemo", "description " + i);
            cv.put("notesTitle", "title 1");
            try {
                long no;
                no = db.insert("LECTURE_NOTES", null, cv);
                Log.d(TAG, "inserted command successfully: no " + no );
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "exception: " + e.toString() );
            }
            db.close();
        }
    }


    /**
     * Returns a list holding at most one model, the row whose noteId matches, or an empty list if
     * no row matches.
     */
    public List<PersonalLectureNotesModel> getSingleLectureDetails(int noteId) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<PersonalLectureNotesModel> arrayList = new ArrayList<>();
        Cursor c = db.rawQuery("Select * from " + "LECTURE_NOTES" + " where noteId = " + noteId, null);
        if (c.moveToNext()) {

                PersonalLectureNotesModel model = new PersonalLectureNotesModel();

                model.setNotesId(Integer.parseInt(c.getString(0)));
                model.setLecNo(Integer.parseInt(c.getString(1)));
                model.setSubId(Integer.parseInt(c.getString(2)));
                model.setMemo(c.getString(3));
                model.setMemoTitle(c.getString(4));

                arrayList.add(model);
                c.moveToNext();

        }

        return arrayList;
    }

    /**
     * Reads sixteen cursor rows in a row, starting from the first row for subId, to match the
     * sixteen rows insetIntoLectureNotes adds for each subject. If the subject has no rows, the
     * list comes back empty.
     */
    public List<PersonalLectureNotesModel> getAllLectures(int subId) {

        SQLiteDatabase db = this.getReadableDatabase();

        List<PersonalLectureNotesModel> arrayList = new ArrayList<>();

        Cursor c = db.rawQuery("Select * from " + "LECTURE_NOTES" + " where subId = " + subId, null);
        if (c.moveToNext()) {
            // Each pass maps columns 0 to 4 into one model and then moves the cursor on by one
            // row.
            for (int i = 1; i <= 16; i++) {
                PersonalLectureNotesModel model = new PersonalLectureNotesModel();

                model.setNotesId(Integer.parseInt(c.getString(0)));
                model.setLecNo(Integer.parseInt(c.getString(1)));
                model.setSubId(Integer.parseInt(c.getString(2)));
                model.setMemo(c.getString(3));
                model.setMemoTitle(c.getString(4));

                arrayList.add(model);

                Log.d(TAG, "list of 16 lec notes: notesId " + Integer.parseInt(c.getString(0)) +
                        " Lec No " + Integer.parseInt(c.getString(1)) +
                        " SubId " + Integer.parseInt(c.getString(2)) +
                        " memo " + c.getString(3) +
                        " memoTitle " + c.getString(4) );
                c.moveToNext();
            }
        }

        return arrayList;
    }


    /**
     * Maps column 0 to subId and column 1 to the subject name. An empty SUBJECT table gives an
     * empty list.
     */
    public List<ShowSubjectModel> getAllSubjects() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<ShowSubjectModel> arrayList = new ArrayList<>();
        Cursor c = db.rawQuery("Select * from " + "SUBJECT", null);
        if (c.moveToFirst()) {
            do {

                ShowSubjectModel model = new ShowSubjectModel();

                model.setSubId(Integer.parseInt(c.getString(0)));
                model.setSubjectName(c.getString(1));
                arrayList.add(model);

            } while (c.moveToNext());
        }

        return arrayList;
    }


    /**
     * Deletes by name rather than by id, so every subject with exactly this name is removed.
     * Returns the number of rows deleted, or 0 if none matched.
     */
    public int deleteSubject(String subName) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("SUBJECT", "subName = ?", new String[]{subName});
    }


    /**
     * Renames the subject with this subId. Because subId is the primary key, it returns 1 when the
     * id exists and 0 when it does not.
     */
    public int updateSubject(int subId, String subject) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("subName", subject);
        return db.update("SUBJECT", cv, "subId = " + subId, null);
    }


}
