/*
 * Hosts the teacher area: a toolbar, a navigation drawer and a fragment container. onCreate takes
 * the teacher's credentials and portal id from the login intent or, failing that, from
 * SharedPrefManager. It then shows the name in the drawer header and loads the dashboard fragment.
 * Drawer selections either swap the fragment in the container or log out, and the same four values
 * feed every new TeacherDashboardFragment.
 */
package isp.asimjunaid.ispmultanportal.Teacher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import isp.asimjunaid.ispmultanportal.ChoiceActivity;
import isp.asimjunaid.ispmultanportal.Fragments.AppInfoFragment;
import isp.asimjunaid.ispmultanportal.R;
import isp.asimjunaid.ispmultanportal.Teacher.TeacherFragments.TeacherDashboardFragment;
import isp.asimjunaid.ispmultanportal.Util.MyConstants;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

public class TeacherDashBoard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer;
    private NavigationView navigationView;
    private TextView teacherNavHeaderName, teacherNavHeaderEmail;
    private String teacherName, password, userName;
    private String portalId;
    private MyConstants myConstants;

    private static final String TAG = "tchrDshB";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_dash_board);
        setTitle("Dashboard");

        // Intent extras win over stored values, so a fresh login always uses what
        // TeacherLoginActivity just sent.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            userName = bundle.getString("teacherUserName");
            teacherName = bundle.getString("teacherName");
            password = bundle.getString("teacherPassword");
            // getInt yields 0 when the extra is absent, so portalId becomes "0" rather than null.
            portalId = String.valueOf(bundle.getInt("teacherPortalId"));
            Log.d(TAG, "if part userName 62 line: "+teacherName);
        }else if (SharedPrefManager.getInstance(this).getTeacherUserName() != null){

            // This branch runs when the activity starts without extras but a teacher user name is
            // stored. If neither holds, all four fields stay null and are passed on that way.
            userName = SharedPrefManager.getInstance(this).getTeacherUserName();
            teacherName = SharedPrefManager.getInstance(this).getTeacherName();
            password = SharedPrefManager.getInstance(this).getTeacherPassword();
            portalId = String.valueOf(SharedPrefManager.getInstance(this).getTeacherPortalId());
            Log.d(TAG, "else part userName 65 line: "+teacherName);
        }

        Toolbar toolbar = findViewById(R.id.teacherToolbar);
        setSupportActionBar(toolbar);

        // Navigation Drawer Starts
        drawer = findViewById(R.id.teacher_drawer_layout);

        // Navigation Icon
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle has to be registered as a drawer listener so the toolbar icon animates as the
        // drawer slides.
        drawer.addDrawerListener(toggle);
        navigationView = findViewById(R.id.teacher_nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // syncState aligns the icon with the drawer's current open or closed state once setup is
        // done.
        toggle.syncState();

        View headerView = navigationView.getHeaderView(0);
        teacherNavHeaderName = headerView.findViewById(R.id.teacherNavHeaderName);
        teacherNavHeaderEmail = headerView.findViewById(R.id.teacherNavHeaderEmail);

        // The header name comes from whichever source supplied teacherName above.
        teacherNavHeaderName.setText(teacherName);

        // On recreation the fragment manager restores the existing fragment, so running this again
        // would replace the restored fragment with a fresh one.
        if (savedInstanceState == null) {

            TeacherDashboardFragment teacherDashboardFragment = TeacherDashboardFragment.newInstance(userName, password, teacherName, portalId);
            getSupportFragmentManager().beginTransaction().replace(R.id.teacher_fragment_container, teacherDashboardFragment).commit();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Each item replaces the content of the container, so only one fragment is shown at a
        // time.
        switch (item.getItemId()) {

            case R.id.tch_nav_dashboard:

                TeacherDashboardFragment teacherDashboardFragment = TeacherDashboardFragment.newInstance(userName, password, teacherName, portalId);
                getSupportFragmentManager().beginTransaction().replace(R.id.teacher_fragment_container, teacherDashboardFragment).commit();
                break;

            case R.id.tch_nav_app_info:

                AppInfoFragment appInfoFragment = AppInfoFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.teacher_fragment_container, appInfoFragment).commit();
                break;

            // Log Out
            case R.id.tch_nav_logout:

                // Stored teacher login data is cleared first. ChoiceActivity is then opened and
                // this activity finished, so Back cannot return to the dashboard.
                SharedPrefManager.getInstance(getApplicationContext()).teacherLogOut();
                Intent intent = new Intent(TeacherDashBoard.this, ChoiceActivity.class);
                startActivity(intent);
                finish();
                break;
        }

        // Runs for every item, including logout, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
