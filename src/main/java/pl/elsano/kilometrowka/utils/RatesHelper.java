/*
 * Reads and stores the per-vehicle mileage rates and the currency in the default shared
 * preferences, falling back to built-in defaults.
 */
package pl.elsano.kilometrowka.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import pl.elsano.kilometrowka.R;

public class RatesHelper {
    String[] rates;
    Context context;
    SharedPreferences sharedPreferences;
    List<String> preferenceKeys = new ArrayList<>();

    public RatesHelper(Context context) {
        this.context = context;
        rates = context.getResources().getStringArray(R.array.km_rates_array);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The key order must match the order of km_rates_array, because a key's position picks its
        // default rate.
        preferenceKeys.add(0, "personalTo900");
        preferenceKeys.add(1, "personalAbove900");
        preferenceKeys.add(2, "motorcycle");
        preferenceKeys.add(3, "moped");
    }

    public String getRate(int index) {
        return getRate(preferenceKeys.get(index));
    }

    public String getRate(String preferenceKey) {
        // The key must be one of the four above; a stored value wins, otherwise the array entry at
        // the key's position is used.
        return sharedPreferences.getString(preferenceKey, rates[preferenceKeys.indexOf(preferenceKey)]);
    }

    public void setRate(String preferenceKey, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // An empty value removes the key, so getRate falls back to the built-in default.
        if (value.isEmpty()) {
            editor.remove(preferenceKey);
        } else {
            editor.putString(preferenceKey, value);
        }
        editor.apply();
    }

    public String getCurrency() {
        // Returns "zł" until a currency has been set.
        return sharedPreferences.getString("currency", "zł");
    }

    public void setCurrency(String currency) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("currency", currency);
        editor.apply();
    }
}
