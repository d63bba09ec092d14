/*
 * Collects one trip entry (date, vehicle type, rate, kilometres, odometer reading, description and
 * route), either blank or pre-filled from a Record passed in the launching intent under the
 * "record" extra. Picking a vehicle type fills the rate from RatesHelper. The route button
 * geocodes the addresses and asks the directions service for the driving distance. The mileage
 * button adds the kilometres to the odometer value of the latest stored record. The count button
 * validates, multiplies kilometres by rate and passes the resulting Record to ResultDialog.
 * myCalendar is the date state shared by the picker and the date field.
 */
package pl.elsano.kilometrowka.activities;

import android.app.DatePickerDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.request.DirectionDestinationRequest;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import pl.elsano.kilometrowka.Constants;
import pl.elsano.kilometrowka.MyApplication;
import pl.elsano.kilometrowka.R;
import pl.elsano.kilometrowka.dao.Record;
import pl.elsano.kilometrowka.dialogs.ResultDialog;
import pl.elsano.kilometrowka.providers.RecordsContentProvider;
import pl.elsano.kilometrowka.utils.RatesHelper;

public class NewRecordActivity extends AppCompatActivity {

    @BindView(R.id.takeMileageBtn) BootstrapButton takeMileageBtn;
    /**
     * Spinner positions follow this array's order: the position is what getRate receives, and
     * loadExistingRecord looks up a record's vehicle by its index here.
     */
    @BindArray(R.array.car_types_array) String[] carTypes = {};
    @BindView(R.id.carTypeSpinner) Spinner carTypesSpinner = null;
    @BindView(R.id.rate) EditText rateEditText = null;
    @BindView(R.id.kilometers) EditText kilometersEditText = null;
    @BindView(R.id.mileage) EditText mileageEditText = null;
    @BindView(R.id.description) AutoCompleteTextView descriptionEditText = null;
    @BindView(R.id.date) EditText dateEditText = null;
    @BindView(R.id.startPoint) AutoCompleteTextView fromEditText = null;
    @BindView(R.id.stopPoint) AutoCompleteTextView toEditText = null;
    @BindView(R.id.throughPoint) AutoCompleteTextView throughEditText = null;
    @BindView(R.id.generateReturnCheckbox) CheckBox generateReturnCheckbox = null;
    @BindView(R.id.countBtn) BootstrapButton countBtn = null;
    @BindView(R.id.googleBtn) BootstrapButton googleBtn = null;
    /**
     * Set only by loadExistingRecord; when null the count button builds the Record with id 0,
     * otherwise it reuses this record's id.
     */
    Record existingRecord = null;
    Tracker tracker = null;
    RatesHelper ratesHelper = null;
    /**
     * Starts at the current time; the date field always shows it through sdf, and the picker opens
     * on it.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Both DatePicker and Calendar count months from zero, so monthOfYear is stored unchanged
     * before the label is refreshed.
     */
    DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateLabel();
    };

    /**
     * Keeps at most two fraction digits and drops trailing zeros, using the default locale's
     * decimal separator; callers replace a comma with a dot so Double.parseDouble and the
     * kilometres field always get a dot.
     */
    final DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Fixed locale and a two-digit year; on parse SimpleDateFormat puts the year in the century
     * window around the current date.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Constants.LOCALE_PL);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_record);

        ButterKnife.bind(this);

        tracker = ((MyApplication) getApplication()).getDefaultTracker();

        ratesHelper = new RatesHelper(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, carTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        carTypesSpinner.setAdapter(adapter);
        // Position 1 is the default type; the listener below fills the rate for it once the
        // spinner reports its initial selection.
        carTypesSpinner.setSelection(1);
        carTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The rate comes from stored settings by position, not from the record, so
                // reordering car_types_array changes which rate each type gets.
                rateEditText.setText(ratesHelper.getRate(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        countBtn.setOnClickListener(v -> {

            Date parsedDate;
            // The date is parsed first; text that does not match dd/MM/yy marks the date field and
            // stops before any other check.
            try { parsedDate = sdf.parse(dateEditText.getText().toString()); }
            catch (ParseException e) {
                e.printStackTrace();
                dateEditText.setError(getString(R.string.fill_field));
                return;
            }

            // validateForm returns true when a field is missing, so the Record is built only when
            // every check passes.
            if(!validateForm()) {
                String kilometersString = kilometersEditText.getText().toString();
                String rateString = rateEditText.getText().toString();
                // Example: 10 km at rate 0.8358 gives 8.358, which df turns into "8.36" and which
                // is stored as 8.36.
                double sum = Double.parseDouble(kilometersString) * Double.parseDouble(rateString);
                new ResultDialog(this, new Record(existingRecord != null ? existingRecord.getRecordId() : 0,
                        Double.parseDouble(rateString), Double.parseDouble(kilometersString),
                        Double.parseDouble(df.format(sum).replace(",", ".")),
                        descriptionEditText.getText().toString(), parsedDate, fromEditText.getText().toString(),
                        toEditText.getText().toString(), throughEditText.getText().toString(),
                        carTypesSpinner.getSelectedItem().toString(), mileageEditText.getText().toString()),
                        generateReturnCheckbox.isChecked()).show();
            }
        });

        // The picker starts on myCalendar's date, so reopening it shows the last chosen day.
        dateEditText.setOnClickListener(v -> new DatePickerDialog(NewRecordActivity.this, date,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show());

        googleBtn.setOnClickListener(v -> calculateDistance());

        takeMileageBtn.setOnClickListener(v -> calculateMileage());

        // An edited record arrives as the "record" extra; without it the form stays in new-record
        // mode.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            Record record = (Record) getIntent().getExtras().get("record");
            if(record != null) {
                loadExistingRecord(record);
            }
        }

        // Called after loadExistingRecord so an edited record's date, not today's, appears in the
        // field.
        updateDateLabel();

        loadDataToAdapters();
    }

    /**
     * Needs kilometres; it reads only the newest stored record, and if that record has an empty
     * mileage it shows a toast instead. Example: last mileage "15000" plus 12.5 km gives
     * "15012.5".
     */
    private void calculateMileage() {

        if (validateKilometers())
            return;

        List<Record> records = RecordsContentProvider.getLast(getApplicationContext(), 1);
        if (records.size() > 0 && !records.get(0).getMileage().isEmpty()) {
            float lastMileage = Float.parseFloat(records.get(0).getMileage());
            float currentKilometers = Float.parseFloat(kilometersEditText.getText().toString());
            float totalMileage = lastMileage + currentKilometers;
            mileageEditText.setText(String.valueOf(totalMileage));
        } else
            Toast.makeText(getApplicationContext(), R.string.last_mileage_not_found,
                    Toast.LENGTH_LONG).show();
    }

    /**
     * Requires start and end addresses and a network connection; each missing precondition ends in
     * a field error or a toast, and the distance is written asynchronously when the directions
     * callback arrives.
     */
    private void calculateDistance() {

        if (validateAddressesFields())
            return;

        if (Constants.isNetworkAvailable(getApplicationContext())) {
            LatLng fromLatLng = getLocationFromAddress(fromEditText.getText().toString());
            LatLng toLatLng = getLocationFromAddress(toEditText.getText().toString());
            // When the through address gives no coordinates it is left out of the route rather
            // than failing the request.
            LatLng throughLatLng = getLocationFromAddress(throughEditText.getText().toString());

            // Either endpoint failing to geocode stops here with the no-results toast and no
            // request is sent.
            if (fromLatLng != null && toLatLng != null) {
                DirectionDestinationRequest request = GoogleDirection
                        .withServerKey("YOUR_GOOGLE_DIRECTIONS_API_KEY")
                        .from(fromLatLng);
                // Optional waypoint between start and destination
                if (throughLatLng != null)
                    request.and(throughLatLng);
                request
                        .to(toLatLng)
                        .language("pl")
                        .transportMode("driving")
                        .execute(new DirectionCallback() {
                            @Override
                            public void onDirectionSuccess(Direction direction) {
                                Log.d("Kilometrowka", direction.getStatus());
                                if (direction.isOK()) {
                                    double totalDistance = 0;
                                    // Only the first route is used; its legs run between
                                    // consecutive points, so a waypoint gives two legs whose metre
                                    // distances are added, e.g. 12345 + 6789 = 19134 m.
                                    for(Leg leg : direction.getRouteList().get(0).getLegList())
                                        totalDistance += Double.parseDouble(String.valueOf(leg.getDistance().getValue()));
                                    // Metres to kilometres, then two decimals: 19134 m becomes
                                    // "19.13".
                                    kilometersEditText.setText(df.format(totalDistance / 1000).replace(",", "."));
                                    // Clears any "fill field" error left on the kilometres field
                                    // by an earlier failed check.
                                    kilometersEditText.setError(null);
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.no_distance_results,
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onDirectionFailure(Throwable t) {
                                Toast.makeText(getApplicationContext(), R.string.unexpected_error,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
            } else
                Toast.makeText(getApplicationContext(), R.string.no_distance_results,
                        Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(getApplicationContext(), R.string.internet_error,
                    Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the record into the form and switches to update mode. A vehicle not found in carTypes
     * keeps the default type. The rate is not set here; the spinner listener fills it for the
     * selected type. Return-trip generation and the mileage button are hidden for edits, and the
     * checkbox is unchecked so the count button passes false.
     */
    private void loadExistingRecord(Record record) {
        int typePosition = Arrays.asList(carTypes).indexOf(record.getVehicle());
        if(typePosition >= 0)
            carTypesSpinner.setSelection(typePosition);
        if(getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.update_record);
        myCalendar.setTime(record.getDate());
        kilometersEditText.setText(String.valueOf(record.getKilometers()));
        descriptionEditText.setText(record.getDescription());
        fromEditText.setText(record.getFrom());
        toEditText.setText(record.getTo());
        throughEditText.setText(record.getThrough());
        mileageEditText.setText(record.getMileage());
        existingRecord = record;
        generateReturnCheckbox.setChecked(false);
        generateReturnCheckbox.setVisibility(View.GONE);
        takeMileageBtn.setVisibility(View.GONE);
    }

    /**
     * Both fields are checked even after the first fails, so every empty one gets its error at
     * once; returns true when either is empty.
     */
    private boolean validateAddressesFields() {
        boolean error = false;

        if(fromEditText.getText().length() == 0) {
            fromEditText.setError(getString(R.string.fill_field));
            error = true;
        }
        if(toEditText.getText().length() == 0) {
            toEditText.setError(getString(R.string.fill_field));
            error = true;
        }
        return error;
    }

    /**
     * Returns true, after marking the field, when kilometres is empty.
     */
    private boolean validateKilometers() {
        boolean error = false;

        if(kilometersEditText.getText().length() == 0) {
            kilometersEditText.setError(getString(R.string.fill_field));
            error = true;
        }
        return error;
    }

    /**
     * Kilometres and rate are required; a destination or through point needs a start, and a
     * through point also needs a destination. Each rule is checked on its own so all errors show
     * together; true means at least one failed.
     */
    private boolean validateForm() {
        boolean error = false;

        if(kilometersEditText.getText().length() == 0) {
            kilometersEditText.setError(getString(R.string.fill_field));
            error = true;
        }
        if(rateEditText.getText().length() == 0) {
            rateEditText.setError(getString(R.string.fill_field));
            error = true;
        }
        if(toEditText.getText().length() > 0 && fromEditText.getText().length() == 0) {
            fromEditText.setError(getString(R.string.fill_field));
            error = true;
        }
        if(throughEditText.getText().length() > 0 && fromEditText.getText().length() == 0) {
            fromEditText.setError(getString(R.string.fill_field));
            error = true;
        }
        if(throughEditText.getText().length() > 0 && toEditText.getText().length() == 0) {
            toEditText.setError(getString(R.string.fill_field));
            error = true;
        }
        return error;
    }

    private void updateDateLabel() {
        dateEditText.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Asks the Geocoder for up to five matches but uses only the first; returns null when there is
     * no match or when the lookup throws.
     */
    public LatLng getLocationFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(this);
        List<Address> address;
        LatLng latLng = null;

        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {
                return null;
            }
            if(address.size() == 0) {
                return null;
            }
            Address location = address.get(0);

            latLng = new LatLng(location.getLatitude(), location.getLongitude());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return latLng;
    }

    /**
     * Sends a screen view to the analytics tracker each time the screen comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        tracker.setScreenName("NewRecordScreen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar up arrow closes this screen without building or saving a record.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Suggestions come from the newest 100 records. The HashSets drop duplicates, so their order
     * is not the records' order. Start and end addresses share one set, so every address field
     * suggests both. Each field gets its own list copy for its adapter.
     */
    private void loadDataToAdapters() {
        List<Record> records = RecordsContentProvider.getLast(getApplicationContext(), 100);
        HashSet<String> addresses = new HashSet<>();
        HashSet<String> descriptions = new HashSet<>();
        for(Record r : records) {
            addresses.add(r.getFrom());
            addresses.add(r.getTo());
            descriptions.add(r.getDescription());
        }
        ArrayAdapter<String> fromAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(addresses));
        fromEditText.setAdapter(fromAdapter);
        ArrayAdapter<String> toAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(addresses));
        toEditText.setAdapter(toAdapter);
        ArrayAdapter<String> throughAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(addresses));
        throughEditText.setAdapter(throughAdapter);
        ArrayAdapter<String> descriptionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(descriptions));
        descriptionEditText.setAdapter(descriptionAdapter);
    }
}
