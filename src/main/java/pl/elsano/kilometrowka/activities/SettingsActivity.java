/*
 * Edits the currency and four per-vehicle rates kept by RatesHelper. onCreate binds the fields,
 * loadSettings copies stored values into them, and the save button writes every field back under
 * the same keys before closing. Leaving through the up arrow finishes without saving, so edits are
 * kept only through the save button.
 */
package pl.elsano.kilometrowka.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beardedhen.androidbootstrap.BootstrapButton;

import pl.elsano.kilometrowka.R;
import pl.elsano.kilometrowka.utils.RatesHelper;

public class SettingsActivity extends AppCompatActivity {

    RatesHelper ratesHelper = null;

    @BindView(R.id.currency) EditText currencyEt = null;
    @BindView(R.id.personalTo900) EditText personalTo900Et = null;
    @BindView(R.id.personalAbove900) EditText personalAbove900Et = null;
    @BindView(R.id.motorcycle) EditText motorcycleEt = null;
    @BindView(R.id.moped) EditText mopedEt = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The application context is enough because RatesHelper here only reads and writes stored
        // values.
        ratesHelper = new RatesHelper(getApplicationContext());

        BootstrapButton saveBtn = findViewById(R.id.saveBtn);
        // Saving comes before finish so the new values are stored by the time the previous screen
        // resumes.
        saveBtn.setOnClickListener(view -> {
            saveSettings();
            finish();
        });

        loadSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadSettings() {
        currencyEt.setText(ratesHelper.getCurrency());
        // These keys must match the ones saveSettings uses, or a saved rate will not reappear
        // here.
        personalAbove900Et.setText(ratesHelper.getRate("personalAbove900"));
        personalTo900Et.setText(ratesHelper.getRate("personalTo900"));
        motorcycleEt.setText(ratesHelper.getRate("motorcycle"));
        mopedEt.setText(ratesHelper.getRate("moped"));
    }

    /**
     * Each field's text is stored as entered, including empty text.
     */
    private void saveSettings() {
        ratesHelper.setCurrency(currencyEt.getText().toString());
        ratesHelper.setRate("personalAbove900", personalAbove900Et.getText().toString());
        ratesHelper.setRate("personalTo900", personalTo900Et.getText().toString());
        ratesHelper.setRate("motorcycle", motorcycleEt.getText().toString());
        ratesHelper.setRate("moped", mopedEt.getText().toString());
    }
}
