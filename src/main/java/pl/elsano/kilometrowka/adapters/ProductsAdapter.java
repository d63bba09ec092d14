/*
 * Binds a list of Record objects to list rows, one row per record, with the row position also used
 * as the item id. getView reuses a recycled row or inflates row_product, then fills in four
 * fields: the date, the distance, the cost with the currency from RatesHelper, and a route line
 * joined from the record's from, through and to points. The caller's list is kept by reference, so
 * adding to or removing from it changes what getCount and getView return.
 */
package pl.elsano.kilometrowka.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.elsano.kilometrowka.Constants;
import pl.elsano.kilometrowka.R;
import pl.elsano.kilometrowka.dao.Record;
import pl.elsano.kilometrowka.utils.RatesHelper;

public class ProductsAdapter extends BaseAdapter {

    private final ArrayList<Record> records;
    private final Context ctx;
    private final RatesHelper ratesHelper;


    public ProductsAdapter(
            Context context,
            ArrayList<Record> records
    ) {
        ctx = context;
        this.records = records;
        // Built once per adapter and used here only for the currency suffix on the cost line.
        ratesHelper = new RatesHelper(ctx);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the list index rather than the record's
        // database id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        final Record record = records.get(position);

        // A non-null convertView is a recycled row already inflated from row_product, so only its
        // text views need rewriting.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is false because the list attaches the row itself; parent is passed
            // only to supply layout parameters.
            view = vi.inflate(R.layout.row_product, parent, false);
        }

        // display date
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Constants.LOCALE_PL);
        ((TextView) view.findViewById(R.id.date)).setText(sdf.format(record.getDate()));

        // display km
        ((TextView) view.findViewById(R.id.kilometers)).setText(
                String.format(
                        "%s %s km",
                        ctx.getString(R.string.distance),
                        record.getKilometers()
                )
        );

        // display cost
        ((TextView) view.findViewById(R.id.expense)).setText(
                String.format(
                        ctx.getResources().getConfiguration().locale,
                        "%s %s %s",
                        ctx.getString(R.string.deduction_cost),
                        record.getExpense(),
                        ratesHelper.getCurrency()
                )
        );

        // display destination points
        List<String> destinations = new ArrayList<>();
        // The order gives from, then through, then to; for example from "A", through null, to "B"
        // ends up as "A -> B" after the removals below.
        Collections.addAll(destinations, record.getFrom(), record.getThrough(), record.getTo());
        // Null and empty points are dropped so that a missing via point leaves no dangling arrow
        // in the joined text.
        destinations.removeAll(Collections.singleton(null));
        destinations.removeAll(Collections.singleton(""));

        ((TextView) view.findViewById(R.id.description)).setText(
                TextUtils.join(" -> ", destinations)
        );

        return view;
    }
}
