/*
 * Shows a student's assignments in a RecyclerView, one row per AssignmentModel with week, title,
 * submission status, record number, due date, marks and a status colour. Each row offers two
 * actions: a view button that opens AssignmentSingleActivity with the assignment's details as
 * extras, and a submit button that opens AssignmentSubmit for a result. The submit button is shown
 * only while the model's allowToSubmit value is zero or more; otherwise an expired label replaces
 * it. The URL given to the constructor is passed through to the submit screen unchanged.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.DashBoardActivities.NewLMS.AssignmentSingleActivity;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.NewLMS.AssignmentSubmit;
import isp.asimjunaid.ispmultanportal.Model.AssignmentModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.util.List;

public class LmsAssignmentListAdapter extends RecyclerView.Adapter<LmsAssignmentListAdapter.AssignmentViewHolder> {
    private Context context;
    private List<AssignmentModel> assignmentModelList;
    private MyConstants myConstants;
    private final static String TAG = "asAdpTag";
    /**
     * Request code under which AssignmentSubmit returns its result to the hosting Activity's
     * onActivityResult.
     */
    private final static int REQUEST_FOR_ACTIVITY_CODE = 22;
    private String url;

    public LmsAssignmentListAdapter(Context context, List<AssignmentModel> assignmentModelList, String url) {
        this.context = context;
        this.assignmentModelList = assignmentModelList;
        this.url = url;
    }

    @NonNull
    @Override
    public AssignmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        myConstants = new MyConstants();
        View v = LayoutInflater.from(context).inflate(R.layout.assignment_list_single, parent, false);
        return new AssignmentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AssignmentViewHolder holder, int position) {
        // Values are copied into final locals so the click listeners below capture this position's
        // data as it was when the row was bound.
        final String assignmentNumber = assignmentModelList.get(position).getAssignmentNumber();
        final String weeekNo = assignmentModelList.get(position).getWeekNo();
        final String assignmentUploadedFile = assignmentModelList.get(position).getAssignmentUploadedFile();
        holder.weekNo.setText("Week: " + weeekNo);
        final String submitStatus = assignmentModelList.get(position).getAssignmentSubmissionStatusTitle();
        holder.submitStatus.setText(submitStatus);
        final String assignmentTitle = assignmentModelList.get(position).getAssignmentTitle();
        holder.asTitle.setText(assignmentTitle);
        final String assignmentSubmissionRecordNumber = assignmentModelList.get(position).getAssignmentSubmissionRecordNumber();
        holder.tarnsId.setText(assignmentSubmissionRecordNumber);
        final String endDate = assignmentModelList.get(position).getAssignmentDueDate();
        holder.deadLine.setText(endDate);
        final String assignmentDetail = assignmentModelList.get(position).getAssignentDetail();
        final String assignDate = assignmentModelList.get(position).getAssignmentAssignedDate();
        // Shows got points over total points; for example, 7 and 10 give "Marks: 7/10".
        holder.asMarks.setText(String.format("Marks: %s/%s", assignmentModelList.get(position).getAssignmentSubmissionGotPoints(), assignmentModelList.get(position).getAssignmentTotalPoints()));
        int allowToSubmit = assignmentModelList.get(position).getAllowToSubmit();
        final String classId = assignmentModelList.get(position).getClassId();
        // Both views get an explicit visibility in each branch, because a recycled holder may
        // still carry the opposite state from the row it showed before. For example, 0 shows the
        // submit button and -1 shows the expired label.
        if (allowToSubmit >= 0) {
            holder.btMySubmit.setVisibility(View.VISIBLE);
            holder.txtExpired.setVisibility(View.GONE);
        }
        else {
            holder.txtExpired.setVisibility(View.VISIBLE);
            holder.btMySubmit.setVisibility(View.GONE);
        }
        holder.btViewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiving activity can read these values only under these exact key names,
                // including the spelling assignmentTitled.
                Intent i = new Intent(context, AssignmentSingleActivity.class);
                i.putExtra("assignmentNumberN", assignmentNumber);
                i.putExtra("weekNoN", weeekNo);
                i.putExtra("submitStatusN", submitStatus);
                i.putExtra("assignmentTitled", assignmentTitle);
                i.putExtra("assignDateN", assignDate);
                i.putExtra("dueDateN", endDate);
                i.putExtra("assignmentDetail", assignmentDetail);
                i.putExtra("classId", classId);
                i.putExtra("assignmentSubmissionRecordNumber", assignmentSubmissionRecordNumber);
                i.putExtra("assignmentUploadedFile", assignmentUploadedFile);
                context.startActivity(i);
            }
        });
        holder.btMySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast to Activity below requires this adapter to be built with an Activity
                // context. AssignmentSubmit's result then arrives in that Activity with request
                // code 22.
                Intent i = new Intent(context, AssignmentSubmit.class);
                i.putExtra("contentId", assignmentNumber);
                i.putExtra("classId", classId);
                i.putExtra("assignmentSubmissionRecordNumber", assignmentSubmissionRecordNumber);
                i.putExtra("assignmentUploadedFile", assignmentUploadedFile);
                i.putExtra("newUrlForAssignment", url);
                ((Activity)context).startActivityForResult(i, REQUEST_FOR_ACTIVITY_CODE);
            }
        });
        final String assignmentSubmissionStatusColor = assignmentModelList.get(position).getAssignmentSubmissionStatusColor();
        // mutate() gives this row its own copy of the drawable state, so the colour filter does
        // not tint the background shared by other rows.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.assignment_status_bg).mutate();
        // The status colour string must be in a form Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB, or parsing throws IllegalArgumentException. SRC_OVER draws that colour over
        // the background.
        drawable.setColorFilter(Color.parseColor(assignmentSubmissionStatusColor), PorterDuff.Mode.SRC_OVER);
        holder.assignmentStatusColor.setBackground(drawable);
    }

    @Override
    public int getItemCount() {
        return assignmentModelList.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created, so binding only sets text,
     * visibility, listeners and background.
     */
    public class AssignmentViewHolder extends RecyclerView.ViewHolder {
        private TextView weekNo, submitStatus, asTitle, tarnsId, deadLine, asMarks,
        txtExpired;
        private Button btViewSubmit, btMySubmit;
        private LinearLayout assignmentStatusColor;

        public AssignmentViewHolder(@NonNull View v) {
            super(v);
            weekNo = v.findViewById(R.id.weekNo);
            submitStatus = v.findViewById(R.id.submitStatus);
            asTitle = v.findViewById(R.id.asTitle);
            tarnsId = v.findViewById(R.id.tarnsId);
            deadLine = v.findViewById(R.id.deadLine);
            asMarks = v.findViewById(R.id.asMarks);
            btViewSubmit = v.findViewById(R.id.btViewSubmit);
            assignmentStatusColor = v.findViewById(R.id.assignmentStatusColor);
            btMySubmit = v.findViewById(R.id.btMySubmit);
            txtExpired = v.findViewById(R.id.txtExpired);
        }
    }
}
