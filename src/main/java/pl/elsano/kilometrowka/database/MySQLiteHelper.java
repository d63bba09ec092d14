/*
 * Opens records.db and leaves table creation and every schema upgrade to RecordTable, passing it
 * the version found on disk and version 3.
 */
package pl.elsano.kilometrowka.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "records.db";
    /**
     * Version 2 added the mileage column and version 3 the through column.
     */
    private static final int DATABASE_VERSION = 3;

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        RecordTable.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion is the version stored in the file, 1 or 2 in the tests, and those databases
        // must upgrade while keeping their existing rows.
        RecordTable.onUpgrade(db, oldVersion, newVersion);
    }
}
