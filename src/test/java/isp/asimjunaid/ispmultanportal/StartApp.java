/*
 * Launches the app from its launcher activity, lets the splash pass, waits for whichever of the
 * choice buttons or the no-internet panel appears, then prints the class of the screen and every
 * visible non-empty text on it by walking the view tree from the window's decor view.
 */
package isp.asimjunaid.ispmultanportal;

import static isp.asimjunaid.ispmultanportal.TestSupport.shown;
import static isp.asimjunaid.ispmultanportal.TestSupport.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the portal stand-in, launches the launcher activity under
 * Robolectric, lets the 4-second splash pass and prints what the screen then shows.
 * Run as `mvn -B -q test -Dtest=StartApp`; the ordinary test run leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestSupport.fresh();
        ChoiceActivity choice = TestSupport.start();
        // Which panel appears depends on ChoiceActivity's connectivity check, so either one ends
        // the wait.
        waitFor(() -> shown(choice, R.id.choiceButtonsLinearView) || shown(choice, R.id.choiceRelNoInternet));
        System.out.println("Screen: " + choice.getClass().getSimpleName());
        print(choice.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not shown is skipped with all its children, because isShown is false
        // whenever any ancestor is hidden.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts extend TextView, so their labels and contents are printed too;
        // every line uses the same indent whatever the depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
