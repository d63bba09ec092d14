/*
 * Checks the paid import and export feature. Import waits for the purchase and then for the
 * storage permission, the CSV reader splits routes and rejects a bad file, and exported text comes
 * back unchanged on import. Purchase flags are set on buying, restored at startup and lost once
 * the product is consumed. Test files are written into the Kilometrowka folder on external
 * storage.
 */
package pl.elsano.kilometrowka;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pl.elsano.kilometrowka.billing.GooglePlayBillingClient;
import pl.elsano.kilometrowka.dao.Record;
import pl.elsano.kilometrowka.utils.CsvService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.elsano.kilometrowka.Helpers.*;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * One header and three trips whose routes have one, two and three parts; only the first has a
     * mileage.
     */
    private static final String ROWS = "Lp.; Data; Trasa; Opis; Kilometry; Stawka; Kwota; Przebieg; Pojazd\n"
            + "1;2024-01-05;A;one;10.0;0.5;5.0;500;Motocykl\n"
            + "2;2024-01-06;A -> B;two;20.0;0.5;10.0;;Motocykl\n"
            + "3;2024-01-07;A -> C -> B;three;30.0;0.5;15.0;;Motocykl\n";

    private static File csv(String name, String content) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Kilometrowka");
        folder.mkdirs();
        return Files.writeString(new File(folder, name).toPath(), content).toFile();
    }

    @Test
    public void importIsBehindThePurchaseAndThePermissionThenStoresTheChosenFile() throws Exception {
        csv("trips.csv", ROWS);
        Activity main = startMain();
        click(main.findViewById(R.id.infoBtn));
        click(dialog(), R.id.importBtn);
        // Without the purchase, import only starts the purchase flow.
        assertTrue(purchaseStarted("import_export_data"));

        BillingClient.buyForTest("import_export_data");
        idle();
        click(main.findViewById(R.id.infoBtn));
        click(dialog(), R.id.importBtn);
        // Bought but without the permission, import asks for both storage permissions, WRITE being
        // second, and shows no file list.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main.findViewById(R.id.infoBtn));
        click(dialog(), R.id.importBtn);
        // The file list's first item is trips.csv, the only file in the folder.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        List<Record> records = stored();
        assertEquals(3, records.size());
        assertEquals(main.getString(R.string.success_import), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importSplitsRoutesOfOneTwoAndThreeParts() throws Exception {
        CsvService.importFromCsv(app(), csv("trips.csv", ROWS).getPath());
        List<Record> records = stored();
        // Newest first: A -> C -> B fills from, through and to; A -> B leaves through empty; a
        // lone A leaves both through and to empty and keeps its 500 mileage.
        assertEquals("A C B three 30.0 0.5 15.0  Motocykl 2024-01-07", describe(records.get(0)));
        assertEquals("A  B two 20.0 0.5 10.0  Motocykl 2024-01-06", describe(records.get(1)));
        assertEquals("A   one 10.0 0.5 5.0 500 Motocykl 2024-01-05", describe(records.get(2)));
    }

    @Test
    public void textWithTheSeparatorAQuoteOrABackslashIsImportedAsExported() throws Exception {
        // The from point holds the separator, quotes and backslashes, which must survive export
        // and import unchanged.
        store("2024-01-05", "A; \"North\" C:\\in\\", "", "B", 10, "500");
        File file = CsvService.exportToCsv(app(), app().getCacheDir().getPath(), new ArrayList<>(stored()));
        CsvService.importFromCsv(app(), file.getPath());
        List<Record> records = stored();
        // The stored trip plus the imported one make two, and both must describe the same.
        assertEquals(2, records.size());
        assertEquals(describe(records.get(1)), describe(records.get(0)));
    }

    private static String describe(Record r) {
        // Fields are joined with spaces, so an empty field shows up as two spaces in a row.
        return String.join(" ", r.getFrom(), r.getThrough(), r.getTo(), r.getDescription(), "" + r.getKilometers(),
                "" + r.getRate(), "" + r.getExpense(), r.getMileage(), r.getVehicle(), r.getFormattedDate());
    }

    @Test
    public void importOfAnUnreadableFileStoresNothing() throws Exception {
        // The date is not yyyy-MM-dd and the kilometres are the word ten, so the one row cannot be
        // read.
        CsvService.importFromCsv(app(), csv("bad.csv", "header\n1;05.01.2024;A;one;ten;0.5;5.0;;Motocykl\n").getPath());
        assertEquals(0, stored().size());
        // Nothing is stored, and the error toast shows instead of the success one.
        assertEquals(app().getString(R.string.error_import), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchasesSetTheirFlagsAreCheckedOnStartAndConsumedCanBeBoughtAgain() throws Exception {
        Activity main = startMain();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
        assertFalse(preferences.getBoolean("unlockExport", false));
        // buyForTest returns the purchase token that consumeProduct needs later.
        String token = BillingClient.buyForTest("import_export_data");
        BillingClient.buyForTest("remove_ads");
        idle();
        // Idling delivers both purchases, which set their flags.
        assertTrue(preferences.getBoolean("unlockExport", false) && preferences.getBoolean("removeAds", false));

        preferences.edit().clear().commit();
        startMain();
        // With the preferences wiped, a new start restores both flags from the owned purchases.
        assertTrue(preferences.getBoolean("unlockExport", false) && preferences.getBoolean("removeAds", false));

        new GooglePlayBillingClient(main, () -> { }).consumeProduct(token);
        idle();
        preferences.edit().clear().commit();
        startMain();
        // After consuming, import_export_data is no longer owned, so the next start leaves
        // unlockExport false while remove_ads is still restored.
        assertFalse(preferences.getBoolean("unlockExport", false));
        assertTrue(preferences.getBoolean("removeAds", false));
        BillingClient.buyForTest("import_export_data");
        idle();
        // A consumed product can be bought again, and buying it sets the flag again.
        assertTrue(preferences.getBoolean("unlockExport", false));
    }
}
