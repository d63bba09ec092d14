package pl.elsano.kilometrowka.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;

import java.util.ArrayList;

import pl.elsano.kilometrowka.R;
import pl.elsano.kilometrowka.dao.Record;
import pl.elsano.kilometrowka.utils.RatesHelper;

/**
 * Sums the given records and shows three totals: route count, kilometers and expenses with the
 * currency from RatesHelper.
 */
public class SummaryDialog extends Dialog {
    public SummaryDialog(final Context context, ArrayList<Record> records) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_summary);

        RatesHelper ratesHelper = new RatesHelper(context);

        BootstrapButton closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(v -> dismiss());

        double sumOfKilometers = 0;
        double sumOfExpenses = 0;

        // Counted in the loop, so it always equals the list size. An empty list shows 0 for all
        // three values.
        int routes = 0;

        // Records with 12.5 km / 10.0 and 7.5 km / 6.0 give 2 routes, 20.0 km and 16.0 in
        // expenses.
        for (Record record : records) {
            routes++;
            sumOfKilometers += record.getKilometers();
            sumOfExpenses += record.getExpense();
        }

        TextView routesCount = findViewById(R.id.routes_count);
        routesCount.setText(String.valueOf(routes));

        TextView sumOfKilometersView = findViewById(R.id.sum_of_kilometers);
        sumOfKilometersView.setText(context.getString(R.string.km, sumOfKilometers));

        TextView sumOfExpenseView = findViewById(R.id.sum_of_expense);
        sumOfExpenseView.setText(context.getString(R.string.money, sumOfExpenses, ratesHelper.getCurrency()));
    }
}
