/*
 * A relative-layout form screen that holds header, trigger, save/delete and weekday widgets and
 * hands them to RuleCreatePresenter through plain getters. onCreate runs the base setup and then
 * injects the presenter from the Dagger component found in the context. RuleCreateView$$ViewBinder
 * fills the @Bind fields and wires the @OnClick methods. Clicks on save and delete are forwarded
 * to the presenter together with this view, and the presenter reads the widget state itself
 * through the getters.
 */
package li.vin.home.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import javax.inject.Inject;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.screenview.RelativeLayoutScreenView;
import li.vin.home.R;
import li.vin.home.app.presenter.RuleCreatePresenter;
import li.vin.home.app.screen.RuleCreateScreen;

public class RuleCreateView extends RelativeLayoutScreenView<RuleCreateView, RuleCreatePresenter> {
    /**
     * Null until onCreate injects it. The click handlers below depend on it being set.
     */
    @Inject RuleCreatePresenter presenter;

    /**
     * Fields are package-private so that the view binder in the same package can assign them. They
     * are null before bind and again after unbind.
     */
    @Bind(R.id.rule_createrule_header_ctr) ViewGroup headerContainer;
    @Bind(R.id.rule_createrule_header_title) TextView headerTitle;
    @Bind(R.id.rule_createrule_header_image) ImageView headerImage;

    @Bind(R.id.rule_createrule_action_label) TextView actionLabel;
    @Bind(R.id.rule_createrule_when_spinner) AppCompatSpinner whenSpinner;
    @Bind(R.id.rule_createrule_when_radiogroup) RadioGroup whenRadioGroup;
    @Bind(R.id.rule_createrule_when_enters) RadioButton whenEnters;
    @Bind(R.id.rule_createrule_when_leaves) RadioButton whenLeaves;

    @Bind(R.id.rule_createrule_save) ViewGroup save;
    @Bind(R.id.rule_createrule_delete) ViewGroup delete;
    @Bind(R.id.rule_createrule_save_text) TextView saveText;
    @Bind(R.id.rule_createrule_delete_text) TextView deleteText;
    @Bind(R.id.rule_createrule_savedelete_ctr) ViewGroup saveDeleteContainer;
    @Bind(R.id.rule_createrule_action_ctr) ViewGroup actionContainer;

    /**
     * One check box per weekday, from Monday to Sunday.
     */
    @Bind(R.id.rule_createrule_sched_mo_check) CheckBox mondayCheck;
    @Bind(R.id.rule_createrule_sched_tu_check) CheckBox tuesdayCheck;
    @Bind(R.id.rule_createrule_sched_wed_check) CheckBox wednesdayCheck;
    @Bind(R.id.rule_createrule_sched_th_check) CheckBox thursdayCheck;
    @Bind(R.id.rule_createrule_sched_fr_check) CheckBox fridayCheck;
    @Bind(R.id.rule_createrule_sched_sa_check) CheckBox saturdayCheck;
    @Bind(R.id.rule_createrule_sched_su_check) CheckBox sundayCheck;

    public RuleCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean isButtery() { return true; }
    @Nullable @Override public RuleCreatePresenter getPresenter() { return presenter; }

    /**
     * super.onCreate runs first and injection second. The context's component must be a
     * RuleCreateScreenComponent, or the cast throws.
     */
    @Override public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        ((RuleCreateScreen.RuleCreateScreenComponent)DaggerService.getDaggerComponent(context)).inject(this);
    }

    /**
     * Both handlers pass this view so the presenter can read the form through the getters below.
     */
    @OnClick(R.id.rule_createrule_save) void onSaveClick() { presenter.onSaveClick(this); }
    @OnClick(R.id.rule_createrule_delete) void onDeleteClick() { presenter.onDeleteClick(this); }

    /**
     * Getters have no null checks, so each returns null before binding or after unbind.
     */
    public ViewGroup getHeaderContainer() { return headerContainer; }
    public TextView getHeaderTitle() { return headerTitle; }
    public ImageView getHeaderImage() { return headerImage; }

    public TextView getActionLabel() { return actionLabel; }
    public AppCompatSpinner getWhenSpinner() { return whenSpinner; }
    public RadioGroup getWhenRadioGroup() { return whenRadioGroup; }
    public RadioButton getWhenEnters() { return whenEnters; }
    public RadioButton getWhenLeaves() { return whenLeaves; }

    public ViewGroup getSave() { return save; }
    public ViewGroup getDelete() { return delete; }
    public TextView getSaveText() { return saveText; }
    public TextView getDeleteText() { return deleteText; }
    public ViewGroup getSaveDeleteContainer() { return saveDeleteContainer; }
    public ViewGroup getActionContainer() { return actionContainer; }

    public CheckBox getMondayCheck() { return mondayCheck; }
    public CheckBox getTuesdayCheck() { return tuesdayCheck; }
    public CheckBox getWednesdayCheck() { return wednesdayCheck; }
    public CheckBox getThursdayCheck() { return thursdayCheck; }
    public CheckBox getFridayCheck() { return fridayCheck; }
    public CheckBox getSaturdayCheck() { return saturdayCheck; }
    public CheckBox getSundayCheck() { return sundayCheck; }
}
