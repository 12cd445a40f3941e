/*
 * Shows a student's account entries as a table built at run time. onCreateView reads the
 * registration id from the arguments, shows a blocking progress dialog and calls MyAccountDetails.
 * MyAccountDetails queues one GET for a JSON array on a Volley queue made for this view. The
 * success listener turns each array element into a TableRow of six text cells (title, formatted
 * due date, voucher, amount, paid and a running balance) with alternating background colours. The
 * error listener shows a non-cancellable alert whose only button closes the app, and onDestroyView
 * stops the queue.
 */
package isp.asimjunaid.ispmultanportal.ConvertedFragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountsFragmentC extends Fragment {

    private static final String TAG = "acctfrgC";
    /**
     * Receives one dynamically built row per entry, appended in the order the server returns them.
     */
    private TableLayout mainTableId;
    private MyConstants myConstants;
    private String regId;
    private RequestQueue myAccountRequestQue;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;
    /**
     * Holds the raw DueDate text of the row being built; it is overwritten for each entry and only
     * read inside the response loop.
     */
    private String dueDate;


    public AccountsFragmentC() {
        // Required empty public constructor
    }

    /**
     * Stores the id under the "regId" key that onCreateView reads back; a fragment created any
     * other way has no arguments, so regId stays null and only the error toast is shown.
     */
    public static AccountsFragmentC NewInstance(String regID) {
        AccountsFragmentC accountsFragmentC = new AccountsFragmentC();
        Bundle bundle = new Bundle();
        bundle.putString("regId", regID);
        accountsFragmentC.setArguments(bundle);
        return accountsFragmentC;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.accounts_fragment_c, container, false);
        myConstants = new MyConstants();
        getActivity().setTitle("Accounts");

        // A fresh queue is made on every view creation and stopped again in onDestroyView.
        myAccountRequestQue = Volley.newRequestQueue(getContext());

        // FINDING THE TABLE LAYOUT

        mainTableId = view.findViewById(R.id.mainTableId);

        //CHECK BUNDLE IF HAS DATA

        try {
            // Without arguments getArguments() returns null and this call throws; the catch keeps
            // regId null so the else branch reports the failure instead of crashing.
            regId = getArguments().getString("regId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //CHECK REGISTRATION ID NOT NULL WHILE FRAGMENT ARGUEMENT

        if (regId != null) {

            Toast.makeText(getContext(), "Registration Id " + regId, Toast.LENGTH_LONG).show();

            // The dialog and the builder must exist before the request is queued, because the
            // response and error listeners dismiss and use them.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Connecting to Server");
            progressDialog.setMessage("Getting Data from Server. It may take up to 1 minute Please Wait...");
            progressDialog.show();

            builder = new AlertDialog.Builder(getContext());
            MyAccountDetails(regId);
        } else {
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_LONG).show();
        }


        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        myAccountRequestQue.stop();
    }

    private void MyAccountDetails(String regId) {
        // The id is appended to the path as it is, with no encoding.
        String URL = "https://api.campus.example/api/Portal/Accounts/" + regId;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, URL, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, "onResponse: " + response.toString());
                // Dismissed before the loop, so an empty array still closes the dialog and simply
                // leaves the table with no data rows.
                progressDialog.dismiss();
                // Carried across rows, so each Balance cell shows the cumulative amount still owed
                // up to that row, not that row's own balance.
                double totalDues = 0.0;
                for (int i = 0; i < response.length(); i++) {

                    try {

                        JSONObject jsonObject = response.getJSONObject(i);

                        TableRow tableRow = new TableRow(getContext());
                        // Ids start at 100: index 0 gets id 100 and index 1 gets 101.
                        tableRow.setId(i + 100);
                        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));


                        TextView title = new TextView(getContext());
                        TextView date = new TextView(getContext());
                        TextView voucher = new TextView(getContext());
                        TextView amount = new TextView(getContext());
                        TextView paid = new TextView(getContext());
                        TextView balanceDue = new TextView(getContext());

                        title.setText(jsonObject.getString("Title"));

                        // A missing DueDate, or one that does not match the read pattern, is only
                        // logged; the date cell stays empty and the row is still added.
                        try {
                            dueDate = jsonObject.getString("DueDate");

                            // The read pattern has no zone or fraction part, and parse reads from
                            // the start of the text; the result is rewritten as day/month/year.
                            SimpleDateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                            Date mDate = readFormat.parse(dueDate);
                            Timestamp mTimeStamp = new Timestamp(mDate.getTime());
                            SimpleDateFormat writeFormat = new SimpleDateFormat("dd/MM/yyyy");
                            String newdate = writeFormat.format(mTimeStamp);
                            date.setText(newdate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String VoucherString = jsonObject.getString("PVoucher");

                        // org.json returns a JSON null as the text "null", so that case is shown
                        // as an empty voucher cell.
                        if (VoucherString.equals("null")) {
                            voucher.setText("");
                        } else {
                            voucher.setText(VoucherString);
                        }
                        try {
                            amount.setText(String.valueOf(jsonObject.getDouble("Amount")));
                            paid.setText(String.valueOf(jsonObject.getDouble("Paid")));

                            // Example: entries with Amount/Paid of 100/40 and then 50/50 give
                            // 0+100-40=60.0 and 60.0+50-50=60.0, so both Balance cells read 60.0.
                            // If Amount or Paid is missing, the catch below leaves this row's
                            // balance empty and the total unchanged.
                            totalDues = totalDues + jsonObject.getDouble("Amount") - jsonObject.getDouble("Paid");

                            balanceDue.setText(Double.toString(totalDues));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        title.setPadding(40, 10, 40, 10);
                        title.setTextSize(20);

                        date.setPadding(40, 10, 40, 10);
                        date.setTextSize(20);

                        voucher.setPadding(40, 10, 40, 10);
                        voucher.setTextSize(20);

                        amount.setPadding(40, 10, 40, 10);
                        amount.setTextSize(20);

                        paid.setPadding(40, 10, 40, 10);
                        paid.setTextSize(20);


                        balanceDue.setPadding(40, 10, 40, 10);
                        balanceDue.setTextSize(20);

                        // Cells are added in the column order title, date, voucher, amount, paid,
                        // balance.
                        tableRow.addView(title);
                        tableRow.addView(date);
                        tableRow.addView(voucher);
                        tableRow.addView(amount);
                        tableRow.addView(paid);
                        tableRow.addView(balanceDue);

                        Resources resources = getResources();
                        // Index 0 is the first row, so the first, third and fifth rows take the
                        // Odd colour and the rest take the Even colour.
                        if (i % 2 == 0) {
                            tableRow.setBackgroundColor(resources.getColor(R.color.colorTableRowOdd));
                        } else {
                            tableRow.setBackgroundColor(resources.getColor(R.color.colorTableRowEven));
                        }

                        mainTableId.addView(tableRow);

                    } catch (JSONException e) {

                        Log.d(TAG, "onResponse: 166 line " + e.toString());
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                builder.setTitle(R.string.internet_con_error_title).setIcon(R.drawable.alert)
                        .setMessage(R.string.internet_con_error_msg).setCancelable(false)
                        .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closing finishes the host activity and then ends the process, so
                                // this dialog is the last thing shown after a failed request.
                                getActivity().finish();
                                System.exit(0); // End Program
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // Each attempt waits up to 12 seconds before timing out; the retry count and backoff are
        // Volley's defaults.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                12 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        myAccountRequestQue.add(jsonArrayRequest);
    }
}
