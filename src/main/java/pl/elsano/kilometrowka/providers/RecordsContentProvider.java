/*
 * Exposes the records table of the app's SQLite database under a content URI, and wraps the
 * resolver calls in static helpers for the rest of the app. A URI matcher splits each request into
 * either the whole table ("records") or one row ("records/<n>"). For one row, query, update and
 * delete add an id condition that is ANDed with any selection the caller gives. onCreate must run
 * before the data methods, since it builds the shared static helper they all open the database
 * from. Inserts, updates and deletes notify observers of the request URI.
 */
package pl.elsano.kilometrowka.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import pl.elsano.kilometrowka.dao.Record;
import pl.elsano.kilometrowka.database.MySQLiteHelper;

public class RecordsContentProvider extends ContentProvider {
    public static final String AUTHORITY = "pl.elsano.kilometrowka.providers.RecordsContentProvider";

    public static final String PATH = "records";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);

    /**
     * Codes returned by URI_MATCHER; they only need to differ from each other and from
     * UriMatcher.NO_MATCH.
     */
    public static final int PATH_TOKEN = 56;
    public static final int PATH_FOR_ID_TOKEN = 65;

    /**
     * "#" matches one segment of digits, so "records/12" maps to PATH_FOR_ID_TOKEN while
     * "records/abc" matches neither pattern.
     */
    public static final String PATH_FOR_ID = PATH + "/#";
    public static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * Static, so every call shares the helper last assigned in onCreate.
     */
    private static MySQLiteHelper dbHelper;

    private static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, PATH, PATH_TOKEN);
        uriMatcher.addURI(AUTHORITY, PATH_FOR_ID, PATH_FOR_ID_TOKEN);
        return uriMatcher;
    }

    public RecordsContentProvider() {
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();

        dbHelper = new MySQLiteHelper(context);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        switch(URI_MATCHER.match(uri)) {
            case RecordsContentProvider.PATH_FOR_ID_TOKEN:
                // parseId reads the last segment as a long; the cast keeps only its int value.
                int recordId = (int) ContentUris.parseId(uri);
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("records");
                // The builder joins this clause and the caller's selection with AND, so a
                // selection can only narrow the result down from the one row.
                builder.appendWhere("id=" + recordId);
                return builder.query(database, projection, selection,
                        selectionArgs, null, null, sortOrder);
            case RecordsContentProvider.PATH_TOKEN:
                builder = new SQLiteQueryBuilder();
                builder.setTables("records");
                return builder.query(database, projection, selection,
                        selectionArgs, null, null, sortOrder);
            // Unlike insert, update and delete, an unmatched URI does not throw here; callers get
            // a null cursor, which the static helpers below check for.
            default:
                // if nothing matched, return null
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        int uriType = URI_MATCHER.match(uri);
        long id;
        // Only the table URI accepts inserts; a per-row URI such as "records/5" throws.
        if (uriType == PATH_TOKEN) {
            id = sqlDB.insert("records", null, values);
        } else {
            throw new UnsupportedOperationException("URI: " + uri + " not supported.");
        }

        // SQLiteDatabase.insert returns -1 when no row was added, and in that case observers are
        // not told.
        if (id != -1) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        // Built from CONTENT_URI, not the request URI; it is returned even when the insert failed,
        // and then it ends in -1.
        return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsDeleted;
        switch (URI_MATCHER.match(uri)) {
            case PATH_TOKEN:
                // With a null selection this removes every row of the table.
                rowsDeleted = db.delete("records", selection, selectionArgs);
                break;
            case PATH_FOR_ID_TOKEN:
                String id = uri.getLastPathSegment();
                // Without a selection only the id restricts: "records/7" deletes where id=7. With
                // "date < ?" the clause becomes "id=7 and date < ?", and selectionArgs bind only
                // the caller's placeholders.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = db.delete("records",
                            "id=" + id,
                            null);
                } else {
                    rowsDeleted = db.delete("records",
                            "id=" + id
                                    + " and " + selection,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers are notified whatever the count, including zero rows.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int rowsUpdated;
        switch (URI_MATCHER.match(uri)) {
            case PATH_TOKEN:
                rowsUpdated = database.update("records", values, selection, selectionArgs);
                break;
            case PATH_FOR_ID_TOKEN:
                String id = uri.getLastPathSegment();
                // Builds the WHERE clause from the id and the selection in the same way as delete.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = database.update("records", values, "id=" + id, null);
                } else {
                    rowsUpdated = database.update("records", values, "id=" + id + " and " + selection, selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }


    /**
     * An id above zero counts as an existing row and is updated through its per-row URI; zero or
     * below is inserted, and the new id is not written back into record.
     */
    public static void save(Context context, Record record) {
        if (record.getRecordId() > 0) {
            Uri uri = Uri.withAppendedPath(RecordsContentProvider.CONTENT_URI, String.valueOf(record.getRecordId()));
            context.getContentResolver().update(uri, record.getContentValues(), null, null);
        } else {
            context.getContentResolver().insert(RecordsContentProvider.CONTENT_URI, record.getContentValues());
        }
    }

    /**
     * Deletes by the record's id alone; the per-row URI needs digits, so a negative id matches no
     * pattern and the provider throws.
     */
    public static void delete(Context context, Record record) {
        Uri uri = Uri.withAppendedPath(RecordsContentProvider.CONTENT_URI, String.valueOf(record.getRecordId()));
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * The from and to strings are compared against the date column as given; the result is newest
     * first, with id breaking ties.
     */
    public static ArrayList<Record> getAllFromPeriod(Context ctx, String from, String to) {
        ArrayList<Record> output = new ArrayList<>();
        Cursor c;
        Log.d("Kilometrowka", from + " " + to);

        // Both bounds are inclusive, and the "?" placeholders are bound from from and to in that
        // order.
        c = ctx.getContentResolver().query(RecordsContentProvider.CONTENT_URI, null, "date >= ? AND date <= ?", new String[]{from, to}, "date DESC, id DESC");

        if (c != null) {
            try {
                // The finally block closes the cursor even if Record.fromCursor throws partway
                // through.
                while (c.moveToNext()) {
                    output.add(Record.fromCursor(c));
                }
            } finally {
                c.close();
            }
        }
        return output;
    }

    public static ArrayList<Record> getLast(Context ctx, int count) {
        ArrayList<Record> output = new ArrayList<>();
        Cursor c;

        // The count is appended to the sort order, so for 5 SQLite gets "ORDER BY date DESC, id
        // DESC LIMIT 5"; there is no selection, so the argument array is empty.
        c = ctx.getContentResolver().query(RecordsContentProvider.CONTENT_URI, null, null, new String[]{}, "date DESC, id DESC LIMIT " + count);

        if (c != null) {
            try {
                while (c.moveToNext()) {
                    output.add(Record.fromCursor(c));
                }
            } finally {
                c.close();
            }
        }

        return output;
    }
}
