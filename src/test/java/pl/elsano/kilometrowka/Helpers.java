/*
 * Shared test steps: running the main looper, clicking views, reaching the latest dialog and
 * started intent, and storing or reading trips through the app's own Record and provider code.
 */
package pl.elsano.kilometrowka;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.List;

import pl.elsano.kilometrowka.dao.Record;
import pl.elsano.kilometrowka.providers.RecordsContentProvider;

import static org.robolectric.Shadows.shadowOf;

final class Helpers {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so dialogs and posted work from a click take
        // effect before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    static String texts(View root) {
        return StartApp.texts(root, new StringBuilder()).toString();
    }

    static Intent nextStarted() {
        // Each call takes the next started intent off the queue, so one intent can be read only
        // once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Activity startMain() throws Exception {
        Activity main = StartApp.launch();
        idle();
        return main;
    }

    /** The billing stand-in logs each purchase flow it is asked for. */
    static boolean purchaseStarted(String sku) {
        return ShadowLog.getLogsForTag("BillingStandIn").stream().anyMatch(log -> log.msg.contains(sku));
    }

    /** Stores a trip of km kilometres at 0.5 per km, dated yyyy-MM-dd. */
    static Record store(String date, String from, String through, String to, double km, String mileage) throws Exception {
        // The constructor takes to before through, unlike this helper's order; id 0 and expense
        // km/2, e.g. 5.0 for 10 km, match the 0.5 rate.
        Record record = new Record(0, 0.5, km, km / 2, "trip " + from, new SimpleDateFormat("yyyy-MM-dd").parse(date),
                from, to, through, "Motocykl", mileage);
        record.save(app());
        return record;
    }

    static List<Record> stored() {
        // Newest first, up to 100 trips.
        return RecordsContentProvider.getLast(app(), 100);
    }
}
