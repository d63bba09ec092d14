/*
 * Writes a list of records to a semicolon-separated file with a localized header row, and reads
 * such a file back, saving each data row as a new record through RecordsContentProvider. Export
 * joins the non-empty route parts with " -> " and quotes the text fields that could break a row.
 * Import splits the route on the same marker and reads each column by its fixed position, so both
 * sides rely on the same nine-column order. Both methods report success or failure to the user
 * with a toast instead of throwing.
 */
package pl.elsano.kilometrowka.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import pl.elsano.kilometrowka.Constants;
import pl.elsano.kilometrowka.R;
import pl.elsano.kilometrowka.dao.Record;
import pl.elsano.kilometrowka.providers.RecordsContentProvider;

public class CsvService {

    /**
     * formatter parses the dates read back on import. dateFormat names export files to the second,
     * so two exports in the same second share a name and the second overwrites the first.
     */
    private static final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Constants.LOCALE_PL);
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Constants.LOCALE_PL);

    public static File exportToCsv(Context context, String path, ArrayList<Record> objects) {
        // Reverses the caller's list in place, and it stays reversed after the call: a list sorted
        // newest first, as getAllFromPeriod returns it, is numbered from the oldest record.
        Collections.reverse(objects);
        File file = new File(path + "/" + dateFormat.format(Calendar.getInstance().getTime()) + ".csv");
        FileWriter fileWriter;
        BufferedWriter fileBufferedWriter = null;

        try {
            fileWriter = new FileWriter(file);
            fileBufferedWriter = new BufferedWriter(fileWriter);

            // The header's column order must match the row writes below and the indices that
            // importFromCsv reads.
            fileBufferedWriter.write(String.format("%s; %s; %s; %s; %s; %s; %s; %s; %s\n", context.getString(R.string.number), context.getString(R.string.date), context.getString(R.string.route), context.getString(R.string.description), context.getString(R.string.kilometers), context.getString(R.string.rate), context.getString(R.string.expense), context.getString(R.string.mileage), context.getString(R.string.car_type)));

            for (int i = 0; i < objects.size(); i++) {
                Record record = objects.get(i);
                List<String> destinations = new ArrayList<>();
                Collections.addAll(destinations, record.getFrom(), record.getThrough(), record.getTo());
                // Drops null and empty parts, so a record with no via point gives "A -> C" rather
                // than "A ->  -> C".
                destinations.removeAll(Collections.singleton(null));
                destinations.removeAll(Collections.singleton(""));

                // Row number counted from 1 in file order, not the record id.
                fileBufferedWriter.write((i + 1) + "");
                fileBufferedWriter.write(";");
                fileBufferedWriter.write(record.getFormattedDate());
                fileBufferedWriter.write(";");
                fileBufferedWriter.write(quote(TextUtils.join(" -> ", destinations)));
                fileBufferedWriter.write(";");
                fileBufferedWriter.write(quote(record.getDescription()));
                fileBufferedWriter.write(";");
                fileBufferedWriter.write(record.getKilometers() + "");
                fileBufferedWriter.write(";");
                fileBufferedWriter.write(record.getRate() + "");
                fileBufferedWriter.write(";");
                fileBufferedWriter.write(record.getExpense() + "");
                fileBufferedWriter.write(";");
                fileBufferedWriter.write(quote(record.getMileage() + ""));
                fileBufferedWriter.write(";");
                fileBufferedWriter.write(quote(record.getVehicle()));
                fileBufferedWriter.write("\n");
            }
            // Closing flushes the buffer; without it the last rows may never reach the file.
            fileBufferedWriter.close();
        } catch (IOException e) {
            Toast.makeText(context, R.string.error_write_xml, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            // On failure the partly written file is left on disk and null is returned.
            if (fileBufferedWriter != null) try { fileBufferedWriter.close(); } catch (IOException ignored) { }
            return null;
        }

        Toast.makeText(context, context.getResources().getString(R.string.success_export) + "\n" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        return file;
    }

    /**
     * Quotes a text field that holds the separator, a quote, the parser's escape '\' or a line
     * break, so that import reads it back whole; other fields are written as they are.
     */
    private static String quote(String value) {
        // Example: a;b becomes "a;b", and say "hi" becomes "say ""hi""" only when it also holds
        // one of the listed characters.
        if (!value.matches("(?s).*[;\"\\\\\r\n].*")) return value;
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\"\"") + "\"";
    }

    public static void importFromCsv(Context context, String path) {
        CSVReader csvReader = null;
        try {
            File file = new File(path);
            // The ';' separator matches export. The library's default quote and backslash escape
            // are kept, which is why quote doubles backslashes.
            CSVParser parser = new CSVParserBuilder().withSeparator(';').build();
            csvReader = new CSVReaderBuilder(new FileReader(file)).withCSVParser(parser).build();
            String[] nextLine;
            boolean firstLine = true;
            Record newRecord;
            while ((nextLine = csvReader.readNext()) != null) {
                // The first line is always skipped as the header, whatever it holds.
                if (firstLine) {
                    firstLine = false;
                } else {
                    // "A -> B -> C" gives from A, through B, to C; "A -> C" gives from A, to C;
                    // "A" gives only from A.
                    String[] divided = nextLine[2].split(" -> ");
                    String from = "";
                    String through = "";
                    String to = "";
                    if (divided.length > 0) from = divided[0];
                    if (divided.length > 2) through = divided[1];
                    if (divided.length > 2) {
                        to = divided[2];
                    } else if (divided.length > 1) {
                        to = divided[1];
                    }

                    // Id 0 makes save insert, so importing the same file twice adds every row
                    // twice. Columns 5, 4 and 6 are passed in that order, and 8 comes before 7.
                    newRecord = new Record(0, Double.parseDouble(nextLine[5]), Double.parseDouble(nextLine[4]), Double.parseDouble(nextLine[6]), nextLine[3], formatter.parse(nextLine[1]), from, to, through, nextLine[8], nextLine[7]);
                    RecordsContentProvider.save(context, newRecord);
                }
            }
            csvReader.close();
        } catch (Exception e) {
            Toast.makeText(context, R.string.error_import, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            if (csvReader != null) try { csvReader.close(); } catch (IOException ignored) { }
            return;
        }

        Toast.makeText(context, R.string.success_import, Toast.LENGTH_LONG).show();
    }
}
