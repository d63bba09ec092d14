/*
 * Besides the standalone start test, launch and texts are what Helpers uses to open the start
 * screen and read what a screen shows.
 */
package pl.elsano.kilometrowka;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here, Robolectric: resolves the manifest's MAIN/LAUNCHER activity,
 * starts it and prints the texts on its screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static Activity launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0);
        Class<? extends Activity> activity =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume to visible, with the same
        // launch intent.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    public static StringBuilder texts(View view, StringBuilder out) {
        // Buttons and EditTexts extend TextView, so their texts count too; hidden or gone views
        // are skipped, but a ViewGroup's children are still visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in index order, which gives the line order the
            // tests expect.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
        System.out.print(texts(activity.findViewById(android.R.id.content), new StringBuilder()));
    }
}
