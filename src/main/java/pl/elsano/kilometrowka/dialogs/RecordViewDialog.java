/*
 * Shows every field of one record read-only and offers actions on it. Delete passes the record to
 * DeleteDialog. Edit, copy and return open NewRecordActivity with the record as the "record"
 * extra. Copy and return first set the id to 0 and clear the mileage, and return also calls
 * replaceDestination. These calls change the very Record object the caller passed in, not a copy.
 */
package pl.elsano.kilometrowka.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;

import pl.elsano.kilometrowka.R;
import pl.elsano.kilometrowka.activities.NewRecordActivity;
import pl.elsano.kilometrowka.dao.Record;
import pl.elsano.kilometrowka.utils.RatesHelper;

public class RecordViewDialog extends Dialog {
    public RecordViewDialog(final Context context, final Record record) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_record_view);

        RatesHelper ratesHelper = new RatesHelper(context);

        TextView expense = findViewById(R.id.expense);
        // Expense and kilometers go through format strings; the rate below is shown raw with
        // String.valueOf.
        expense.setText(context.getString(R.string.money, record.getExpense(), ratesHelper.getCurrency()));

        TextView kilometers = findViewById(R.id.kilometers);
        kilometers.setText(context.getString(R.string.km, record.getKilometers()));

        TextView rate = findViewById(R.id.rate);
        rate.setText(String.valueOf(record.getRate()));

        TextView description = findViewById(R.id.description);
        description.setText(record.getDescription());

        TextView date = findViewById(R.id.date);
        date.setText(record.getFormattedDate());

        TextView from = findViewById(R.id.from);
        from.setText(record.getFrom());

        TextView to = findViewById(R.id.to);
        to.setText(record.getTo());

        TextView through = findViewById(R.id.through);
        through.setText(record.getThrough());

        TextView vehicle = findViewById(R.id.vehicle);
        vehicle.setText(record.getVehicle());

        TextView mileage = findViewById(R.id.mileage);
        mileage.setText(record.getMileage());

        BootstrapButton closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(v -> dismiss());

        BootstrapButton deleteBtn = findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(v -> {
            // Closed before DeleteDialog appears, so only one dialog is visible. Cancelling the
            // delete does not bring this one back.
            dismiss();
            DeleteDialog deleteDialog = new DeleteDialog(context, record);
            deleteDialog.show();
        });

        BootstrapButton copyBtn = findViewById(R.id.copyBtn);
        copyBtn.setOnClickListener(v -> {
            // ResultDialog shows "update" only for a non-zero id, so a zeroed id makes the copy
            // count as a new entry.
            record.setRecordId(0);
            record.clearMileage();
            dismiss();
            Intent intent = new Intent(context, NewRecordActivity.class);
            intent.putExtra("record", record);
            context.startActivity(intent);
        });

        BootstrapButton returnBtn = findViewById(R.id.returnBtn);
        returnBtn.setOnClickListener(v -> {
            // Builds the return trip from the same record before the id reset and mileage clear
            // that copy also does.
            record.replaceDestination();
            record.setRecordId(0);
            record.clearMileage();
            dismiss();
            Intent intent = new Intent(context, NewRecordActivity.class);
            intent.putExtra("record", record);
            context.startActivity(intent);
        });

        BootstrapButton editBtn = findViewById(R.id.editBtn);
        editBtn.setOnClickListener(v -> {
            dismiss();
            // The id is kept here, so the record is treated as an update of the existing entry.
            Intent intent = new Intent(context, NewRecordActivity.class);
            intent.putExtra("record", record);
            context.startActivity(intent);
        });
    }
}
