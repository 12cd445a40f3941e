/*
 * Helpers the tests share for running screens under Robolectric against PortalServer. fresh must
 * run first in each test: it starts the server, reloads its records and clears static app state
 * that outlives a test in one sandbox. Volley answers are posted to the paused main looper from
 * Volley's own threads, so waitFor idles that looper in real time until a condition holds, while
 * passTime only advances Robolectric's clock. next takes the next Intent an activity started and
 * builds that screen; start and signIn chain these into the usual routes to the choice screen and
 * a signed-in student.
 */
package isp.asimjunaid.ispmultanportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.PortalServer;

/** What the tests share: the stand-in's start, real-time waits for Volley, and following started screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Each test starts alike: the stand-in's records reloaded, and no app state left from an earlier test in this sandbox. */
    public static void fresh() {
        // Starting before resetting makes sure the server is up when its records are reloaded.
        PortalServer.start();
        PortalServer.reset();
        try {
            // SharedPrefManager keeps its instance in the static mInstance, which survives between
            // tests; setting it to null makes the next getInstance build a fresh one.
            java.lang.reflect.Field instance = isp.asimjunaid.ispmultanportal.Util.SharedPrefManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once instead of letting state leak.
            throw new AssertionError(e);
        }
        // Another static that would otherwise carry a count from one test into the next.
        MyNavigationActivity.notification_count = "";
        // the system creates the manifest's providers when the app starts; Robolectric leaves that to the test
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "isp.asimjunaid.ispmultanportal.com.squareup.picasso");
    }

    /** Runs the paused main looper in real time until the condition holds (Volley answers arrive from its threads). */
    public static void waitFor(BooleanSupplier condition) {
        // A condition that never holds fails after 20 seconds of real time instead of hanging the
        // run.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // Runs every task due on the main looper, including Volley answers posted since the
            // last check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives Volley's threads real time to answer; idling alone never
                // waits.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs tasks posted together with the change that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void passTime(long millis) {
        // Advances the clock of the paused main looper and runs what falls due; 0 runs only what
        // is already due, and 4000 is enough for the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Null when the id is not in this activity's layout; isShown also needs every ancestor
        // visible.
        return view != null && view.isShown();
    }

    /** The next screen that the activity started (permission requests passed over), created from its Intent as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent;
        do {
            // Each call removes the Intent from the queue, so a screen can only be taken once.
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no screen started", intent);
        } while (intent.getComponent() == null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the very Intent, so its extras reach the new screen, and setup runs it
        // through to resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** ChoiceActivity from the launcher, after its 4-second splash. */
    public static ChoiceActivity start() {
        ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class).setup().get();
        // The splash takes four seconds of looper time before ChoiceActivity shows its buttons.
        passTime(4000);
        return choice;
    }

    /** Signs a student in from the start: ChoiceActivity, Student Portal, MainActivity's form. */
    public static MyNavigationActivity signIn(String user, String password) {
        ChoiceActivity choice = start();
        waitFor(() -> shown(choice, R.id.choiceBtStudentPortal));
        choice.findViewById(R.id.choiceBtStudentPortal).performClick();
        MainActivity main = next(choice, MainActivity.class);
        // Runs what MainActivity posted while starting, such as the device token request, before
        // the form is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.EditText) main.findViewById(R.id.logEtUserName)).setText(user);
        ((android.widget.EditText) main.findViewById(R.id.logEtPassword)).setText(password);
        main.findViewById(R.id.logBtLogin).performClick();
        // MainActivity finishing is the sign that the login succeeded and the main screen was
        // started.
        waitFor(() -> main.isFinishing());
        return next(main, MyNavigationActivity.class);
    }
}
