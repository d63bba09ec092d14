/*
 * Shows the computed cost of a trip and lets the user save it. Back and outside touches cannot
 * close it, so the user must choose one of its three buttons. Add saves the record, finishes the
 * activity, broadcasts "REFRESH_HISTORY" and shows a toast. Close finishes without saving. Correct
 * only dismisses, leaving the form open for changes.
 */
package pl.elsano.kilometrowka.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;

import pl.elsano.kilometrowka.R;
import pl.elsano.kilometrowka.dao.Record;
import pl.elsano.kilometrowka.utils.RatesHelper;

public class ResultDialog extends Dialog {

    public ResultDialog(final Activity activity, final Record record, final boolean returnWay) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_result);
        setCancelable(false);

        RatesHelper ratesHelper = new RatesHelper(activity);

        TextView expenseEditText = findViewById(R.id.expenseEditText);
        TextView returnCostsIncluded = findViewById(R.id.returnCostsIncluded);

        // Only the shown amount is doubled; the record keeps its own expense. An expense of 50.0
        // displays as 100.0.
        double expense = record.getExpense();

        if (returnWay) {
            expense *= 2;
            returnCostsIncluded.setVisibility(View.VISIBLE);
        }

        expenseEditText.setText(activity.getString(R.string.money, expense, ratesHelper.getCurrency()));

        BootstrapButton addToHistoryBtn = findViewById(R.id.addToHistoryBtn);
        addToHistoryBtn.setOnClickListener(v -> {
            record.save(getContext());

            // For a return trip, the same object is turned into the way back and saved a second
            // time.
            if (returnWay) {
                record.replaceDestination();
                record.updateMileage();
                record.save(getContext());
            }
            dismiss();
            activity.finish();
            activity.sendBroadcast(new Intent("REFRESH_HISTORY"));
            Toast.makeText(activity, R.string.saved, Toast.LENGTH_LONG).show();
        });

        // A non-zero id means an existing entry is being edited, so the button is labelled as an
        // update.
        if (record.getRecordId() != 0) {
            addToHistoryBtn.setText(R.string.update);
        }

        BootstrapButton closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(v -> {
            dismiss();
            activity.finish();
        });

        BootstrapButton correctBtn = findViewById(R.id.correctBtn);
        correctBtn.setOnClickListener(v -> dismiss());
    }
}
