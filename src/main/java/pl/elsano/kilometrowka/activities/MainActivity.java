/*
 * Launcher screen that wires its three buttons to the trip form, the date range dialog and the
 * info dialog, and that restores purchased features at startup. It hands itself to
 * GooglePlayBillingClient as the listener. Once the client reports it is ready, onInitialized asks
 * about each of the two products and writes a true preference for each check that succeeds.
 */
package pl.elsano.kilometrowka.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.beardedhen.androidbootstrap.BootstrapButton;

import pl.elsano.kilometrowka.R;
import pl.elsano.kilometrowka.billing.BillingClientListener;
import pl.elsano.kilometrowka.billing.GooglePlayBillingClient;
import pl.elsano.kilometrowka.billing.PurchaseCheckListener;
import pl.elsano.kilometrowka.dialogs.DateRangeDialog;
import pl.elsano.kilometrowka.dialogs.InfoDialog;

/**
 * The launcher screen: a new trip, the history and the info dialog.
 */
public class MainActivity extends AppCompatActivity implements BillingClientListener {

    private GooglePlayBillingClient googlePlayBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        googlePlayBillingClient = new GooglePlayBillingClient(this, this);

        BootstrapButton newRecordBtn = findViewById(R.id.newRecordBtn);
        newRecordBtn.setOnClickListener(v -> startActivity(new Intent(this, NewRecordActivity.class)));

        BootstrapButton historyBtn = findViewById(R.id.historyBtn);
        historyBtn.setOnClickListener(v -> new DateRangeDialog(this).show());

        BootstrapButton infoBtn = findViewById(R.id.infoBtn);
        // The info dialog gets this activity's billing client, so its donate and import actions
        // use the same client instance.
        infoBtn.setOnClickListener(v -> new InfoDialog(this, googlePlayBillingClient).show());
    }

    /**
     * Products bought before, e.g. on another install, set their flags again.
     */
    @Override
    public void onInitialized() {
        googlePlayBillingClient.checkExport(restoreFlag("unlockExport"));
        googlePlayBillingClient.checkDonation(restoreFlag("removeAds"));
    }

    /**
     * Only ever sets the flag to true; onFail leaves the stored value as it is, so a flag that is
     * already true stays true.
     */
    private PurchaseCheckListener restoreFlag(String preferenceKey) {
        return new PurchaseCheckListener() {
            @Override
            public void onSuccess() {
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                        .putBoolean(preferenceKey, true)
                        .apply();
            }

            @Override
            public void onFail() {

            }
        };
    }
}
