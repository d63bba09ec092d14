/*
 * Drives the screens end to end under Robolectric: the start screen's buttons, the history list
 * for a date range, the details dialog with delete, edit, copy and return trip, the summary, the
 * settings, the info actions and CSV export. Each test stores trips through Helpers, then opens
 * screens the way a user would, clicking buttons and reading the texts of visible views. Expected
 * strings hold the Polish labels and the formats the screens show.
 */
package pl.elsano.kilometrowka;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.android.billingclient.api.BillingClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.elsano.kilometrowka.activities.HistoryActivity;
import pl.elsano.kilometrowka.activities.NewRecordActivity;
import pl.elsano.kilometrowka.activities.SettingsActivity;
import pl.elsano.kilometrowka.dao.Record;
import pl.elsano.kilometrowka.dialogs.DateRangeDialog;
import pl.elsano.kilometrowka.dialogs.InfoDialog;
import pl.elsano.kilometrowka.utils.RatesHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.elsano.kilometrowka.Helpers.*;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static HistoryActivity openHistory(String from, String to) throws Exception {
        return openHistoryController(from, to).get();
    }

    /**
     * Goes through the start screen and DateRangeDialog so that HistoryActivity gets exactly the
     * from and to extras the dialog puts in its intent; setup runs it through to resumed.
     */
    private static ActivityController<HistoryActivity> openHistoryController(String from, String to) throws Exception {
        Activity main = startMain();
        click(main.findViewById(R.id.historyBtn));
        Dialog range = dialog();
        ((EditText) range.findViewById(R.id.from)).setText(from);
        ((EditText) range.findViewById(R.id.to)).setText(to);
        click(range, R.id.okBtn);
        return Robolectric.buildActivity(HistoryActivity.class, nextStarted()).setup();
    }

    private static List<String> rows(HistoryActivity history) {
        ListView list = history.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row fresh, and texts joins its
            // visible texts one per line.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static Dialog openRow(HistoryActivity history, int position) {
        ListView list = history.findViewById(R.id.list);
        // Goes through the list's click listener, so the dialog shown is the one HistoryActivity
        // opens for that row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return dialog();
    }

    @Test
    public void startShowsTheButtonsThatOpenEachScreen() throws Exception {
        Activity main = startMain();
        // Each button label is a TextView, so the three labels come out in layout order.
        assertEquals("Nowa trasa\nHistoria\nInformacje\n", texts(main.findViewById(android.R.id.content)));
        click(main.findViewById(R.id.newRecordBtn));
        assertEquals(NewRecordActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main.findViewById(R.id.historyBtn));
        assertTrue(dialog() instanceof DateRangeDialog);
        click(main.findViewById(R.id.infoBtn));
        assertTrue(dialog() instanceof InfoDialog);
    }

    @Test
    public void historyListsThePeriodNewestFirst() throws Exception {
        store("2024-01-05", "A", "", "B", 10, "");
        store("2024-01-31", "C", "X", "D", 20, "");
        store("2024-02-01", "E", "", "F", 30, "");
        // The 2024-02-01 trip falls outside the range and the 31st is inside it, so two rows
        // remain, newest first.
        List<String> rows = rows(openHistory("2024-01-01", "2024-01-31"));
        assertEquals(2, rows.size());
        // 20 km at 0.5 costs 10.0; the through point X sits between C and D, while the empty
        // through of the older row gives just A -> B.
        assertEquals("31/01/24\nDystans: 20.0 km\nKoszt: 10.0 zł\nC -> X -> D\n", rows.get(0));
        assertTrue(rows.get(1).endsWith("A -> B\n"));
    }

    @Test
    public void detailsShowTheRecordAndDeleteRefreshesTheList() throws Exception {
        store("2024-01-05", "A", "", "B", 10, "500");
        store("2024-01-06", "C", "", "D", 20, "");
        HistoryActivity history = openHistory("2024-01-01", "2024-01-31");
        // Position 1 is the older trip A, since the list is newest first.
        Dialog details = openRow(history, 1);
        // Splitting at the edit button's label keeps only the fields; the empty through shows as a
        // blank line and 10 km at 0.5 as 5.00.
        assertEquals("Data\n2024-01-05\nSkąd\nA\nPrzez\n\nDokąd\nB\nKilometry\n10.00 km\nStawka\n0.5\n"
                + "Kwota\n5.00 zł\nPojazd\nMotocykl\nPrzebieg\n500\nOpis\ntrip A\n",
                texts(details.findViewById(R.id.date).getRootView()).split("Edytuj")[0]);
        click(details, R.id.deleteBtn);
        click(dialog(), R.id.yesBtn);
        assertEquals(1, stored().size());
        // The list drops to one row without a resume, through the refresh broadcast sent after the
        // delete.
        assertEquals(1, rows(history).size());
    }

    @Test
    public void editUpdatesTheSameRowCopyAndReturnMakeNewOnes() throws Exception {
        store("2024-01-05", "A", "", "B", 10, "500");
        ActivityController<HistoryActivity> controller = openHistoryController("2024-01-01", "2024-01-31");
        HistoryActivity history = controller.get();

        click(openRow(history, 0), R.id.returnBtn);
        Record back = (Record) nextStarted().getSerializableExtra("record");
        // The return trip is a new record with id 0, from and to swapped and no mileage.
        assertEquals("0 B A ", back.getRecordId() + " " + back.getFrom() + " " + back.getTo() + " " + back.getMileage());
        click(openRow(history, 0), R.id.copyBtn);
        assertEquals(0, ((Record) nextStarted().getSerializableExtra("record")).getRecordId());
        // Copy and return trip change the record that the details dialog holds, so a pause and
        // resume reloads it from the database before the edit.
        controller.pause().resume();

        click(openRow(history, 0), R.id.editBtn);
        NewRecordActivity edit = Robolectric.buildActivity(NewRecordActivity.class, nextStarted()).setup().get();
        ((EditText) edit.findViewById(R.id.kilometers)).setText("40");
        click(edit.findViewById(R.id.countBtn));
        click(dialog(), R.id.addToHistoryBtn);
        // Edit keeps the record's id, so the same row now holds 40 km and no second row is added.
        assertEquals(1, stored().size());
        assertEquals(40.0, stored().get(0).getKilometers(), 0);
        // The list already shows 40.0 km, updated by the broadcast sent after the save.
        assertTrue(rows(history).get(0).contains("40.0 km"));
    }

    @Test
    public void summaryTotalsTheListedRecords() throws Exception {
        store("2024-01-05", "A", "", "B", 10, "");
        store("2024-01-06", "C", "", "D", 20.5, "");
        HistoryActivity history = openHistory("2024-01-01", "2024-01-31");
        click(history.findViewById(R.id.summaryBtn));
        // 10 + 20.5 gives 30.50 km, and at 0.5 per km 5 + 10.25 gives 15.25.
        assertEquals("Liczba tras\n2\nSuma kilometrów\n30.50 km\nSuma kwot\n15.25 zł\nZamknij\n",
                texts(dialog().findViewById(R.id.closeBtn).getRootView()));
    }

    @Test
    public void settingsSaveCurrencyAndRatesAndAnEmptyRateFallsBack() throws Exception {
        RatesHelper rates = new RatesHelper(app());
        rates.setRate("motorcycle", "0.3");
        Activity main = startMain();
        click(main.findViewById(R.id.infoBtn));
        click(dialog(), R.id.settingsBtn);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup().get();
        EditText motorcycle = settings.findViewById(R.id.motorcycle);
        assertEquals("0.3", motorcycle.getText().toString());
        motorcycle.setText("");
        ((EditText) settings.findViewById(R.id.currency)).setText("EUR");
        ((EditText) settings.findViewById(R.id.moped)).setText("0.2");
        click(settings.findViewById(R.id.saveBtn));
        // The expected string holds the new currency and the moped's 0.2 but no 0.3, so the
        // emptied motorcycle field did not keep its old rate.
        assertEquals("EUR 0.2 0.2302 0.8358", rates.getCurrency() + " " + rates.getRate(3) + " "
                + rates.getRate(2) + " " + rates.getRate(1));
    }

    @Test
    public void infoActionsSendMailOpenTheStoreAndDonate() throws Exception {
        Activity main = startMain();
        click(main.findViewById(R.id.infoBtn));
        click(dialog(), R.id.sendEmailBtn);
        // The mail action is wrapped in a chooser, so the SENDTO intent sits in the chooser's
        // EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto:developer@mail.example", mail.getAction() + " " + mail.getData().getScheme() + ":" + mail.getData().getSchemeSpecificPart());
        click(main.findViewById(R.id.infoBtn));
        Dialog info = dialog();
        click(info, R.id.rateApp);
        assertEquals("https://play.google.com/store/apps/details?id=pl.elsano.kilometrowka",
                nextStarted().getData().toString());
        click(info, R.id.donateBtn);
        assertTrue(purchaseStarted("remove_ads"));
    }

    @Test
    public void exportUnboughtStartsThePurchase() throws Exception {
        HistoryActivity history = openHistory("2024-01-01", "2024-01-31");
        click(history.findViewById(R.id.exportBtn));
        click(dialog(), R.id.saveBtn);
        assertTrue(purchaseStarted("import_export_data"));
        // Export returned before mkdirs, so no folder was created.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Kilometrowka").exists());
    }

    @Test
    public void exportWritesTheCsvFileAndSendOffersIt() throws Exception {
        store("2024-01-05", "A", "", "B", 10, "500");
        store("2024-01-06", "C", "X", "D", 20, "");
        HistoryActivity history = openHistory("2024-01-01", "2024-01-31");
        BillingClient.buyForTest("import_export_data");
        shadowOf(history.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Idling lets the purchase result set unlockExport before export is tapped.
        idle();
        click(history.findViewById(R.id.exportBtn));
        click(dialog(), R.id.saveBtn);
        File[] files = new File(Environment.getExternalStorageDirectory(), "Kilometrowka").listFiles();
        List<String> lines = Files.readAllLines(files[0].toPath());
        // Rows come out oldest first, an empty through gives A -> B, and an empty mileage leaves
        // an empty field.
        assertEquals(Arrays.asList("Lp.; Data; Trasa; Opis; Kilometry; Stawka; Kwota; Przebieg; Pojazd",
                "1;2024-01-05;A -> B;trip A;10.0;0.5;5.0;500;Motocykl",
                "2;2024-01-06;C -> X -> D;trip C;20.0;0.5;10.0;;Motocykl"), lines);
        // The list stays newest first, since only a copy was handed to CsvService.
        assertTrue(rows(history).get(0).endsWith("C -> X -> D\n"));

        click(history.findViewById(R.id.exportBtn));
        click(dialog(), R.id.saveAndSendBtn);
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/csv", send.getAction() + " " + send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("pl.elsano.kilometrowka.provider", stream.getAuthority());
        // The provider path starts with its external_files root; the rest is the file's place
        // under external storage, and that file holds the same lines.
        String shared = stream.getPath().replaceFirst("^/external_files/", "");
        assertEquals(lines, Files.readAllLines(new File(Environment.getExternalStorageDirectory(), shared).toPath()));
    }
}
