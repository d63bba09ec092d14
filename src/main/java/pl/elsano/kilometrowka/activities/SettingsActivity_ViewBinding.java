/*
 * Binds SettingsActivity's annotated fields to the views with the matching ids, casting each one
 * to its field's type. unbind clears the stored target and those fields.
 */
package pl.elsano.kilometrowka.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.elsano.kilometrowka.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // With no root given, lookups use the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Throws, naming the field, when the id is missing from the layout or the view has another
    // type.
    target.currencyEt = Utils.findRequiredViewAsType(source, R.id.currency, "field 'currencyEt'", EditText.class);
    target.personalTo900Et = Utils.findRequiredViewAsType(source, R.id.personalTo900, "field 'personalTo900Et'", EditText.class);
    target.personalAbove900Et = Utils.findRequiredViewAsType(source, R.id.personalAbove900, "field 'personalAbove900Et'", EditText.class);
    target.motorcycleEt = Utils.findRequiredViewAsType(source, R.id.motorcycle, "field 'motorcycleEt'", EditText.class);
    target.mopedEt = Utils.findRequiredViewAsType(source, R.id.moped, "field 'mopedEt'", EditText.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currencyEt = null;
    target.personalTo900Et = null;
    target.personalAbove900Et = null;
    target.motorcycleEt = null;
    target.mopedEt = null;
  }
}
