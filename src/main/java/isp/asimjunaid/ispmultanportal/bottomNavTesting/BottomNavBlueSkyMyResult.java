/*
 * Shows the student's results from the class list passed in as a JSON string, with no network
 * call. onCreateView runs the session check, binds the views and, when arguments exist, hands
 * iListSub to showResult. showResult turns each class object into a TimeTable holding the subject
 * name and result, skips those whose LResult is "RLA", and passes the list to setRvadapter. An
 * empty array shows the not-announced text instead.
 */
package isp.asimjunaid.ispmultanportal.bottomNavTesting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import isp.asimjunaid.ispmultanportal.Adapter.ResultBottomAdapter;
import isp.asimjunaid.ispmultanportal.Dialog.ExpiredSessionDialog;
import isp.asimjunaid.ispmultanportal.Model.TimeTable;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.CompareTime;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomNavBlueSkyMyResult extends Fragment {
    private static final String TAG = "btHsult";
    private RecyclerView recyclerViewResult;
    private MyConstants myConstants;
    /**
     * Used as the adapter's data. showResult clears it first, so a rebuilt view does not repeat
     * rows.
     */
    private List<TimeTable> timeTableList = new ArrayList<>();
    private String stRegId;
    private ProgressDialog progressDialog;
    private String iListSub;
    private TextView resultNotAnnouncedTxt;

    /**
     * These keys must equal myConstants.stRegId and myConstants.iListSub, which onCreateView
     * reads.
     */
    public static BottomNavBlueSkyMyResult NewInstance (String stRegId , String iListSub) {
        BottomNavBlueSkyMyResult bottomNavBlueSkyMyResult = new BottomNavBlueSkyMyResult();
        Bundle bundle = new Bundle();
        bundle.putString("StRegID" ,stRegId );
        bundle.putString("iListSub" ,iListSub );
        bottomNavBlueSkyMyResult.setArguments(bundle);
        return bottomNavBlueSkyMyResult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getActivity().setTitle("Result");
        try {
            // -1 and 0 both show the non-cancelable expired-session dialog, but the results still
            // load either way, and an exception is only printed.
            int status = new CompareTime(getContext()).dateDifference();

            if (status == -1) {
                Toast.makeText(getContext(), "Your session is expired", Toast.LENGTH_LONG).show();
                ExpiredSessionDialog expiredSessionDialog = new ExpiredSessionDialog();
                expiredSessionDialog.show(getFragmentManager(), "session expired");
                expiredSessionDialog.setCancelable(false);
            }

            if (status == 0) {
                Toast.makeText(getContext(), "Your session is expired", Toast.LENGTH_LONG).show();
                ExpiredSessionDialog expiredSessionDialog = new ExpiredSessionDialog();
                expiredSessionDialog.show(getFragmentManager(), "session expired");
                expiredSessionDialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = inflater.inflate(R.layout.bluesky_myresult_fragment, container, false);
        recyclerViewResult = view.findViewById(R.id.recyclerViewResult);
        resultNotAnnouncedTxt = view.findViewById(R.id.resultNotAnnouncedTxt);
        myConstants = new MyConstants();
        progressDialog = new ProgressDialog(getContext());
        // With no arguments, showResult is never called, so neither the list nor the not-announced
        // text appears.
        if (getArguments() != null) {
            stRegId = getArguments().getString(myConstants.stRegId);
            iListSub = getArguments().getString(myConstants.iListSub);
            Log.d(TAG, "onCreateView: " + stRegId);
            showResult(iListSub);
        }
        return view;
    }


    private void showResult (String subjects) {
        timeTableList.clear();
        try {
            JSONArray array = new JSONArray(subjects);
            // isNull(0) is true both for an empty array and for a leading JSON null, so "[]" shows
            // the not-announced text.
            if (array.isNull(0)) {
                resultNotAnnouncedTxt.setVisibility(View.VISIBLE);
            } else {
                // Each row is parsed in its own try, so a row missing SubjectName or LResult is
                // skipped on its own while the rest still show.
                for (int i = 0; i<array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        TimeTable timeTable = new TimeTable();
                        // Rows whose LResult is "RLA" are left out. If every row is, the adapter
                        // gets an empty list and the not-announced text stays hidden.
                        if (!object.getString("LResult").equals("RLA")) {
                            timeTable.setSubject(object.getString("SubjectName"));
                            timeTable.setLResult(object.getString("LResult"));
                            timeTableList.add(timeTable);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setRvadapter(timeTableList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a fresh layout manager and adapter rather than updating an existing
     * adapter.
     */
    private void setRvadapter(List<TimeTable> timeTableList) {
        ResultBottomAdapter adapter = new ResultBottomAdapter(getContext(),timeTableList);
        recyclerViewResult.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewResult.setAdapter(adapter);
    }

}
