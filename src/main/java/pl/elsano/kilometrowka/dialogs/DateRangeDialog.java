/*
 * Lets the user pick a date range and opens the history screen for it. Each of the two date fields
 * opens a date picker. The picked date is written into that field's calendar, and both fields are
 * then redrawn as yyyy-MM-dd text. The start calendar begins on the first day of the current month
 * and the end calendar on today. OK starts HistoryActivity with the two field texts as extras and
 * closes the dialog.
 */
package pl.elsano.kilometrowka.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.EditText;

import com.beardedhen.androidbootstrap.BootstrapButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import pl.elsano.kilometrowka.Constants;
import pl.elsano.kilometrowka.R;
import pl.elsano.kilometrowka.activities.HistoryActivity;

public class DateRangeDialog extends Dialog {
    private final Calendar myCalendarFrom = Calendar.getInstance();
    private final Calendar myCalendarTo = Calendar.getInstance();
    /**
     * Only year, month and day are set, so the time of day taken from getInstance stays in the
     * calendar; the labels never show it.
     */
    DatePickerDialog.OnDateSetListener dateFrom = (view, year, monthOfYear, dayOfMonth) -> {
        myCalendarFrom.set(Calendar.YEAR, year);
        myCalendarFrom.set(Calendar.MONTH, monthOfYear);
        myCalendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateDateLabels();
    };
    DatePickerDialog.OnDateSetListener dateTo = (view, year, monthOfYear, dayOfMonth) -> {
        myCalendarTo.set(Calendar.YEAR, year);
        myCalendarTo.set(Calendar.MONTH, monthOfYear);
        myCalendarTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateDateLabels();
    };
    /**
     * Assigned in the constructor after the listeners exist, but the listeners run only after a
     * picker is shown, so they never see it unset.
     */
    private final SimpleDateFormat sdf;
    private final EditText from;
    private final EditText to;

    public DateRangeDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_range);

        sdf = new SimpleDateFormat("yyyy-MM-dd", Constants.LOCALE_PL);
        from = findViewById(R.id.from);
        to = findViewById(R.id.to);

        BootstrapButton okBtn = findViewById(R.id.okBtn);

        okBtn.setOnClickListener(v -> {
            Intent intent = new Intent(context, HistoryActivity.class);
            // The extras carry the displayed yyyy-MM-dd text rather than Calendar values, so the
            // receiving activity has to parse that format.
            intent.putExtra("from", from.getText().toString());
            intent.putExtra("to", to.getText().toString());
            context.startActivity(intent);
            dismiss();
        });

        BootstrapButton cancelBtn = findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(v -> dismiss());

        // Only the start moves back: opened on the 17th, the fields show the 1st to the 17th of
        // that month. This must come before the label update at the end of the constructor.
        myCalendarFrom.set(Calendar.DAY_OF_MONTH, 1);

        from.setOnClickListener(v -> {
            // The picker opens on the calendar's current value, so reopening it shows the last
            // chosen date.
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateFrom, myCalendarFrom
                    .get(Calendar.YEAR), myCalendarFrom.get(Calendar.MONTH),
                    myCalendarFrom.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });
        to.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateTo, myCalendarTo
                    .get(Calendar.YEAR), myCalendarTo.get(Calendar.MONTH),
                    myCalendarTo.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });

        // Fills both fields at once; it must run after sdf and the two fields are assigned, since
        // it dereferences them.
        updateDateLabels();
    }

    private void updateDateLabels() {
        from.setText(sdf.format(myCalendarFrom.getTime()));
        to.setText(sdf.format(myCalendarTo.getTime()));
    }
}
