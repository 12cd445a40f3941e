/*
 * Shows the lecture notes saved for one subject, which is picked by the `subId` and `subName`
 * extras that `SubjectAdapter` puts on the launching intent. `onCreate` reads those extras, sets
 * the screen title and opens a `DatabaseHelper`. `showAllLectures` then asks the helper for that
 * subject's lectures and hands the list to a `ShowLectureNoAdapter` in a vertical `RecyclerView`.
 */
package isp.asimjunaid.ispmultanportal.MyPersonalNotes;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.R;

import java.util.ArrayList;
import java.util.List;

public class ShowPersonalNotesLecture extends AppCompatActivity {
    private String TAG = "nWTag";
    private int subId;
    private String subName;
    private DatabaseHelper databaseHelper;
    private RecyclerView personalNotesLectureRecyclerView;
    private List<PersonalLectureNotesModel>personalLectureNotesModelList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_personal_notes_lecture);
        Bundle bundle = getIntent().getExtras();
        // With no extras nothing is set up, so no lectures are loaded and the screen stays empty.
        if (bundle != null) {
            subId = bundle.getInt("subId");
            subName = bundle.getString("subName");
            // The subject name is upper-cased and given a suffix, so "math" becomes the title
            // "MATH Notes".
            setTitle(subName.toUpperCase() +" Notes");
            databaseHelper = new DatabaseHelper(this);
            personalNotesLectureRecyclerView = findViewById(R.id.personalNotesLectureRecyclerView);
            showAllLectures(subId);
        }
    }

    private void showAllLectures(int subId){

        personalLectureNotesModelList = new ArrayList<>();
        // The list comes from the database query for this subject id and replaces the empty list
        // made on the line above.
        personalLectureNotesModelList = databaseHelper.getAllLectures(subId);
        ShowLectureNoAdapter showLectureNoAdapter = new ShowLectureNoAdapter(ShowPersonalNotesLecture.this,personalLectureNotesModelList);
        showLectureNoAdapter.notifyDataSetChanged();
        // A `LinearLayoutManager` is set so the rows are laid out in a single vertical list.
        personalNotesLectureRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        personalNotesLectureRecyclerView.setAdapter(showLectureNoAdapter);
    }

}
