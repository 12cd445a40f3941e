/*
 * Shows a list of NewLMSOuterModel entries as a timeline. Each row displays one of three panels,
 * chosen by the entry's content type id: "1" is a notification with its publish date and
 * instruction, "2" is a lecture with its title and date, and "3" is an assignment with its date.
 * Tapping a panel, or the notification "more" link, starts LmsNotificationShow
 * (LmsAssignmentUpload for assignments). Every launch passes the same extras: the entry's ids,
 * video url, instruction, publish date, title, class id and its inner model list. Every row layout
 * holds all three panels, and binding hides them all before showing the one for the entry's type.
 */
package isp.asimjunaid.ispmultanportal.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.DashBoardActivities.NewLMS.LmsAssignmentUpload;
import isp.asimjunaid.ispmultanportal.DashBoardActivities.NewLMS.LmsNotificationShow;
import isp.asimjunaid.ispmultanportal.Model.NewLMSOuterModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.io.Serializable;
import java.util.List;

/**
 * The list is held by the reference the caller passed in, and getItemCount reads its size on each
 * call. Changes the caller makes to that list appear once RecyclerView is told to refresh.
 */
public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.TimeLineViewHolder> {
    private Context context;
    /**
     * Indexed directly by adapter position in every bind and click handler.
     */
    private List<NewLMSOuterModel> newLMSOuterModelList;
    /**
     * Holds the most recently inflated row. It is only read inside onCreateViewHolder, right after
     * inflation.
     */
    private View view;
    private String TAG = "timAdpTag";
    private MyConstants myConstants;


    /**
     * The context is used both to inflate rows and to start the detail activities from click
     * handlers.
     */
    public TimeLineAdapter(Context context, List<NewLMSOuterModel> newLMSOuterModelList) {
        this.context = context;
        this.newLMSOuterModelList = newLMSOuterModelList;
    }

    @NonNull
    @Override
    public TimeLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        myConstants = new MyConstants();
        // Passing false leaves attaching the row to RecyclerView, while the parent still supplies
        // the layout params.
        view = LayoutInflater.from(context).inflate(R.layout.single_timeline_new_lms, parent, false);
        return new TimeLineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeLineViewHolder holder, int position) {

        // The entry's fields are copied into final locals so the anonymous click listeners below
        // can capture them; they hold the values from bind time.
        final String contentId = newLMSOuterModelList.get(position).getContentId();
        final String contentTypeId = newLMSOuterModelList.get(position).getContentTypeId();
        final String vidUrl = newLMSOuterModelList.get(position).getContentVideoUrl();
        final String lmsInstructions = newLMSOuterModelList.get(position).getContentInstruction();
        final String publishDate = newLMSOuterModelList.get(position).getContentPublishedAt();
        final String videoTitle = newLMSOuterModelList.get(position).getContentTitle();
        final String classId = newLMSOuterModelList.get(position).getClassId();
        // Counts the entry's inner models. The "more" link appears only above one: with 2 inner
        // items the link shows, with 0 or 1 it stays hidden.
        final int innerDataSize = newLMSOuterModelList.get(position).getNewLMSInnerModelList().size();
        // Holders are recycled, so every panel and both "more" links are reset to GONE first.
        // Without this, a row reused from a notification would still show the notification panel
        // under a lecture entry. A type id other than "1", "2" or "3" leaves the row with nothing
        // visible.
        holder.timeLineNotification.setVisibility(View.GONE);
        holder.timeLineLecture.setVisibility(View.GONE);
        holder.timeLineAssignment.setVisibility(View.GONE);
        holder.sNotTimeLineMore.setVisibility(View.GONE);
        holder.sLecTimeLineMore.setVisibility(View.GONE);


        // The type id is compared as a string, so "1" matches but a value such as " 1" or "01"
        // does not.
        if (contentTypeId.equals("1")) {
            holder.timeLineNotification.setVisibility(View.VISIBLE);
            holder.sTimeLinePublishNotification.setText(newLMSOuterModelList.get(position).getContentPublishedAt());
            holder.sTimeLineNotificationInstruction.setText(newLMSOuterModelList.get(position).getContentInstruction());

            if (innerDataSize > 1) {
                holder.sNotTimeLineMore.setVisibility(View.VISIBLE);
                // OR-ing in the underline flag keeps the TextView's existing paint flags. Setting
                // the flag alone would clear them.
                holder.sNotTimeLineMore.setPaintFlags(holder.sNotTimeLineMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                // For notifications the link is the only clickable part; the notification panel
                // itself gets no listener.
                holder.sNotTimeLineMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent startNLMS = new Intent(context, LmsNotificationShow.class);
                        startNLMS.putExtra("contentId", contentId);
                        startNLMS.putExtra("contentTypeId", contentTypeId);
                        startNLMS.putExtra("vidUrl", vidUrl);
                        startNLMS.putExtra("lmsInstructions", lmsInstructions);
                        startNLMS.putExtra("publishDate", publishDate);
                        startNLMS.putExtra("videoTitle", videoTitle);
                        startNLMS.putExtra("classId", classId);
                        // putExtra with a list needs Serializable, so the list's runtime class and
                        // its elements must be Serializable. Otherwise the cast or the intent
                        // marshalling fails.
                        startNLMS.putExtra("innerData", (Serializable) newLMSOuterModelList.get(position).getNewLMSInnerModelList());
                        context.startActivity(startNLMS);

                    }
                });
            }
        } else if (contentTypeId.equals("2")) {

            // The lecture panel is revealed only when the video url is non-empty. With an empty
            // url the row stays blank, although the listeners below are still attached to the
            // hidden views.
            if (!newLMSOuterModelList.get(position).getContentVideoUrl().equals("")) {
                holder.timeLineLecture.setVisibility(View.VISIBLE);
            }
            // The panel and the player image below start the same activity with identical extras,
            // so tapping either one behaves the same.
            holder.timeLineLecture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startNLMS = new Intent(context, LmsNotificationShow.class);
                    startNLMS.putExtra("contentId", contentId);
                    startNLMS.putExtra("contentTypeId", contentTypeId);
                    startNLMS.putExtra("vidUrl", vidUrl);
                    startNLMS.putExtra("lmsInstructions", lmsInstructions);
                    startNLMS.putExtra("publishDate", publishDate);
                    startNLMS.putExtra("videoTitle", videoTitle);
                    startNLMS.putExtra("classId", classId);
                    startNLMS.putExtra("innerData", (Serializable) newLMSOuterModelList.get(position).getNewLMSInnerModelList());
                    context.startActivity(startNLMS);
                }
            });
            holder.sTimeLineYoutubePlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent startNLMS = new Intent(context, LmsNotificationShow.class);
                    startNLMS.putExtra("contentId", contentId);
                    startNLMS.putExtra("contentTypeId", contentTypeId);
                    startNLMS.putExtra("vidUrl", vidUrl);
                    startNLMS.putExtra("lmsInstructions", lmsInstructions);
                    startNLMS.putExtra("publishDate", publishDate);
                    startNLMS.putExtra("videoTitle", videoTitle);
                    startNLMS.putExtra("classId", classId);
                    startNLMS.putExtra("innerData", (Serializable) newLMSOuterModelList.get(position).getNewLMSInnerModelList());
                    context.startActivity(startNLMS);
                }
            });
            // Title and date are set on every lecture bind, even when the panel stays hidden, so a
            // later rebind starts from current text.
            holder.sTimeLineLectureTitle.setText(newLMSOuterModelList.get(position).getContentTitle());
            holder.sTimeLinePublishLecture.setText(newLMSOuterModelList.get(position).getContentPublishedAt());


            // Uses the same more-than-one rule as the notification link, with the count read again
            // from the list.
            if (newLMSOuterModelList.get(position).getNewLMSInnerModelList().size() > 1) {
                holder.sLecTimeLineMore.setPaintFlags(holder.sLecTimeLineMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                holder.sLecTimeLineMore.setVisibility(View.VISIBLE);
            }


        } else if (contentTypeId.equals("3")) {
            // Assignment rows are always shown for type "3", with only the publish date filled in.
            holder.timeLineAssignment.setVisibility(View.VISIBLE);
            holder.sTimeLIneAssignmentPublish.setText(newLMSOuterModelList.get(position).getContentPublishedAt());

            holder.timeLineAssignment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assignments open the upload screen instead of the notification screen, but
                    // receive the same extra keys.
                    Intent startNLMS = new Intent(context, LmsAssignmentUpload.class);
                    startNLMS.putExtra("contentId", contentId);
                    startNLMS.putExtra("contentTypeId", contentTypeId);
                    startNLMS.putExtra("vidUrl", vidUrl);
                    startNLMS.putExtra("lmsInstructions", lmsInstructions);
                    startNLMS.putExtra("publishDate", publishDate);
                    startNLMS.putExtra("videoTitle", videoTitle);
                    startNLMS.putExtra("classId", classId);
                    startNLMS.putExtra("innerData", (Serializable) newLMSOuterModelList.get(position).getNewLMSInnerModelList());
                    context.startActivity(startNLMS);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The row count equals the outer list size; inner models never add rows.
        return newLMSOuterModelList.size();
    }


    /**
     * Looks up every view of all three panels once per inflated row, so binding only toggles
     * visibility and text.
     */
    public class TimeLineViewHolder extends RecyclerView.ViewHolder {

        /**
         * The outer container and the three panel layouts whose visibility onBindViewHolder
         * switches.
         */
        LinearLayout timeLineMainLinear, timeLineNotification, timeLineLecture, timeLineAssignment;
        TextView sTimeLineNotificationTitle, sTimeLineNotificationInstruction, sTimeLinePublishNotification;
        TextView sTimeLineLectureTitle, sTimeLinePublishLecture, sLecTimeLineMore;
        ImageView sTimeLineYoutubePlayer;
        TextView sTimeLineAssignmentTitle, sTimeLIneAssignmentPublish, sNotTimeLineMore;


        public TimeLineViewHolder(@NonNull View itemView) {
            super(itemView);
            timeLineMainLinear = itemView.findViewById(R.id.timeLineMainLinear);
            //Notifications
            timeLineNotification = itemView.findViewById(R.id.timeLineNotification);
            sTimeLineNotificationTitle = itemView.findViewById(R.id.sTimeLineNotificationTitle);
            sTimeLinePublishNotification = itemView.findViewById(R.id.sTimeLinePublishNotification);
            sTimeLineNotificationInstruction = itemView.findViewById(R.id.sTimeLineNotificationInstruction);

            //Lectures
            timeLineLecture = itemView.findViewById(R.id.timeLineLecture);
            sTimeLineLectureTitle = itemView.findViewById(R.id.sTimeLineLectureTitle);
            sTimeLinePublishLecture = itemView.findViewById(R.id.sTimeLinePublishLecture);
            sTimeLineYoutubePlayer = itemView.findViewById(R.id.sTimeLineYoutubePlayer);
            sLecTimeLineMore = itemView.findViewById(R.id.sLecTimeLineMore);

            //Assignments
            timeLineAssignment = itemView.findViewById(R.id.timeLineAssignment);
            sTimeLineAssignmentTitle = itemView.findViewById(R.id.sTimeLineAssignmentTitle);
            sTimeLIneAssignmentPublish = itemView.findViewById(R.id.sTimeLIneAssignmentPublish);
            sNotTimeLineMore = itemView.findViewById(R.id.sNotTimeLineMore);

        }
    }
}
