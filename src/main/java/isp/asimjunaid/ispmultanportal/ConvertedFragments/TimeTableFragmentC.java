/*
 * Shows a timetable list built from JSON text handed in through the arguments, not from a network
 * response. onCreateView reads regId and iListSub, shows a progress dialog and calls
 * showIListsSub. showIListsSub parses iListSub into TimeTable models in the shared timeTableList
 * and hands that list to a RecyclerView adapter. An array with nothing usable at index 0 shows the
 * no-data layout instead. Each entry's time is reduced to a 12-hour clock time, and its result
 * fields decide the date sheet value.
 */
package isp.asimjunaid.ispmultanportal.ConvertedFragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.Adapter.TimeTableAdapter;
import isp.asimjunaid.ispmultanportal.Model.TimeTable;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTableFragmentC extends Fragment {
    private RecyclerView recyclerView;
    private JsonArrayRequest jsonArrayRequest;
    private RequestQueue requestQueue;
    private static final String TAG = "tFragC";
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;
    private String regId;
    private MyConstants myConstants;
    /**
     * JSON array text supplied by the caller; the timetable is built from it locally.
     */
    private String iListSub;
    private LinearLayout ttLinearIdNoData;

    /**
     * Filled by showIListsSub and handed to the adapter; because it is a field that outlives the
     * view, it is cleared before each fill.
     */
    private List<TimeTable> timeTableList = new ArrayList<>();
    private String startTime;

    public TimeTableFragmentC() {
    }

    /**
     * Both values are stored under the keys that onCreateView reads back.
     */
    public static TimeTableFragmentC NewInstance(String regId, String iListSub) {
        TimeTableFragmentC timeTableFragmentC = new TimeTableFragmentC();
        Bundle bundle = new Bundle();
        bundle.putString("regId", regId);
        bundle.putString("iListSub", iListSub);
        timeTableFragmentC.setArguments(bundle);
        return timeTableFragmentC;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c_time_table_fragment, container, false);
        myConstants = new MyConstants();
        getActivity().setTitle("TimeTable");
        // Assumes the fragment was made through NewInstance; with no arguments getArguments() is
        // null and this line throws.
        regId = getArguments().getString("regId");
        iListSub = getArguments().getString("iListSub");

        Log.d(TAG, "TimeTableFragmentC: " + regId);
        Log.d(TAG, "TimeTableFragmentC ddd :iList " + iListSub);

        ttLinearIdNoData = view.findViewById(R.id.ttLinearIdNoData);

        // Shown before parsing and dismissed inside showIListsSub on both the no-data and the data
        // branch.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Connecting to Server");
        progressDialog.setMessage("Fragment Fetching Data From Server Please Wait...");
        progressDialog.show();

        builder = new AlertDialog.Builder(getContext());

        recyclerView = view.findViewById(R.id.ttaRecyclerViewId);
        requestQueue = Volley.newRequestQueue(getContext());

        showIListsSub(iListSub);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }

    /**
     * A new adapter and layout manager are set on each call, replacing any earlier ones.
     */
    private void setRvadapter(List<TimeTable> timeTableList) {
        TimeTableAdapter timeTableAdapter = new TimeTableAdapter(getContext(), timeTableList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(timeTableAdapter);
    }


    private void showIListsSub(String iListSub) {
        Log.d(TAG, "showIListsSub 180: " + iListSub);
        // Cleared and reset first so that a repeated call, after the view is rebuilt, neither
        // appends duplicates nor keeps the no-data panel visible.
        timeTableList.clear();
        ttLinearIdNoData.setVisibility(View.GONE);
        try {

            JSONArray jsonArray = new JSONArray(iListSub);

            // isNull(0) is true both for an empty array, where index 0 is out of range, and for a
            // JSON null first element; either case shows the no-data panel and sets no adapter.
            if (jsonArray.isNull(0)) {
                ttLinearIdNoData.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            } else {
                progressDialog.dismiss();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        TimeTable timeTable = new TimeTable();
                        startTime = jsonObject.getString("Times");

                        // Only the time of day is kept: a Times value whose time part is 14:30:00
                        // prints as 02:30 PM with an English locale, and the date part is dropped.
                        Date mSqlDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(startTime);

                        Timestamp mTimestamp = new Timestamp(mSqlDate.getTime());

                        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");

                        String new_date = format.format(mTimestamp);
                        timeTable.setStarttime(new_date);

                        // Days is wrapped in brackets, so Mon becomes (Mon).
                        timeTable.setDay("(" + jsonObject.getString("Days") + ")");

                        // Unid is read as a whole number and turned back into text, so 123 gives
                        // "123" and holds no ".0" to remove.
                        String unId = String.valueOf(jsonObject.getLong("Unid"));
                        String unId_new = unId.replace(".0", "");
                        timeTable.setUnId(unId_new);
                        timeTable.setSubject(jsonObject.getString("SubjectName"));
                        timeTable.setClassInCampus(jsonObject.getInt("ClassInCampus"));
                        timeTable.setTeacher(jsonObject.getString("TeacherName"));

                        timeTable.setLResult(jsonObject.getString("LResult"));
                        timeTable.setResult(jsonObject.getString("Result"));

                        Log.d(TAG, "try 124: ");
                        try {
                            // A null or empty Result gives a date sheet of "0"; otherwise
                            // Datesheet_str is used. If that key is missing, the catch below logs
                            // it and the entry is still added without a date sheet.
                            if (jsonObject.getString("Result").equals("null") || jsonObject.getString("Result").equals("")) {
                                timeTable.setDateSheet("0");
                            } else {
                                timeTable.setDateSheet(jsonObject.getString("Datesheet_str"));
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, "catch JSONException line 219: " + e.toString());
                            e.printStackTrace();
                        }


                        timeTableList.add(timeTable);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Log.d(TAG, "catch JSONException line 144: " + e.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }

                //Set Time table Adapter
                setRvadapter(timeTableList);
            }


        } catch (JSONException e) {
            // Text that is not a JSON array ends here, with no adapter set.
            e.printStackTrace();
        }

    }
}
