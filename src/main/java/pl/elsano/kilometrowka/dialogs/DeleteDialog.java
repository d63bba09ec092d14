/*
 * Asks the user to confirm deleting a record. Yes deletes the record through its own delete
 * method, closes the dialog and broadcasts "REFRESH_HISTORY" so registered screens can reload. No
 * only closes the dialog.
 */
package pl.elsano.kilometrowka.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Window;

import com.beardedhen.androidbootstrap.BootstrapButton;

import pl.elsano.kilometrowka.R;
import pl.elsano.kilometrowka.dao.Record;

public class DeleteDialog extends Dialog {
    public DeleteDialog(final Context context, final Record record) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete);

        BootstrapButton noBtn = findViewById(R.id.noBtn);
        noBtn.setOnClickListener(v -> dismiss());

        BootstrapButton yesBtn = findViewById(R.id.yesBtn);
        yesBtn.setOnClickListener(v -> {
            record.delete(context);
            dismiss();
            // Sent after the delete call, so a receiver that reloads at once no longer sees the
            // record.
            context.sendBroadcast(new Intent("REFRESH_HISTORY"));
        });
    }
}
