package pl.elsano.kilometrowka.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.beardedhen.androidbootstrap.BootstrapButton;

import pl.elsano.kilometrowka.R;
import pl.elsano.kilometrowka.activities.HistoryActivity;

/**
 * Asks whether the history export should only be saved or saved and sent. Each button closes the
 * dialog and calls HistoryActivity.exportToCsv, with false for save and true for save-and-send.
 * There is no cancel button, so dismissing relies on the default Dialog back and outside-touch
 * behaviour.
 */
public class SaveAndSendDialog extends Dialog {
    public SaveAndSendDialog(final Context context, final HistoryActivity historyActivity) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save_send);

        BootstrapButton saveBtn = findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(v -> {
            dismiss();
            historyActivity.exportToCsv(false);
        });

        BootstrapButton saveAndSendBtn = findViewById(R.id.saveAndSendBtn);
        saveAndSendBtn.setOnClickListener(v -> {
            dismiss();
            historyActivity.exportToCsv(true);
        });
    }
}
