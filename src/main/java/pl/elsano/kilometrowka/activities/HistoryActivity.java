/*
 * Acts on a listed range of trips: a tap opens a record's details, one button totals the listed
 * trips and another exports them as CSV. The shared records list is both the adapter's data and
 * what the dialogs and the export receive, so loadRecords refills it in place rather than
 * replacing it. Export is gated first by the unlockExport preference and then by the storage
 * permission.
 */
package pl.elsano.kilometrowka.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.beardedhen.androidbootstrap.BootstrapButton;

import java.io.File;
import java.util.ArrayList;

import pl.elsano.kilometrowka.R;
import pl.elsano.kilometrowka.adapters.ProductsAdapter;
import pl.elsano.kilometrowka.billing.GooglePlayBillingClient;
import pl.elsano.kilometrowka.dao.Record;
import pl.elsano.kilometrowka.dialogs.RecordViewDialog;
import pl.elsano.kilometrowka.dialogs.SaveAndSendDialog;
import pl.elsano.kilometrowka.dialogs.SummaryDialog;
import pl.elsano.kilometrowka.providers.RecordsContentProvider;
import pl.elsano.kilometrowka.utils.CsvService;
import pl.elsano.kilometrowka.utils.PermissionsChecker;

/**
 * Lists the records between the "from" and "to" extras (yyyy-MM-dd), newest first.
 */
public class HistoryActivity extends AppCompatActivity {

    /**
     * Final and refilled in place because the adapter, the summary dialog and the click handler
     * all hold this same list.
     */
    private final ArrayList<Record> records = new ArrayList<>();
    private ProductsAdapter adapter;
    private GooglePlayBillingClient googlePlayBillingClient;

    /**
     * DeleteDialog and ResultDialog send "REFRESH_HISTORY" after a delete or a save.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadRecords();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Its listener does nothing, because here the client only starts the export purchase.
        googlePlayBillingClient = new GooglePlayBillingClient(this, () -> { });

        adapter = new ProductsAdapter(this, records);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        // Positions index the same list the adapter shows, so position 1 is the second-newest
        // record.
        listView.setOnItemClickListener((parent, view, position, id) ->
                new RecordViewDialog(this, records.get(position)).show());

        BootstrapButton summaryBtn = findViewById(R.id.summaryBtn);
        summaryBtn.setOnClickListener(v -> new SummaryDialog(this, records).show());

        BootstrapButton exportBtn = findViewById(R.id.exportBtn);
        exportBtn.setOnClickListener(v -> new SaveAndSendDialog(this, this).show());

        // Registered for the activity's whole life, so a delete or save refreshes the list even
        // while another screen is on top; onDestroy removes it.
        registerReceiver(refreshReceiver, new IntentFilter("REFRESH_HISTORY"));
    }

    /**
     * Read again on each return, as RecordViewDialog's copy and return trip change the record
     * that it shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadRecords();
    }

    private void loadRecords() {
        records.clear();
        // The end date is included: with from 2024-01-01 and to 2024-01-31, a trip on the 31st is
        // listed and one on 2024-02-01 is not.
        records.addAll(RecordsContentProvider.getAllFromPeriod(this,
                getIntent().getStringExtra("from"), getIntent().getStringExtra("to")));
        // Without this the ListView keeps drawing the old rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the listed records into app_name_no_space in external storage and, with send, offers
     * the file to share. Without the unlockExport purchase, the purchase starts instead.
     */
    public void exportToCsv(boolean send) {
        // Without the purchase flag nothing is written and the call only starts the purchase, so
        // export has to be asked for again afterwards.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("unlockExport", false)) {
            googlePlayBillingClient.unlockExport();
            return;
        }
        if (!PermissionsChecker.verifyWriteExternalStorage(this)) {
            // With the permission missing the method returns at once, before any folder is made.
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name_no_space));
        // The result is ignored, since mkdirs also returns false when the folder already exists.
        folder.mkdirs();
        // CsvService reverses the list it gets, so it gets a copy.
        File file = CsvService.exportToCsv(this, folder.getAbsolutePath(), new ArrayList<>(records));
        // A null file skips the share, so a failed export offers nothing.
        if (send && file != null) {
            Uri uri = FileProvider.getUriForFile(this, "pl.elsano.kilometrowka.provider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/csv");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The receiving app needs this flag to read the content URI, which points into this
            // app's FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.save_and_send)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow just closes this screen and returns to whatever started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}
