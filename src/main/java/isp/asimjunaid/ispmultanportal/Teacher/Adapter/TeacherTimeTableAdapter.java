/*
 * Fills each timetable row with times, semester, day, subject, class id and course name, and uses
 * three model flags to decide what the row offers. A class with ClassInCampus 0 shows "On Campus".
 * If it is allowed for attendance it shows the open-class button (ButtonFlag 1) or the merged text
 * (ButtonFlag 0); if not, it shows a blinking "not allowed" text. Any other ClassInCampus value
 * shows "Online" and nothing more. The open button swaps the attendance fragment for that class
 * into the activity's container, and a counter on each holder ties each blink loop to one binding.
 */
package isp.asimjunaid.ispmultanportal.Teacher.Adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Teacher.Model.TeacherTimeTableModel;
import isp.asimjunaid.ispmultanportal.Teacher.TeacherFragments.TeacherAttendanceTabFragment;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.util.List;

public class TeacherTimeTableAdapter extends RecyclerView.Adapter<TeacherTimeTableAdapter.MyViewHolder> {
        private static final String TAG = "tchAdptr";
    private Context context;
    private List<TeacherTimeTableModel> teacherTimeTableModelList;
    private MyConstants myConstants;

    public TeacherTimeTableAdapter(Context context, List<TeacherTimeTableModel> teacherTimeTableModelList) {
        this.context = context;
        this.teacherTimeTableModelList = teacherTimeTableModelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        myConstants=new MyConstants();

        LayoutInflater inflater=LayoutInflater.from(context);
        View view= inflater.inflate(R.layout.single_teacher_time_table,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // For example, times 09:00 and 10:00 read " From 09:00 To 10:00", with a leading space.
        holder.thrSingleTime.setText(" From "+teacherTimeTableModelList.get(position).getTimes()+" To "+teacherTimeTableModelList.get(position).getTimes2());
        holder.thrSingleSemester.setText(teacherTimeTableModelList.get(position).getSemesterNo());
        holder.thrSingleDay.setText(teacherTimeTableModelList.get(position).getDays());
        holder.thrSingleSubject.setText(teacherTimeTableModelList.get(position).getSubjectName());
        holder.thrSingleClassId.setText(teacherTimeTableModelList.get(position).getUnid());
        holder.thrSingleClassName.setText(teacherTimeTableModelList.get(position).getCourseName());
        // A reused holder starts hidden and stops the blinking of the row it showed before.
        holder.thrSingleBtOpenClass.setVisibility(View.GONE);
        holder.thrSingleMergedText.setVisibility(View.GONE);
        holder.thrSingleTxtNotAllowed.setVisibility(View.GONE);
        // Bumping blinks means any pending tick of the previous row's loop sees a different value
        // and returns.
        holder.blinks++;
        if (teacherTimeTableModelList.get(position).getClassInCampus()==0){
            holder.thrSingleTxtClassStatus.setText("On Campus");
            // An AllowedForAttendance value other than 0 or 1, or a ButtonFlag other than 0 or 1,
            // leaves all three extras hidden.
            if (teacherTimeTableModelList.get(position).getAllowedForAttendance()==1){
                if (teacherTimeTableModelList.get(position).getButtonFlag()==1) {
                    holder.thrSingleBtOpenClass.setVisibility(View.VISIBLE);
                }
                if (teacherTimeTableModelList.get(position).getButtonFlag()==0) {
                    holder.thrSingleMergedText.setVisibility(View.VISIBLE);
                }
            }
            else if (teacherTimeTableModelList.get(position).getAllowedForAttendance()==0)
            {
                // The text stays hidden for the first 700 ms, until the first tick shows it.
                holder.blink();
            }
        }
        else {
            // The button was already hidden above, and online rows never show the merged or
            // not-allowed text either.
            holder.thrSingleTxtClassStatus.setText("Online");
            holder.thrSingleBtOpenClass.setVisibility(View.GONE);

        }


        // A listener is set on every bind, even when the button is hidden, and it reads the row by
        // the position captured at bind time.
        holder.thrSingleBtOpenClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: "+teacherTimeTableModelList.get(position).getUnid());
                // The adapter's Context must be an AppCompatActivity whose layout holds
                // teacher_fragment_container, or this cast throws.
                AppCompatActivity activity=(AppCompatActivity)context;
                TeacherAttendanceTabFragment myFragment = TeacherAttendanceTabFragment.NewInstance(
                        teacherTimeTableModelList.get(position).getUnid(),
                        teacherTimeTableModelList.get(position).getSubjectName()
                );
                // Replacing and adding to the back stack lets Back return to this timetable.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.teacher_fragment_container, myFragment).addToBackStack(null).commit();

            }
        });


    }

    @Override
    public int getItemCount() {
        return teacherTimeTableModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView thrSingleTime,thrSingleSemester,thrSingleDay,thrSingleSubject,thrSingleClassId,thrSingleClassName,thrSingleTxtNotAllowed,thrSingleTxtClassStatus,thrSingleMergedText;
        Button thrSingleBtOpenClass;
        /**
         * Works as a generation counter: each bind and each tick increments it, and a tick acts
         * only if nothing changed it after the tick was scheduled. For example, a new holder
         * starts at 0, bind makes it 1 and blink 2. The tick sees 2 and schedules the next with 3,
         * then a rebind makes it 4, so the pending tick (3) returns.
         */
        int blinks;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            thrSingleMergedText = itemView.findViewById(R.id.thrSingleMergedText);
            thrSingleTime=itemView.findViewById(R.id.thrSingleTime);
            thrSingleSemester=itemView.findViewById(R.id.thrSingleSemester);
            thrSingleDay=itemView.findViewById(R.id.thrSingleDay);
            thrSingleSubject=itemView.findViewById(R.id.thrSingleSubject);
            thrSingleClassId=itemView.findViewById(R.id.thrSingleClassId);
            thrSingleClassName=itemView.findViewById(R.id.thrSingleClassName);
            thrSingleBtOpenClass=itemView.findViewById(R.id.thrSingleBtOpenClass);
            thrSingleTxtNotAllowed=itemView.findViewById(R.id.thrSingleTxtNotAllowed);
            thrSingleTxtClassStatus=itemView.findViewById(R.id.thrSingleTxtClassStatus);
        }

        // Shows the "not allowed" text and toggles its colour every 700 ms until the holder is bound
        // again. While the row is off the screen (or the screen is closed) the loop waits in the
        // row's own view and goes on only once it is shown again.
        public void blink() {
            // The Handler binds to the calling thread's looper, which is the main thread here
            // because blink runs from binding or from a posted tick, so each tick changes views on
            // the UI thread.
            final Handler handler = new Handler();
            final int loop = ++blinks;
            // The thread only waits, and all view work is posted back through the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt ends the wait early, and the tick still goes on.
                        Thread.sleep(700);
                    } catch (Exception e) {
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loop != blinks) {
                                return;
                            }
                            if (!itemView.isAttachedToWindow()) {
                                itemView.post(this);
                                return;
                            }
                            thrSingleTxtNotAllowed.setVisibility(View.VISIBLE);
                            // Toggles between red-orange and white. Starting from any other
                            // colour, the first tick turns the text red-orange.
                            if (thrSingleTxtNotAllowed.getCurrentTextColor() == context.getResources().getColor(R.color.colorRedOrange)) {
                                thrSingleTxtNotAllowed.setTextColor(context.getResources().getColor(R.color.colorWhite));
                            } else {
                                thrSingleTxtNotAllowed.setTextColor(context.getResources().getColor(R.color.colorRedOrange));
                            }
                            // Each tick starts a new thread for the next one; the loop stops when
                            // the holder is bound again.
                            blink();
                        }
                    });
                }
            }).start();
        }
    }
}
