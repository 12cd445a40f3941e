/*
 * Opens the student LMS screen: a three-page ViewPager whose title follows the page, plus a
 * startup request for storage and camera permissions. The screen also shows a standing notice. It
 * fetches the timeline for the id from the Intent, turning each JSON record into a NewLmsModel
 * with its publish date reformatted. Records that repeat the contentId just before them are
 * skipped. The Volley queue, request and progress dialog live in fields so that onDestroy can
 * cancel and close them.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities.NewLMS;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import isp.asimjunaid.ispmultanportal.Adapter.ViewPagerAdapter;
import isp.asimjunaid.ispmultanportal.Model.NewLmsModel;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMSMainActivity extends AppCompatActivity {
    private String unId = null;
    private MyConstants myConstants;

    private List<NewLmsModel> newLmsModelList;
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;
    private RelativeLayout lmsMainRel;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    //JsonArray Request to get data from server
    private JsonArrayRequest jsonArrayRequest;

    //View Pager
    private CircleIndicator circleIndicator;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * Static, so the last selected page index is shared by every instance of this screen and
     * outlives it.
     */
    private static int numPages;
    private static int currentPage;
    /**
     * Three entries, one for each page title handled in the page listener below.
     */
    int[] count;



    //Permissions requested when the screen opens
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_l_m_s_main);

        //Relative Layout with SnackBar
        lmsMainRel = findViewById(R.id.lmsMainRel);


        myConstants = new MyConstants();
        newLmsModelList = new ArrayList<>();

        progressDialog = new ProgressDialog(this);
        requestQueue = Volley.newRequestQueue(this);

        // The notice stays until dismissed. The OK action has no handler of its own, and Snackbar
        // closes on an action click.
        Snackbar.make(lmsMainRel, R.string.upload_assignment_notificaiton, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setActionTextColor(Color.WHITE)
                .setBackgroundTint(Color.BLUE)
                .show();


        //Call Function to take permission
        verifyStoragePermissions(this);

        //Call this function with an array
        count = new int[]{1, 2, 3};

        viewPager = findViewById(R.id.viewPager);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            unId = extras.getString("Unid");

        }
        adapter = new ViewPagerAdapter(count, getApplicationContext());
        viewPager.setAdapter(adapter);

        circleIndicator = findViewById(R.id.indicator);
        circleIndicator.setViewPager(viewPager);
        // Opens on the middle page, titled TimeLine.
        viewPager.setCurrentItem(1);


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The title follows the position reported while scrolling, which is the page at
                // the left edge. For example, dragging from page 1 toward page 2 keeps "TimeLine"
                // until page 2 takes over the left edge. Positions outside 0 to 2 leave the title
                // unchanged.
                switch (position) {
                    case 0:
                        setTitle("Assignments");
                        break;
                    case 1:
                        setTitle("TimeLine");
                        break;
                    case 2:
                        setTitle("Lectures");
                        break;

                }
            }

            @Override
            public void onPageSelected(int position) {
                // Stored so the idle state below can snap back to the last selected page.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // When scrolling stops, the pager is set again to the last selected page,
                        // which is also the page it settled on.
                        viewPager.setCurrentItem(currentPage);


                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;

                }
            }


        });


        // Runs on every creation. When the Intent had no "Unid" extra, unId is null and the URL
        // ends in the text "null".
        getTimeLineData(unId);


    }




    private void setNewLMSAdapter() {
    }

    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        // If any one of the three is missing, all three are requested together under request code
        // 1.
        if (permission != PackageManager.PERMISSION_GRANTED || permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    //Get data from Server
    private void getTimeLineData(String unId) {
        progressDialog.setMessage("Please Wait.....");
        progressDialog.show();
        // The id is appended to the timeline path as given, with no encoding.
        String urlFetchTimeLineData = "https://lms.portal.example/api/LMS_Student/TimeLine/" + unId;


        //JsonArray request from server
        jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, urlFetchTimeLineData,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();

                // Holds the contentId of the previous element, so only back-to-back repeats are
                // skipped. For example, ids 5, 5, 7, 5 add 5, 7 and 5.
                String contentIdOrgVl = "";
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        NewLmsModel newLmsModel = new NewLmsModel();
                        // The model is only added after every field is read. A missing key or a
                        // bad date throws and skips the element, and then contentIdOrgVl keeps the
                        // earlier id.
                        if (!contentIdOrgVl.equals(jsonObject.getString("contentId"))) {


                            newLmsModel.setContentId(jsonObject.getString("contentId"));
                            newLmsModel.setPortalId(jsonObject.getString("PortalId"));
                            newLmsModel.setContentTypeId(jsonObject.getString("contentTypeId"));
                            newLmsModel.setContentToken(jsonObject.getString("contentToken"));
                            newLmsModel.setContentPublishedAt(jsonObject.getString("contentPublishedAt"));
                            //   2018-08-23T00:00:00 changes in this date
                            String dateStr = jsonObject.getString("contentPublishedOn");
                            // The parse needs the exact pattern with the literal T. A value
                            // without seconds or with a zone suffix throws ParseException and that
                            // record is dropped.
                            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date dateObj = curFormater.parse(dateStr);
                            Timestamp timeStamp = new Timestamp(dateObj.getTime());
                            SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yy");
                            // The output has a two-digit year, so the pattern
                            // yyyy-MM-dd'T'HH:mm:ss becomes dd-MM-yy. Both formats use the
                            // device's default time zone, so the day does not shift.
                            String newDateStr = postFormater.format(timeStamp);


                            newLmsModel.setContentPublishedOn(newDateStr);
                            newLmsModel.setContentPublishedDueDate(jsonObject.getString("contentPublishedDueDate"));
                            newLmsModel.setContentVideoUrl(jsonObject.getString("contentVideoUrl"));
                            newLmsModel.setContentTitle(jsonObject.getString("contentTitle"));
                            newLmsModel.setContentInstruction(jsonObject.getString("contentInstruction"));
                            newLmsModel.setFilDirectory(jsonObject.getString("filDirectory"));
                            newLmsModel.setFilYear(jsonObject.getString("filYear"));
                            newLmsModel.setFilMonth(jsonObject.getString("filMonth"));
                            newLmsModel.setFilDay(jsonObject.getString("filDay"));
                            newLmsModel.setFilName(jsonObject.getString("filName"));
                            newLmsModel.setFilTitle(jsonObject.getString("filTitle"));


                            // The id is recorded only after a successful add, so the next element
                            // with the same id is skipped.
                            newLmsModelList.add(newLmsModel);
                            contentIdOrgVl = jsonObject.getString("contentId");
                        } else {
                            contentIdOrgVl = jsonObject.getString("contentId");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Runs once after all elements, including when the array is empty.
                setNewLMSAdapter();


            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a failed request the list stays empty and only the toast is shown.
                        progressDialog.dismiss();

                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                });
        //Adding data to Volley Request queue
        requestQueue.add(jsonArrayRequest);

    }

    /**
     * Each creation (a turn of the phone too) makes its own queue: this screen's request is
     * dropped, its dialog closed and the queue's threads ended with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getTimeLineData always runs in onCreate, so the request field is set by the time this
        // runs.
        jsonArrayRequest.cancel();
        requestQueue.stop();
        progressDialog.dismiss();
    }
}
