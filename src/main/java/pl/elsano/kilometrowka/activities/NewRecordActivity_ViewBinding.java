/*
 * Does the view and resource binding for NewRecordActivity that ButterKnife.bind runs. Each
 * annotated field is set to the view with the matching id, cast to the field's type, and carTypes
 * is loaded from the string-array resource. unbind later clears the stored target and the view
 * fields it set.
 */
package pl.elsano.kilometrowka.activities;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapButton;

import pl.elsano.kilometrowka.R;

public class NewRecordActivity_ViewBinding implements Unbinder {
  private NewRecordActivity target;

  /**
   * With no explicit root, views are looked up under the window's decor view, which holds the
   * activity's content.
   */
  public NewRecordActivity_ViewBinding(NewRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewRecordActivity_ViewBinding(NewRecordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is absent from
    // the layout or the view has another type, so a layout change surfaces at bind time.
    target.carTypesSpinner = Utils.findRequiredViewAsType(source, R.id.carTypeSpinner, "field 'carTypesSpinner'", Spinner.class);
    target.rateEditText = Utils.findRequiredViewAsType(source, R.id.rate, "field 'rateEditText'", EditText.class);
    target.kilometersEditText = Utils.findRequiredViewAsType(source, R.id.kilometers, "field 'kilometersEditText'", EditText.class);
    target.mileageEditText = Utils.findRequiredViewAsType(source, R.id.mileage, "field 'mileageEditText'", EditText.class);
    target.descriptionEditText = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionEditText'", AutoCompleteTextView.class);
    target.dateEditText = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateEditText'", EditText.class);
    target.fromEditText = Utils.findRequiredViewAsType(source, R.id.startPoint, "field 'fromEditText'", AutoCompleteTextView.class);
    target.toEditText = Utils.findRequiredViewAsType(source, R.id.stopPoint, "field 'toEditText'", AutoCompleteTextView.class);
    target.throughEditText = Utils.findRequiredViewAsType(source, R.id.throughPoint, "field 'throughEditText'", AutoCompleteTextView.class);
    target.generateReturnCheckbox = Utils.findRequiredViewAsType(source, R.id.generateReturnCheckbox, "field 'generateReturnCheckbox'", CheckBox.class);
    target.countBtn = Utils.findRequiredViewAsType(source, R.id.countBtn, "field 'countBtn'", BootstrapButton.class);
    target.googleBtn = Utils.findRequiredViewAsType(source, R.id.googleBtn, "field 'googleBtn'", BootstrapButton.class);
    target.takeMileageBtn = Utils.findRequiredViewAsType(source, R.id.takeMileageBtn, "field 'takeMileageBtn'", BootstrapButton.class);

    Context context = source.getContext();
    // Read through the source view's context, since only the resources are needed.
    target.carTypes = context.getResources().getStringArray(R.array.car_types_array);
  }

  @Override
  public void unbind() {
    NewRecordActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; carTypes keeps its loaded array.
    target.carTypesSpinner = null;
    target.rateEditText = null;
    target.kilometersEditText = null;
    target.mileageEditText = null;
    target.descriptionEditText = null;
    target.dateEditText = null;
    target.fromEditText = null;
    target.toEditText = null;
    target.throughEditText = null;
    target.generateReturnCheckbox = null;
    target.countBtn = null;
    target.googleBtn = null;
    target.takeMileageBtn = null;
  }
}
