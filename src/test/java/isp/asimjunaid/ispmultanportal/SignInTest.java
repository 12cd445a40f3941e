/*
 * Drives the student sign-in flow under Robolectric against PortalServer. Each test begins with
 * TestSupport.fresh, launches ChoiceActivity, follows its Student Portal button into MainActivity,
 * fills the login form and follows whichever screen is started next. Volley answers come back on
 * their own threads, so each wait goes through waitFor, which idles the paused main looper in real
 * time until a condition holds. The tests cover what a good login saves in SharedPrefManager and
 * shows, the form's field errors, the wrong-password counter and its cut-off after five,
 * remember-me, a saved login skipping the form, and a login sent before the device token's answer.
 */
package isp.asimjunaid.ispmultanportal;

import static isp.asimjunaid.ispmultanportal.TestSupport.next;
import static isp.asimjunaid.ispmultanportal.TestSupport.shown;
import static isp.asimjunaid.ispmultanportal.TestSupport.start;
import static isp.asimjunaid.ispmultanportal.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import isp.asimjunaid.ispmultanportal.Fragments.DashboardFragment;
import isp.asimjunaid.ispmultanportal.Util.SharedPrefManager;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * SharedPrefManager is a static singleton and PortalServer's records may have been changed, so
     * without this a login saved by one test would send the next one straight past the form.
     */
    @Before
    public void setUp() {
        TestSupport.fresh();
    }

    /** MainActivity as the Student Portal button opens it. */
    private static MainActivity studentPortal(ChoiceActivity choice) {
        // The choice buttons only appear once the splash and ChoiceActivity's own start-up work
        // are done, so the click waits for the button instead of for a fixed time.
        waitFor(() -> shown(choice, R.id.choiceBtStudentPortal));
        choice.findViewById(R.id.choiceBtStudentPortal).performClick();
        MainActivity main = next(choice, MainActivity.class);
        // Runs the main-looper tasks already due, so whatever MainActivity posted while starting
        // has run before the caller fills the form.
        TestSupport.passTime(0);
        return main;
    }

    /** Fills the form, taps Login and waits for the answer (the progress dialog goes). */
    private static void submit(MainActivity main, String user, String password) {
        ((EditText) main.findViewById(R.id.logEtUserName)).setText(user);
        ((EditText) main.findViewById(R.id.logEtPassword)).setText(password);
        main.findViewById(R.id.logBtLogin).performClick();
        // The dialog is read straight after the click that shows it; its going away is how the
        // helper knows the answer has been handled, whether the login passed or failed.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    private static String text(MainActivity main, int id) {
        // Returns a String, so an empty field compares equal to "".
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void rightPasswordSavesTheLoginAndOpensTheMainScreen() {
        // Apart from the password, none of the values checked below are typed into the form, so
        // they must come back from the login answer and be stored or shown from it.
        MyNavigationActivity nav = TestSupport.signIn("bba20112", "sara@123");
        SharedPrefManager prefs = SharedPrefManager.getInstance(nav);
        assertTrue(prefs.isLoggedIn());
        assertEquals("30480", prefs.userRegId());
        assertEquals("7002", prefs.userPortalId());
        assertEquals("sara@123", prefs.userPassword());
        assertEquals("Welcome Sara Khan", ((TextView) nav.findViewById(R.id.txtNavHeaderStName)).getText().toString());
        assertEquals("BBA-20-112", ((TextView) nav.findViewById(R.id.txtNavHeaderStRegNo)).getText().toString());
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);
        // No fragment tagged "session expired" was added, so a fresh login is not taken for an
        // expired one.
        assertNull(nav.getSupportFragmentManager().findFragmentByTag("session expired"));
    }

    @Test
    public void emptyFieldShowsItsErrorAndNothingIsSent() {
        MainActivity main = studentPortal(start());
        // The first tap has both fields empty and only the username error is checked; the second
        // tap fills the username so the password error is reached.
        main.findViewById(R.id.logBtLogin).performClick();
        assertEquals("Please Enter UserName", ((EditText) main.findViewById(R.id.logEtUserName)).getError().toString());
        ((EditText) main.findViewById(R.id.logEtUserName)).setText("bscs19045");
        main.findViewById(R.id.logBtLogin).performClick();
        assertEquals("Please Enter Password", ((EditText) main.findViewById(R.id.logEtPassword)).getError().toString());
        // No progress dialog at all means neither tap sent a request, and the form stays open.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void wrongPasswordsAreCountedAndPastFiveTheButtonHides() {
        ChoiceActivity choice = start();
        MainActivity main = studentPortal(choice);
        submit(main, "bscs19045", "wrong1");
        // mRelId appears after a failed login, the wrong-password notice.
        assertTrue(shown(main, R.id.mRelId));
        submit(main, "bscs19045", "wrong2");
        // The attempts text stays empty for the first two failures and starts counting at the
        // third: wrong3 gives "Your total Attempts 3", wrong5 gives 5.
        assertEquals("", text(main, R.id.mTxtTotalAttempts));
        submit(main, "bscs19045", "wrong3");
        assertEquals("Your total Attempts 3", text(main, R.id.mTxtTotalAttempts));
        assertEquals("Wrong password attempts 3", ShadowToast.getTextOfLatestToast());
        submit(main, "bscs19045", "wrong4");
        submit(main, "bscs19045", "wrong5");
        assertEquals("Your total Attempts 5", text(main, R.id.mTxtTotalAttempts));
        assertTrue(shown(main, R.id.logBtLogin));
        // The sixth failure is past five: the count text is replaced by try_after_5 and the Login
        // button hides, though the activity is not closed.
        submit(main, "bscs19045", "wrong6");
        assertEquals(main.getString(R.string.try_after_5), text(main, R.id.mTxtTotalAttempts));
        assertFalse(shown(main, R.id.logBtLogin));
        assertFalse(main.isFinishing());

        // A second MainActivity from the same ChoiceActivity starts with no count text, so the
        // counter is not carried into a new form instance.
        MainActivity other = studentPortal(choice);
        submit(other, "nobody", "ali@123");
        assertTrue(shown(other, R.id.mRelId));
        assertEquals("", text(other, R.id.mTxtTotalAttempts));
        assertFalse(other.isFinishing());
    }

    @Test
    public void rememberMeFillsTheNextFormAndUntickedClearsIt() {
        ChoiceActivity choice = start();
        MainActivity main = studentPortal(choice);
        ((CheckBox) main.findViewById(R.id.mCheckBoxRememberMe)).setChecked(true);
        // Submitted with the box ticked, the fields are remembered; the next form opens with them
        // filled.
        submit(main, "bscs19045", "ali@12");
        MainActivity again = studentPortal(choice);
        assertEquals("bscs19045", text(again, R.id.logEtUserName));
        assertEquals("ali@12", text(again, R.id.logEtPassword));
        // This submit leaves the box as the restored form set it, and the third form comes up
        // empty, so a submit that is not ticked clears what was remembered.
        submit(again, "bscs19045", "ali@12");
        MainActivity third = studentPortal(choice);
        assertEquals("", text(third, R.id.logEtUserName));
        assertEquals("", text(third, R.id.logEtPassword));
    }

    @Test
    public void savedLoginGoesStraightToTheMainScreen() {
        TestSupport.signIn("bba20112", "sara@123");
        ChoiceActivity choice = start();
        // With a login saved, ChoiceActivity finishes itself and starts MyNavigationActivity
        // without showing its buttons.
        assertTrue(choice.isFinishing());
        MyNavigationActivity nav = next(choice, MyNavigationActivity.class);
        assertEquals("Welcome Sara Khan", ((TextView) nav.findViewById(R.id.txtNavHeaderStName)).getText().toString());
        assertEquals("BBA-20-112", ((TextView) nav.findViewById(R.id.txtNavHeaderStRegNo)).getText().toString());
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);

        // MainActivity launched on its own, with no extras, also forwards to the main screen when
        // a login is saved.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        next(main, MyNavigationActivity.class);
    }

    @Test
    public void loginTappedBeforeTheTokenArrivesSignsInWithoutIt() {
        ChoiceActivity choice = start();
        waitFor(() -> shown(choice, R.id.choiceBtStudentPortal));
        // Unlike studentPortal, the looper is not idled after this click, so the token request's
        // answer is still queued when Login is tapped.
        choice.findViewById(R.id.choiceBtStudentPortal).performClick();
        // the form is up while the device token's answer still waits on the main thread
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(choice).getNextStartedActivity())
                .create().start().postCreate(null).resume().get();
        ((EditText) main.findViewById(R.id.logEtUserName)).setText("bba20112");
        ((EditText) main.findViewById(R.id.logEtPassword)).setText("sara@123");
        main.findViewById(R.id.logBtLogin).performClick();
        // The missing token is reported in a toast but does not stop the sign-in, which still
        // finishes the form and opens the main screen.
        assertEquals("No Token Available", ShadowToast.getTextOfLatestToast());
        waitFor(() -> main.isFinishing());
        next(main, MyNavigationActivity.class);
    }

    @Test
    public void savedLoginWithLoginTimeZeroShowsAWorkingForm() {
        // Saves a login directly; per the test's name its login time is "0", and with this record
        // MainActivity stays on the form instead of forwarding.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userLogin("Sara Khan", "30480", "BBA-20-112", "41266", "None",
                "sara@123", "NTA", "7002", "0", "key", "0.0", "41266");
        // Started by hand, so the Intent carries the myIP extra itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("myIP", "127.0.0.1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.passTime(0);
        assertFalse(main.isFinishing());
        submit(main, "bba20112", "sara@123");
        assertTrue(main.isFinishing());
        next(main, MyNavigationActivity.class);
    }
}
