/*
 * Holds a single trip entry: date, route points, distance, rate, expense, vehicle, odometer
 * reading and the database row id. getContentValues and fromCursor convert between this object and
 * the database columns, and both keep the date as yyyy-MM-dd text. save and delete hand the record
 * to RecordsContentProvider. replaceDestination, updateMileage and clearMileage change the record
 * in place.
 */
package pl.elsano.kilometrowka.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.elsano.kilometrowka.Constants;
import pl.elsano.kilometrowka.providers.RecordsContentProvider;

public class Record implements Serializable {

    /**
     * A value of zero or less counts as not stored yet: getContentValues then leaves the id column
     * out.
     */
    private int recordId;

    private double rate;

    private double kilometers;

    private double expense;

    private String description;

    private Date date;

    private String from;

    private String to;

    private String through;

    private String vehicle;

    /**
     * Stored as text, so it may be empty or non-numeric; updateMileage copes with both.
     */
    private String mileage;

    public Record(
        int recordId,
        double rate,
        double kilometers,
        double expense,
        String description,
        Date date,
        String from,
        String to,
        String through,
        String vehicle,
        String mileage
    ) {
        super();
        this.recordId = recordId;
        this.rate = rate;
        this.kilometers = kilometers;
        this.expense = expense;
        this.description = description;
        this.date = date;
        this.from = from;
        this.to = to;
        this.through = through;
        this.vehicle = vehicle;
        this.mileage = mileage;
    }

    /**
     * The column names here must match the ones read in fromCursor. The date uses a fixed pattern
     * with a fixed locale, so the stored text does not depend on the device locale.
     */
    public ContentValues getContentValues() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Constants.LOCALE_PL);
        ContentValues values = new ContentValues();
        values.put("date", sdf.format(date));
        values.put("description", description);
        values.put("expense", expense);
        values.put("kilometers", kilometers);
        values.put("rate", rate);
        values.put("fromPoint", from);
        values.put("toPoint", to);
        values.put("through", through);
        values.put("vehicle", vehicle);
        values.put("mileage", mileage);
        if (recordId > 0) {
            values.put("id", recordId);
        }
        return values;
    }

    /**
     * Create a record from a Cursor.
     */
    public static Record fromCursor(Cursor source) {
        // The cursor must already be positioned on a row; each column is looked up by name on
        // every call.
        int id = source.getInt(source.getColumnIndex("id"));

        String desc = source.getString(source.getColumnIndex("description"));

        double rate = source.getDouble(source.getColumnIndex("rate"));
        double km = source.getDouble(source.getColumnIndex("kilometers"));
        double cost = source.getDouble(source.getColumnIndex("expense"));

        String dateStr = source.getString(source.getColumnIndex("date"));

        String fromPoint = source.getString(source.getColumnIndex("fromPoint"));
        String toPoint = source.getString(source.getColumnIndex("toPoint"));
        String throughPoint = source.getString(source.getColumnIndex("through"));
        String vehicle = source.getString(source.getColumnIndex("vehicle"));
        String mileage = source.getString(source.getColumnIndex("mileage"));

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Constants.LOCALE_PL);

        Date date;
        // If the stored text cannot be parsed, the record is built with a null date.
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }

        return new Record(id, rate, km, cost, desc, date, fromPoint, toPoint, throughPoint, vehicle, mileage);
    }

    public void save(Context context) {
        RecordsContentProvider.save(context, this);
    }

    public void delete(Context ctx) {
        RecordsContentProvider.delete(ctx, this);
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getRecordId() {
        return recordId;
    }

    public double getRate() {
        return rate;
    }

    public double getKilometers() {
        return kilometers;
    }

    public double getExpense() {
        return expense;
    }

    public String getDescription() {
        return description;
    }

    public Date getDate() {
        return date;
    }

    public String getMileage() {
        return mileage;
    }

    public String getFormattedDate() {
        // This pattern matches the stored date format; getShortFormattedDate below matches the one
        // shown in list rows.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Constants.LOCALE_PL);
        return sdf.format(date);
    }

    public String getShortFormattedDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Constants.LOCALE_PL);
        return sdf.format(date);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getThrough() {
        return through;
    }

    public String getVehicle() {
        return vehicle;
    }

    /**
     * Swaps from and to while through stays the same; for example, A to B via C becomes B to A via
     * C.
     */
    public void replaceDestination() {
        String tmp = from;

        from = to;
        to = tmp;
    }

    /**
     * Adds this trip's kilometers to the odometer text. For example, mileage "12000" with 35.5 km
     * becomes "12035.5", and with 0 km it becomes "12000.0". A sum of exactly 0 leaves the old
     * text unchanged.
     */
    public void updateMileage() {
        try {
            double milPrev = Double.parseDouble(mileage);
            double milNow = milPrev + kilometers;

            if (milNow != 0) {
                mileage = String.valueOf(milNow);
            }
        } catch (NumberFormatException ignored) {
            // mileage is not a number, leave it unchanged
        }
    }

    /**
     * After this, updateMileage leaves mileage empty, because parsing "" throws
     * NumberFormatException.
     */
    public void clearMileage()
    {
        mileage = "";
    }
}
