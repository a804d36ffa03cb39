/*
 * Connects each of RuleCreateView's twenty-one view fields to the view with its id in source, and
 * attaches click handlers to the save and delete containers. bind must run before the view reads
 * any field. Afterwards, unbind nulls every field so the view no longer holds the widgets. The
 * click listeners stay on the widgets themselves.
 */
package li.vin.home.app.view;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import li.vin.home.R;

public class RuleCreateView$$ViewBinder<T extends RuleCreateView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which throws when source has no view with that id, and
   * castView, which throws when the view isn't of the field's type. The quoted text names the
   * field in that error. A layout that lacks any of these ids therefore fails here, rather than
   * later through a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup, so each castView and setOnClickListener must act on the
    // view found just before it.
    View view;
    view = finder.findRequiredView(source, R.id.rule_createrule_header_ctr, "field 'headerContainer'");
    target.headerContainer = finder.castView(view, R.id.rule_createrule_header_ctr, "field 'headerContainer'");
    view = finder.findRequiredView(source, R.id.rule_createrule_header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.rule_createrule_header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.rule_createrule_header_image, "field 'headerImage'");
    target.headerImage = finder.castView(view, R.id.rule_createrule_header_image, "field 'headerImage'");
    view = finder.findRequiredView(source, R.id.rule_createrule_action_label, "field 'actionLabel'");
    target.actionLabel = finder.castView(view, R.id.rule_createrule_action_label, "field 'actionLabel'");
    view = finder.findRequiredView(source, R.id.rule_createrule_when_spinner, "field 'whenSpinner'");
    target.whenSpinner = finder.castView(view, R.id.rule_createrule_when_spinner, "field 'whenSpinner'");
    view = finder.findRequiredView(source, R.id.rule_createrule_when_radiogroup, "field 'whenRadioGroup'");
    target.whenRadioGroup = finder.castView(view, R.id.rule_createrule_when_radiogroup, "field 'whenRadioGroup'");
    view = finder.findRequiredView(source, R.id.rule_createrule_when_enters, "field 'whenEnters'");
    target.whenEnters = finder.castView(view, R.id.rule_createrule_when_enters, "field 'whenEnters'");
    view = finder.findRequiredView(source, R.id.rule_createrule_when_leaves, "field 'whenLeaves'");
    target.whenLeaves = finder.castView(view, R.id.rule_createrule_when_leaves, "field 'whenLeaves'");
    // The description names both the field and the click method, because this one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.rule_createrule_save, "field 'save' and method 'onSaveClick'");
    target.save = finder.castView(view, R.id.rule_createrule_save, "field 'save'");
    // The listener is set on the uncast view, and target is final so the anonymous listener can
    // call it. DebouncingOnClickListener drops further clicks until it re-enables itself on the
    // main thread, so a fast double tap reaches onSaveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    // Delete follows the same pattern as save, with its own debounced listener that calls
    // onDeleteClick.
    view = finder.findRequiredView(source, R.id.rule_createrule_delete, "field 'delete' and method 'onDeleteClick'");
    target.delete = finder.castView(view, R.id.rule_createrule_delete, "field 'delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    // The label text views are bound separately from the clickable save and delete containers that
    // carry the listeners.
    view = finder.findRequiredView(source, R.id.rule_createrule_save_text, "field 'saveText'");
    target.saveText = finder.castView(view, R.id.rule_createrule_save_text, "field 'saveText'");
    view = finder.findRequiredView(source, R.id.rule_createrule_delete_text, "field 'deleteText'");
    target.deleteText = finder.castView(view, R.id.rule_createrule_delete_text, "field 'deleteText'");
    view = finder.findRequiredView(source, R.id.rule_createrule_savedelete_ctr, "field 'saveDeleteContainer'");
    target.saveDeleteContainer = finder.castView(view, R.id.rule_createrule_savedelete_ctr, "field 'saveDeleteContainer'");
    view = finder.findRequiredView(source, R.id.rule_createrule_action_ctr, "field 'actionContainer'");
    target.actionContainer = finder.castView(view, R.id.rule_createrule_action_ctr, "field 'actionContainer'");
    // There is one check box per weekday, from Monday through Sunday, each bound to its own id.
    view = finder.findRequiredView(source, R.id.rule_createrule_sched_mo_check, "field 'mondayCheck'");
    target.mondayCheck = finder.castView(view, R.id.rule_createrule_sched_mo_check, "field 'mondayCheck'");
    view = finder.findRequiredView(source, R.id.rule_createrule_sched_tu_check, "field 'tuesdayCheck'");
    target.tuesdayCheck = finder.castView(view, R.id.rule_createrule_sched_tu_check, "field 'tuesdayCheck'");
    view = finder.findRequiredView(source, R.id.rule_createrule_sched_wed_check, "field 'wednesdayCheck'");
    target.wednesdayCheck = finder.castView(view, R.id.rule_createrule_sched_wed_check, "field 'wednesdayCheck'");
    view = finder.findRequiredView(source, R.id.rule_createrule_sched_th_check, "field 'thursdayCheck'");
    target.thursdayCheck = finder.castView(view, R.id.rule_createrule_sched_th_check, "field 'thursdayCheck'");
    view = finder.findRequiredView(source, R.id.rule_createrule_sched_fr_check, "field 'fridayCheck'");
    target.fridayCheck = finder.castView(view, R.id.rule_createrule_sched_fr_check, "field 'fridayCheck'");
    view = finder.findRequiredView(source, R.id.rule_createrule_sched_sa_check, "field 'saturdayCheck'");
    target.saturdayCheck = finder.castView(view, R.id.rule_createrule_sched_sa_check, "field 'saturdayCheck'");
    view = finder.findRequiredView(source, R.id.rule_createrule_sched_su_check, "field 'sundayCheck'");
    target.sundayCheck = finder.castView(view, R.id.rule_createrule_sched_su_check, "field 'sundayCheck'");
  }

  /**
   * Only fields are cleared here. The listeners on save and delete keep their reference to target
   * for as long as those widgets exist.
   */
  @Override public void unbind(T target) {
    target.headerContainer = null;
    target.headerTitle = null;
    target.headerImage = null;
    target.actionLabel = null;
    target.whenSpinner = null;
    target.whenRadioGroup = null;
    target.whenEnters = null;
    target.whenLeaves = null;
    target.save = null;
    target.delete = null;
    target.saveText = null;
    target.deleteText = null;
    target.saveDeleteContainer = null;
    target.actionContainer = null;
    target.mondayCheck = null;
    target.tuesdayCheck = null;
    target.wednesdayCheck = null;
    target.thursdayCheck = null;
    target.fridayCheck = null;
    target.saturdayCheck = null;
    target.sundayCheck = null;
  }
}
