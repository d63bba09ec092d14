package pl.elsano.kilometrowka.database;

import android.database.sqlite.SQLiteDatabase;

public class RecordTable {
    public static final String TABLE_RECORDS = "records";
    public static final String COLUMN_RECORD_ID = "id";
    public static final String COLUMN_RATE = "rate";
    public static final String COLUMN_KILOMETERS = "kilometers";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_EXPENSE = "expense";
    public static final String COLUMN_FROM = "fromPoint";
    public static final String COLUMN_TO = "toPoint";
    public static final String COLUMN_THROUGH = "through";
    public static final String COLUMN_VEHICLE = "vehicle";
    public static final String COLUMN_MILEAGE = "mileage";

    /**
     * Fresh installs get every column, including mileage and through, so onUpgrade only matters
     * for databases created with an older schema.
     */
    private static final String DATABASE_CREATE_RECORDS = "create table " + TABLE_RECORDS
            + "(" + COLUMN_RECORD_ID + " integer primary key autoincrement, "
            + COLUMN_RATE + " real not null, "
            + COLUMN_KILOMETERS + " real not null, "
            + COLUMN_DESCRIPTION + " text, "
            + COLUMN_DATE + " datetime not null, "
            + COLUMN_EXPENSE + " real not null, "
            + COLUMN_FROM + " text, "
            + COLUMN_TO + " text, "
            + COLUMN_THROUGH + " text, "
            + COLUMN_VEHICLE + " text not null, "
            + COLUMN_MILEAGE + " text);";

    /**
     * Adds the mileage column to a records table created before it existed.
     */
    private static final String TABLE_RECORDS_UPGRADE_1 = "ALTER TABLE " + TABLE_RECORDS
            + " ADD COLUMN " + COLUMN_MILEAGE + " text";


    /**
     * Adds the through column to a records table created before it existed.
     */
    private static final String TABLE_RECORDS_UPGRADE_2 = "ALTER TABLE " + TABLE_RECORDS
            + " ADD COLUMN " + COLUMN_THROUGH + " text";

    /**
     * Method is called during creation of the database
     *
     * @param database the database in which the records table is created
     **/
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE_RECORDS);
    }

    /**
     * Method is called during an upgrade of the database,
     * e.g. if you increase the database version
     **/
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each upgrade from oldVersion on runs in turn, so a version 1 table gets both columns.
        switch (oldVersion) {
            case 1:
                db.execSQL(TABLE_RECORDS_UPGRADE_1);
            case 2:
                db.execSQL(TABLE_RECORDS_UPGRADE_2);
        }
    }
}
