/*
 * Checks the records content provider through a ContentResolver, covering the whole-table URI,
 * single-record URIs and unknown URIs. It also checks that databases left by schema versions 1 and
 * 2 upgrade with their rows kept. The upgrade tests write an old-format records.db straight to
 * disk before anything opens it, so the app's helper sees the old version and runs its upgrade.
 */
package pl.elsano.kilometrowka;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import pl.elsano.kilometrowka.dao.Record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static pl.elsano.kilometrowka.Helpers.*;
import static pl.elsano.kilometrowka.providers.RecordsContentProvider.CONTENT_URI;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Concatenates the from point of each row in order and closes the cursor, so a result like
     * "AAC" checks both the contents and the order.
     */
    private static String froms(Cursor cursor) {
        StringBuilder froms = new StringBuilder();
        while (cursor.moveToNext()) froms.append(Record.fromCursor(cursor).getFrom());
        cursor.close();
        return froms.toString();
    }

    @Test
    public void providerWorksOnTheTableAndOnOneRecordById() throws Exception {
        ContentResolver resolver = app().getContentResolver();
        ContentValues values = store("2024-01-05", "A", "", "B", 10, "").getContentValues();
        Uri a = resolver.insert(CONTENT_URI, values);
        values.put("fromPoint", "C");
        Uri c = resolver.insert(CONTENT_URI, values);
        // store already saved one A row and the two inserts add a second A and then C, so ordering
        // by id gives AAC.
        assertEquals("AAC", froms(resolver.query(CONTENT_URI, null, null, null, "id")));
        assertEquals("A", froms(resolver.query(a, null, null, null, null)));

        values.put("fromPoint", "D");
        // The selection is applied on top of the id: row c has toPoint B, so toPoint = X matches
        // nothing and 0 rows change.
        assertEquals(0, resolver.update(c, values, "toPoint = ?", new String[]{"X"}));
        assertEquals(1, resolver.update(c, values, null, null));
        assertEquals(1, resolver.delete(a, null, null));
        assertEquals("AD", froms(resolver.query(CONTENT_URI, null, null, null, "id")));
        // After a is deleted, the row from store and row c remain, both with toPoint B, so both
        // are deleted.
        assertEquals(2, resolver.delete(CONTENT_URI, "toPoint = ?", new String[]{"B"}));
    }

    @Test
    public void unknownUrisGiveNullFromQueryAndThrowOtherwise() {
        ContentResolver resolver = app().getContentResolver();
        Uri unknown = Uri.withAppendedPath(CONTENT_URI, "abc");
        // abc is not a numeric id, so the URI matches no pattern and query gives null instead of
        // throwing.
        assertNull(resolver.query(unknown, null, null, null, null));
        // A single-record URI is known, but insert accepts only the table URI.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(Uri.withAppendedPath(CONTENT_URI, "1"), new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, new ContentValues(), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }

    /** Leaves a database as the given schema version made it, with one trip in it. */
    private static void oldDatabase(int version, String columns) {
        File file = app().getDatabasePath("records.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table records(id integer primary key autoincrement, rate real not null, "
                + "kilometers real not null, description text, date datetime not null, expense real not null, "
                + "fromPoint text, toPoint text, vehicle text not null" + columns + ")");
        db.execSQL("insert into records(rate, kilometers, date, expense, fromPoint, vehicle) "
                + "values (0.5, 10, '2024-01-01', 5, 'Old', 'Motocykl')");
        // Setting the file's version makes the helper call onUpgrade from this version when the
        // test next opens the database.
        db.setVersion(version);
        db.close();
    }

    private static void assertUpgraded() throws Exception {
        store("2024-01-02", "New", "Via", "B", 10, "100");
        List<Record> records = stored();
        // stored() lists the newest first, so index 0 is the new trip and index 1 the old one,
        // whose row survived the upgrade.
        assertEquals("New Via 100", records.get(0).getFrom() + " " + records.get(0).getThrough() + " " + records.get(0).getMileage());
        assertEquals("Old", records.get(1).getFrom());
    }

    @Test
    public void databaseOfVersionOneIsUpgraded() throws Exception {
        oldDatabase(1, "");
        assertUpgraded();
    }

    @Test
    public void databaseOfVersionTwoIsUpgraded() throws Exception {
        oldDatabase(2, ", mileage text");
        assertUpgraded();
    }
}
