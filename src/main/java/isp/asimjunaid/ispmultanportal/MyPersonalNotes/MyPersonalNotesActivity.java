/*
 * Shows the saved subjects in a RecyclerView and keeps that list in step with the SUBJECT table
 * through DatabaseHelper. The floating button opens DialogExample, and a subject name that comes
 * back through applyText is saved and the list reloaded. SubjectAdapter and EditSubjectDialog
 * report results through showSubjectAgain and editSubjectCheck. A positive result reloads the
 * list, and zero or less shows a "not change" toast.
 */
package isp.asimjunaid.ispmultanportal.MyPersonalNotes;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import isp.asimjunaid.ispmultanportal.Dialog.DialogExample;
import isp.asimjunaid.ispmultanportal.Dialog.EditSubjectDialog;
import isp.asimjunaid.ispmultanportal.R;

import java.util.ArrayList;
import java.util.List;

public class MyPersonalNotesActivity extends AppCompatActivity implements DialogExample.ExampleDialogListener, SubjectAdapter.ShowAllSubjectListener, EditSubjectDialog.EditSubjectCheckListener {

    private static final String TAG = "mTagNo";
    private FloatingActionButton myPersonalNotesFab;
    private DatabaseHelper databaseHelper ;
    private List<ShowSubjectModel> showSubjectModelList = new ArrayList<>() ;
    private RecyclerView recyclerViewShowSub ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_personal_notes);
        setTitle("My Personal Notes");

        myPersonalNotesFab = findViewById(R.id.myPersonalNotesFab);
        recyclerViewShowSub = findViewById(R.id.recyclerViewShowSub);

        // The helper has to exist before funShowSubject runs, because every reload reads through
        // it.
        databaseHelper = new DatabaseHelper(this);

        funShowSubject();

        myPersonalNotesFab.setOnClickListener(view -> {

            funOpenDialogue();

        });

    }

    private void  funOpenDialogue() {

        DialogExample dialog = new DialogExample();
        dialog.show(getSupportFragmentManager(), "example Dialog");

    }


    /**
     * Saves the name with addSubject, which also creates the subject's sixteen lecture rows. The
     * list is reloaded only when the returned row id is positive; -1 from a failed insert shows
     * the failure toast.
     */
    @Override
    public void applyText(String subjectName) {

        Toast.makeText(getApplicationContext() , subjectName , Toast.LENGTH_LONG).show();

        long addSub  = databaseHelper.addSubject(subjectName);

        if (addSub<=0) {
            Toast.makeText(getApplication(),"Insertion Unsuccessful", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplication(),"Successfully Inserted" , Toast.LENGTH_LONG).show();
            funShowSubject();
        }

    }

    /**
     * Each call reads the whole SUBJECT table again and attaches a new SubjectAdapter. The
     * activity and the fragment manager are passed to the adapter so that it can open dialogs and
     * call back.
     */
    public void funShowSubject() {

        //get all subjects =getAllSubjectsFunction
        showSubjectModelList = databaseHelper.getAllSubjects();

        //connect to recyclerview
        SubjectAdapter adapter = new SubjectAdapter(this, showSubjectModelList, getSupportFragmentManager());
        adapter.notifyDataSetChanged();
        recyclerViewShowSub.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewShowSub.setAdapter(adapter);

    }

    /**
     * A result of zero or less leaves the shown list as it is; any positive value reloads it from
     * the database.
     */
    @Override
    public void showSubjectAgain(int result){
        if (result<=0) {
            Log.d(TAG, "showSubjectAgain: " + result);
            //not delete
            Toast.makeText(getApplication()  ,"not change",Toast.LENGTH_LONG).show();
        } else {
            //deleteNoError
            Log.d(TAG, "showSubjectAgain: " + result);
            funShowSubject();
        }
    }
    /**
     * Follows the same rule as showSubjectAgain: only a positive result reloads the subject list.
     */
    @Override
    public void editSubjectCheck(int result){
        if (result<=0) {
            Log.d(TAG, "showSubjectAgain: " + result);
            Toast.makeText(getApplication(),"not change",Toast.LENGTH_LONG).show();
        } else {
            Log.d(TAG, "showSubjectAgain: " + result);
            funShowSubject();
        }
    }
}
