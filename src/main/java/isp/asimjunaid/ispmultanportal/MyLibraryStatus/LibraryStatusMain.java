/*
 * Shows a student's library borrowing record. onCreate binds the views, reads the PortalId extra
 * and calls getLibraryData, which sends one GET through a Volley queue for that id. The response
 * listener turns each JSON row into a LibraryStatusMainModel, reformats dates, counts Issue and
 * Return rows in issueCount and returnCount, then fills the summary texts and hands the list to a
 * RecyclerView adapter. The row fields, counters and list are activity state written only by that
 * listener, and onDestroy stops the queue.
 */
package isp.asimjunaid.ispmultanportal.MyLibraryStatus;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import isp.asimjunaid.ispmultanportal.Adapter.LibraryStatusMainAdapter;
import isp.asimjunaid.ispmultanportal.Model.LibraryStatusMainModel;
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

public class LibraryStatusMain extends AppCompatActivity {

    private String TAG = "lTag";

    private TextView libraryMainTxtTotIssue;
    private TextView libraryMainTxtTotReturn;
    private TextView libraryMainTxtNotEqual;
    private RecyclerView libraryMainRecyclerViewId;
    private TextView libraryMainTxtNoData;


    /**
     * Running totals written only by the response listener; they start at zero and are never
     * reset, which holds because getLibraryData runs once per activity instance, from onCreate.
     */
    private int returnCount = 0;
    private int issueCount = 0;

    /**
     * Except for portalId, these are scratch fields that each row in the response loop overwrites,
     * so after the loop they hold the last row's values.
     */
    private String portalId, returnType, issueDate, bookID, bookName, returnDate, authorName, publisher, edition;

    private MyConstants myConstants;
    private RequestQueue requestQueue;
    private List<LibraryStatusMainModel> libraryStatusMainModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_status_main_activity);

        libraryMainTxtTotIssue = findViewById(R.id.libraryMainTxtTotIssue);
        libraryMainTxtTotReturn = findViewById(R.id.libraryMainTxtTotReturn);
        libraryMainTxtNotEqual = findViewById(R.id.libraryMainTxtNotEqual);
        libraryMainRecyclerViewId = findViewById(R.id.libraryMainRecyclerViewId);
        libraryMainTxtNoData = findViewById(R.id.libraryMainTxtNoData);

        myConstants = new MyConstants();
        requestQueue = Volley.newRequestQueue(this);

        // Without extras portalId stays null, and the concatenation in getLibraryData then ends
        // the URL with the text "null".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            portalId = extras.getString("PortalId");
        }

        getLibraryData();
    }

    private void getLibraryData() {
        String URL = "https://api.campus-portal.example/api/Student/BookBorrow/" + portalId;

        Response.Listener<JSONArray> responseListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {

                    // A JSON or date parse failure drops only this row, and it is counted in
                    // neither total.
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        LibraryStatusMainModel libraryStatusMainModel = new LibraryStatusMainModel();

                        authorName = jsonObject.getString("AuthorName");
                        libraryStatusMainModel.setAuthor(authorName);

                        bookID = jsonObject.getString("BookID");
                        // BookID is read twice, once as a string and once as a double, so a
                        // non-numeric BookID throws JSONException and drops the row.
                        libraryStatusMainModel.setBookId(jsonObject.getDouble("BookID"));

                        bookName = jsonObject.getString("BookName");
                        libraryStatusMainModel.setBookName(bookName);

                        publisher = jsonObject.getString("Publisher");
                        // The label becomes part of the stored text, so the model holds "Publisher
                        // : " followed by the server value.
                        libraryStatusMainModel.setPublisher("Publisher : " + publisher);

                        issueDate = jsonObject.getString("IssueDate");
                        // The parse reads the start of IssueDate in this pattern using the
                        // device's default time zone and ignores any text after it; the Timestamp
                        // carries the same instant on to the dd/MM/yyyy formatter.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date newDate = formatter.parse(issueDate);
                        Timestamp ts = new Timestamp(newDate.getTime());

                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        issueDate = sdf.format(ts);
                        libraryStatusMainModel.setIssueDate(issueDate);

                        returnType = jsonObject.getString("Type");
                        // An Issue row's ReturnDate is parsed and reformatted the same way; a
                        // parse failure throws before issueCount is incremented, so the dropped
                        // row adds to no count.
                        if (returnType.equals("Issue")) {
                            returnDate = jsonObject.getString("ReturnDate");
                            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            newDate = formatter.parse(returnDate);
                            ts = new Timestamp(newDate.getTime());

                            sdf = new SimpleDateFormat("dd/MM/yyyy");
                            returnDate = sdf.format(ts);
                            libraryStatusMainModel.setReturnDate(returnDate);
                            libraryStatusMainModel.setStatus("Issued");
                            issueCount = issueCount + 1;
                        }
                        // A Return row keeps ReturnDate as the raw server string. A Type other
                        // than Issue or Return still adds a row, but with no status, no return
                        // date and no count.
                        if (returnType.equals("Return")) {
                            returnCount = returnCount + 1;
                            returnDate = jsonObject.getString("ReturnDate");
                            libraryStatusMainModel.setReturnDate(returnDate);
                            libraryStatusMainModel.setStatus("Return");
                        }
                        libraryStatusMainModelList.add(libraryStatusMainModel);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // An empty list shows the message, whether the array was empty or every row failed
                // to parse.
                if (libraryStatusMainModelList.isEmpty()) {
                    libraryMainTxtNoData.setText("NO DATA FOUND");
                    libraryMainTxtNoData.setVisibility(View.VISIBLE);
                    libraryMainRecyclerViewId.setVisibility(View.GONE);
                }
                libraryMainTxtTotIssue.setText("Total Issued books are : " + issueCount);
                libraryMainTxtTotReturn.setText("Returned books : " + returnCount);

                // Example: 5 Issue rows and 3 Return rows give "Kindly Return (2) Books."; when
                // the counts are equal, the view keeps the visibility set in the layout.
                if (returnCount != issueCount) {
                    libraryMainTxtNotEqual.setVisibility(View.VISIBLE);
                    int needToReturn = issueCount - returnCount;
                    libraryMainTxtNotEqual.setText("Kindly Return (" + needToReturn + ") Books.");
                }

                // The adapter is set even when the list is empty, and it receives the list field
                // itself.
                setLibraryStatusAdapter(libraryStatusMainModelList);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure, or a response that is not a JSON array, is only logged; the
                // screen shows no message and keeps its layout defaults.
                Log.d(TAG, "onErrorResponse: " + error.toString());
            }
        };

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, URL, null, responseListener, errorListener);
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads of the queue created in onCreate.
        requestQueue.stop();
    }

    private void setLibraryStatusAdapter(List<LibraryStatusMainModel> libraryStatusMainModelList) {
        LibraryStatusMainAdapter libraryStatusMainAdapter = new LibraryStatusMainAdapter(getApplicationContext(), libraryStatusMainModelList);
        libraryMainRecyclerViewId.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        libraryMainRecyclerViewId.setAdapter(libraryStatusMainAdapter);
    }
}
