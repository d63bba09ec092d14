/*
 * Info menu with buttons for email, store rating, settings, donation and CSV import. Two stored
 * flags shape it. "removeAds" hides the donate button. "unlockExport" decides whether import runs
 * or the billing client's unlock purchase starts instead. Import also needs the write-storage
 * check to pass. It then opens a file chooser and passes the selected path to
 * CsvService.importFromCsv.
 */
package pl.elsano.kilometrowka.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.codekidlabs.storagechooser.StorageChooser;

import java.util.ArrayList;

import pl.elsano.kilometrowka.R;
import pl.elsano.kilometrowka.activities.SettingsActivity;
import pl.elsano.kilometrowka.billing.GooglePlayBillingClient;
import pl.elsano.kilometrowka.utils.CsvService;
import pl.elsano.kilometrowka.utils.PermissionsChecker;

public class InfoDialog extends Dialog {

    private static final String EMAIL = "developer@mail.example";
    private static final String EMAIL_TITLE = "Kilometr\u00f3wka";
    private Activity activity;
    private SharedPreferences sharedPreferences;

    public InfoDialog(final Activity activity, final GooglePlayBillingClient googlePlayBillingClient) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        BootstrapButton closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(v -> dismiss());

        BootstrapButton sendEmailBtn = findViewById(R.id.sendEmailBtn);
        sendEmailBtn.setOnClickListener(v -> {
            // Closes the dialog before leaving the screen so it is not still open when the user
            // comes back.
            dismiss();

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
            intent.setData(Uri.fromParts("mailto", EMAIL, null));
            intent.putExtra(Intent.EXTRA_SUBJECT, EMAIL_TITLE);
            activity.startActivity(Intent.createChooser(intent, "Send email..."));
        });

        BootstrapButton rateBtn = findViewById(R.id.rateApp);
        // Unlike the other buttons, this one does not dismiss, so the dialog is still showing
        // after the store closes.
        rateBtn.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=pl.elsano.kilometrowka"));
            activity.startActivity(intent);
        });

        BootstrapButton settingsBtn = findViewById(R.id.settingsBtn);
        settingsBtn.setOnClickListener(v -> {
            dismiss();
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        });

        BootstrapButton donateBtn = findViewById(R.id.donateBtn);
        donateBtn.setOnClickListener(v -> {
            dismiss();
            googlePlayBillingClient.makeDonation();
        });
        // Checked once at construction, so a purchase made while the dialog is open does not hide
        // the button.
        if (sharedPreferences.getBoolean("removeAds", false)) {
            donateBtn.setVisibility(View.GONE);
        }

        BootstrapButton importBtn = findViewById(R.id.importBtn);
        importBtn.setOnClickListener(v -> {
            // Read at click time, so an unlock completed earlier in the session takes effect on
            // the next press.
            if (sharedPreferences.getBoolean("unlockExport", false)) {
                // If the check returns false, nothing else happens and the dialog stays open.
                // runImportFileChooser is public, so it can be started separately.
                if (PermissionsChecker.verifyWriteExternalStorage(activity)) {
                    runImportFileChooser();
                }
            } else {
                dismiss();
                googlePlayBillingClient.unlockExport();
            }
        });
    }

    /**
     * Dismisses first, then builds and shows the chooser; importing happens only when the user
     * selects a path.
     */
    public void runImportFileChooser() {
        dismiss();

        ArrayList<String> extensions = new ArrayList<>();
        extensions.add("csv");

        // Starts in a folder named by app_name_no_space under the external storage root, lets the
        // user browse to other paths, and picks files rather than folders.
        final StorageChooser chooser = new StorageChooser.Builder()
                .withActivity(activity)
                .withFragmentManager(activity.getFragmentManager())
                .withPredefinedPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + activity.getString(R.string.app_name_no_space) + "/")
                .skipOverview(true)
                .allowCustomPath(true).setType("file")
                .build();

        // The listener is attached before show so that no selection is missed.
        chooser.setOnSelectListener(path -> CsvService.importFromCsv(activity, path));

        chooser.show();
    }
}
