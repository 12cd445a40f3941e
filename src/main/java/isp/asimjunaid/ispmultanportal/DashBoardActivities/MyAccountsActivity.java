/*
 * Builds a fee statement table for the student named by the regId extra. onCreate shows a blocking
 * progress dialog and queues one Volley GET. The success callback turns each JSON entry into a
 * six-column TableRow (title, due date, paid voucher, amount, paid, running balance) and appends
 * it to maaTableId. The balance is carried from row to row inside the callback, so each row shows
 * the total owed up to that point. A network failure swaps the progress dialog for a
 * non-cancelable alert whose button closes the activity and the process.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.R;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountsActivity extends AppCompatActivity {
    private String regId;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder builder;//used in internet disconnection alert
    private RequestQueue myAccountRequestQue;
    private TableLayout maaTableId;
    /**
     * Raw DueDate text of the entry currently being parsed; only the response callback writes it,
     * and each entry overwrites it.
     */
    private String dueDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accounts);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Connecting to Server");
        progressDialog.setMessage("Fetching Data from Server. It may take upto 1 minute Please Wait...");
        progressDialog.show();

        //For Internet disconnected dialod Box
        builder=new AlertDialog.Builder(this);

        Bundle extraData=getIntent().getExtras();
        if (extraData!=null){
            // regId from the intent becomes the key of the request URL; the queue and table view
            // are set up only when extras exist.
            regId=extraData.getString("regId");
            setTitle("My Accounts");

            myAccountRequestQue= Volley.newRequestQueue(this);
            maaTableId=findViewById(R.id.maaTableId);

            //Method for connecting to server and fetching all account details
            MyAccountDetails();

        }
    }

    private void MyAccountDetails() {
        // regId goes in unchanged as the last path segment.
        String url="https://api.campus.example/api/Portal/Accounts/"+regId;
        JsonArrayRequest myAccountJsonRequest=new JsonArrayRequest(Request.Method.GET, url, null,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // These are locals of one callback run, so the balance starts again at 0
                        // each time a response is handled.
                        double paidAmt=0;
                        double amt=0;
                        // Running balance across rows; it changes only after both Amount and Paid
                        // have parsed, so an entry dropped by an exception leaves it unchanged.
                        double balance=0;
                        // Rows are added in array order; an empty array adds none and falls
                        // through to the final dismiss.
                        for(int i=0; i < response.length(); i++){
                            try {
                                JSONObject myAccountObject = response.getJSONObject(i);
                                TableRow tableRow = new TableRow(MyAccountsActivity.this);
                                // Row ids follow the array index offset by 100, so the first row
                                // gets 100 and the second 101.
                                tableRow.setId(i + 100);
                                tableRow.setLayoutParams(new TableRow.LayoutParams(
                                        TableRow.LayoutParams.MATCH_PARENT,
                                        TableRow.LayoutParams.WRAP_CONTENT));

                                // Creation textView
                                TextView title = new TextView(MyAccountsActivity.this);
                                TextView duedate = new TextView(MyAccountsActivity.this);
                                TextView paidVoucher = new TextView(MyAccountsActivity.this);
                                TextView amount = new TextView(MyAccountsActivity.this);
                                TextView paid = new TextView(MyAccountsActivity.this);
                                TextView bal = new TextView(MyAccountsActivity.this);


                                //Fetching and attaching Data to TextViews
                                title.setText(myAccountObject.getString("Title"));

                                dueDate = myAccountObject.getString("DueDate");

                                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                // Expects text such as 2021-03-15T00:00:00; parse(String) ignores
                                // trailing text such as fractional seconds, but a shorter or
                                // differently shaped string throws ParseException and drops this
                                // entry.
                                Date parsedDate = format.parse(dueDate);
                                Timestamp timestamp = new java.sql.Timestamp(parsedDate.getTime());

                                @SuppressLint("SimpleDateFormat") SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");
                                // Re-formats the same instant, so 2021-03-15T00:00:00 shows as
                                // 15/03/2021.
                                duedate.setText(newFormat.format(timestamp));


                                String voucher=myAccountObject.getString("PVoucher");
                                // org.json's getString turns a JSON null into the text "null", so
                                // a missing voucher shows as an empty cell instead of that word.
                                if (voucher.equals("null")){
                                    paidVoucher.setText("");
                                }else {
                                    paidVoucher.setText(voucher);
                                }
                               //getting amount
                                // getDouble throws JSONException for a JSON null or empty value,
                                // which drops the row like any other unreadable entry.
                                amt=myAccountObject.getDouble("Amount");
                                // The cell shows the server's own text while the arithmetic uses
                                // the parsed double, so an Amount of 5000 shows as 5000 here,
                                // while a balance built from it shows as 5000.0.
                                amount.setText(myAccountObject.getString("Amount"));
                                //Getting Paid
                                paidAmt=myAccountObject.getDouble("Paid");
                                paid.setText(myAccountObject.getString("Paid"));
                                //Calculating the Balance
                                balance=balance+amt-paidAmt;
                                // Worked example: a first entry with Amount 5000 and Paid 5000
                                // gives 0.0, then a second with Amount 3000 and Paid 0 gives
                                // 0.0+3000-0 = 3000.0.
                                bal.setText(Double.toString(balance));


                                // Every cell gets the same padding and 20 sp text, so the columns
                                // line up without a header style.
                                title.setPadding(40, 10, 40, 10);
                                title.setTextSize(20f);
                                duedate.setPadding(40, 10, 40, 10);
                                duedate.setTextSize(20f);
                                paidVoucher.setPadding(40, 10, 40, 10);
                                paidVoucher.setTextSize(20f);
                                amount.setPadding(40, 10, 40, 10);
                                amount.setTextSize(20f);
                                paid.setPadding(40, 10, 40, 10);
                                paid.setTextSize(20f);
                                bal.setPadding(40, 10, 40, 10);
                                bal.setTextSize(20f);

                                // The order of these calls sets the column order of each row.
                                tableRow.addView(title);
                                tableRow.addView(duedate);
                                tableRow.addView(paidVoucher);
                                tableRow.addView(amount);
                                tableRow.addView(paid);
                                tableRow.addView(bal);

                                Resources resources=getResources();
                                // Indexes 0, 2, 4 and so on get colorTableRowOdd and indexes 1, 3,
                                // 5 get colorTableRowEven, which gives alternating stripes by
                                // position in the response.
                                if (i%2 == 0) {
                                    tableRow.setBackgroundColor(resources.getColor(R.color.colorTableRowOdd));
                                } else {
                                    tableRow.setBackgroundColor(resources.getColor(R.color.colorTableRowEven));
                                }

                                // A row is attached only after every field has succeeded; an
                                // exception above leaves the half-built row unattached.
                                maaTableId.addView(tableRow);
                                progressDialog.dismiss();
                            } catch (JSONException e) {
                                // Either failure drops just this entry, and the loop moves on to
                                // the next one.
                                e.printStackTrace();
                                progressDialog.dismiss();
                            } catch (ParseException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }
                        // Covers the empty-array case, where no per-row dismiss has run.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        //Internet Coonection Error Alert
                        builder.setTitle(R.string.internet_con_error_title).setIcon(R.drawable.alert).setMessage(R.string.internet_con_error_msg)
                                .setCancelable(false)
                                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Closes this screen, then ends the whole app process.
                                        finish();
                                        System.exit(0);
                                    }
                                });
                        AlertDialog alert=builder.create();
                        alert.show();
                    }
                });

        // Allow 12000 ms per attempt, with Volley's default retry count and backoff multiplier,
        // before the error alert is shown.
        myAccountJsonRequest.setRetryPolicy(new DefaultRetryPolicy(12000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        myAccountRequestQue.add(myAccountJsonRequest);
    }
}
