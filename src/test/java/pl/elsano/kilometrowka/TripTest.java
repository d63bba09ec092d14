/*
 * Drives the new-record screen under Robolectric. Each test fills the form fields, presses a
 * button and checks what is left behind: a result dialog, field errors, a toast, stored records,
 * adapter suggestions or a log line. JUnit makes a new instance for each test method, so each test
 * starts from its own freshly set up activity. EquatorGeocoder replaces Geocoder only in the test
 * that names it in @Config, where it turns typed text into points on the equator. The expected
 * sums rest on the rate the screen starts with, 0.8358 per kilometre.
 */
package pl.elsano.kilometrowka;

import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pl.elsano.kilometrowka.activities.NewRecordActivity;
import pl.elsano.kilometrowka.dao.Record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.elsano.kilometrowka.Helpers.*;

@RunWith(RobolectricTestRunner.class)
public class TripTest {

    /** Addresses on the equator, a degree of longitude apart. */
    @Implements(Geocoder.class)
    public static class EquatorGeocoder {
        /**
         * Replaces Geocoder.getFromLocationName while the shadow is active. maxResults is ignored,
         * and at most one address comes back.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Text that does not start with "lng " gives an empty list, as an unknown place would;
            // the "nowhere" point in the address test depends on this. Otherwise "lng 3" yields
            // longitude 3.0, read from the text after the four-character prefix.
            if (!name.startsWith("lng ")) return Collections.emptyList();
            Address address = new Address(Locale.ROOT);
            address.setLatitude(0);
            address.setLongitude(Double.parseDouble(name.substring(4)));
            return Collections.singletonList(address);
        }
    }

    /**
     * Set up once per test instance. setupActivity takes the activity through create, start and
     * resume, so its views exist before any test touches them.
     */
    private final NewRecordActivity activity = Robolectric.setupActivity(NewRecordActivity.class);

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Sets all four fields on every call, so a step never inherits a point typed by an earlier
     * one.
     */
    private void fill(String km, String from, String through, String to) {
        field(R.id.kilometers).setText(km);
        field(R.id.startPoint).setText(from);
        field(R.id.throughPoint).setText(through);
        field(R.id.stopPoint).setText(to);
    }

    @Test
    public void countShowsTheSumAndStoresTheTrip() {
        fill("100", "A", "", "B");
        click(activity.findViewById(R.id.countBtn));
        Dialog result = dialog();
        // 100 km at the default rate of 0.8358 gives 83.58.
        assertEquals("83.58 zł", ((TextView) result.findViewById(R.id.expenseEditText)).getText().toString());
        click(result, R.id.addToHistoryBtn);
        List<Record> records = stored();
        assertEquals(1, records.size());
        // A delta of 0 means the stored expense must equal 83.58 exactly.
        assertEquals(83.58, records.get(0).getExpense(), 0);
        assertEquals("B", records.get(0).getTo());
    }

    @Test
    public void returnTripDoublesTheSumAndStoresTheWayBack() {
        // 10 km at 0.8358 is 8.358 each way, and both ways make 16.716, shown rounded as 16.72.
        fill("10", "A", "C", "B");
        field(R.id.mileage).setText("1000");
        activity.<android.widget.CheckBox>findViewById(R.id.generateReturnCheckbox).setChecked(true);
        click(activity.findViewById(R.id.countBtn));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("16.72 zł"));
        click(dialog(), R.id.addToHistoryBtn);
        List<Record> records = stored();
        assertEquals(2, records.size());
        // The way back comes first in the stored list. It runs from B through C to A and starts at
        // mileage 1000 + 10 = 1010.0.
        Record back = records.get(0);
        assertEquals("B C A 1010.0", back.getFrom() + " " + back.getThrough() + " " + back.getTo() + " " + back.getMileage());
        assertEquals("A 1000", records.get(1).getFrom() + " " + records.get(1).getMileage());
    }

    @Test
    public void formChecksMarkTheFieldAndShowNoResult() {
        String fill = activity.getString(R.string.fill_field);
        fill("", "", "", "");
        click(activity.findViewById(R.id.countBtn));
        assertEquals(fill, field(R.id.kilometers).getError());

        fill("5", "", "", "B");
        click(activity.findViewById(R.id.countBtn));
        assertEquals(fill, field(R.id.startPoint).getError());

        // An error stays on a field until it is cleared, so the start point's error from the
        // previous step is removed before checking that only the stop point is flagged.
        field(R.id.startPoint).setError(null);
        fill("5", "A", "C", "");
        click(activity.findViewById(R.id.countBtn));
        assertEquals(fill, field(R.id.stopPoint).getError());
        assertNull(field(R.id.startPoint).getError());

        // A through point given without a start point still flags the start point.
        fill("5", "", "C", "B");
        click(activity.findViewById(R.id.countBtn));
        assertEquals(fill, field(R.id.startPoint).getError());

        fill("5", "A", "", "B");
        // The rate stays empty from here on, including the date step below.
        field(R.id.rate).setText("");
        click(activity.findViewById(R.id.countBtn));
        assertEquals(fill, field(R.id.rate).getError());

        field(R.id.date).setText("yesterday");
        click(activity.findViewById(R.id.countBtn));
        assertEquals(fill, field(R.id.date).getError());
        // None of the invalid forms opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void vehicleSetsItsRate() {
        Spinner vehicles = activity.findViewById(R.id.carTypeSpinner);
        assertEquals("0.8358", field(R.id.rate).getText().toString());
        // Position 3 of the vehicle list. The spinner reports a selection only after setSelection
        // returns, so idle() comes before the rate is read.
        vehicles.setSelection(3);
        idle();
        assertEquals("0.1382", field(R.id.rate).getText().toString());
    }

    @Test
    @Config(shadows = EquatorGeocoder.class)
    public void distanceFromAddressesSumsTheLegs() {
        // Longitudes 0, 3 and 2, with the kilometres left empty for the button to fill in.
        fill("", "lng 0", "lng 3", "lng 2");
        click(activity.findViewById(R.id.googleBtn));
        // 3 degrees out and 1 back along the equator: 333585 m + 111195 m.
        assertEquals("444.78", field(R.id.kilometers).getText().toString());

        // The through point finds no address and drops out, which leaves 0 to 2 degrees: 2 ×
        // 111195 m = 222390 m, shown as 222.39.
        fill("", "lng 0", "nowhere", "lng 2");
        click(activity.findViewById(R.id.googleBtn));
        assertEquals("222.39", field(R.id.kilometers).getText().toString());
    }

    @Test
    public void mileageMovesOnFromTheNewestRecord() throws Exception {
        field(R.id.kilometers).setText("35.5");
        click(activity.findViewById(R.id.takeMileageBtn));
        // With no stored records there is no mileage to carry on from, so only a toast appears.
        assertEquals(activity.getString(R.string.last_mileage_not_found), ShadowToast.getTextOfLatestToast());

        store("2024-01-01", "A", "", "B", 10, "9000");
        store("2024-02-01", "A", "", "B", 10, "12000");
        // The newer of the two records has mileage 12000, so 12000 + 35.5 gives 12035.5; the older
        // record's 9000 is not used.
        click(activity.findViewById(R.id.takeMileageBtn));
        assertEquals("12035.5", field(R.id.mileage).getText().toString());
    }

    @Test
    public void fieldsSuggestStoredValues() throws Exception {
        store("2024-01-01", "Home", "", "Office", 10, "");
        // The suggestions are checked on an activity set up after the record is stored, because
        // the field's activity was created before the record existed.
        NewRecordActivity activity = Robolectric.setupActivity(NewRecordActivity.class);
        for (int id : new int[]{R.id.startPoint, R.id.stopPoint, R.id.throughPoint}) {
            assertEquals("[Home, Office]", items(activity.<AutoCompleteTextView>findViewById(id).getAdapter()));
        }
        assertEquals("[trip Home]", items(activity.<AutoCompleteTextView>findViewById(R.id.description).getAdapter()));
    }

    /**
     * Sorts the adapter's items by their text so the assertions do not depend on adapter order. An
     * empty adapter gives "[]".
     */
    private static String items(ListAdapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
        Collections.sort(items, (a, b) -> a.toString().compareTo(b.toString()));
        return items.toString();
    }

    @Test
    public void resumeSendsAScreenView() {
        // The Tracker stub logs each hit under the tag Analytics together with its screenName. The
        // first such entry therefore checks the screen name sent while setup resumed the activity.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("screenName=NewRecordScreen"));
    }
}
