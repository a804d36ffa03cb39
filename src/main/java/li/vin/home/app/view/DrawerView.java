/*
 * Drawer menu screen: each of seven entries forwards its click to the injected presenter, passing
 * this view, and getters expose the entries. The presenter comes from the DrawerScreen component
 * in onCreate; until then getPresenter returns null and the click handlers would fail.
 */
package li.vin.home.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import javax.inject.Inject;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.mortarflow.presenter.DrawerPresenter;
import li.vin.appcore.screenview.DrawerScreenView;
import li.vin.home.R;
import li.vin.home.app.presenter.AppDrawerPresenter;
import li.vin.home.app.screen.DrawerScreen;

public class DrawerView
        extends DrawerScreenView {

    /**
     * The field is declared as the general DrawerPresenter, yet every click handler casts it to
     * AppDrawerPresenter. The injected instance must be one, or each click throws
     * ClassCastException.
     */
    @Inject DrawerPresenter presenter;

    @Bind(R.id.drawer_main_container) LinearLayout mainContainer;
    @Bind(R.id.drawer_activity_feed) View activityFeed;
    @Bind(R.id.drawer_my_rules) View myRules;
    @Bind(R.id.drawer_my_location) View myLocation;
    @Bind(R.id.drawer_services) View services;
    @Bind(R.id.drawer_settings) View settings;
    @Bind(R.id.drawer_about) View about;
    @Bind(R.id.drawer_sign_out) View signOut;

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean isButtery() {
        return true;
    }

    @Override @Nullable public DrawerPresenter getPresenter() {
        return presenter;
    }

    @Override public void onCreate(@NonNull final Context context) {
        // The base onCreate runs first; then the context's component, which must be a
        // DrawerScreenComponent, fills the presenter.
        super.onCreate(context);
        ((DrawerScreen.DrawerScreenComponent) DaggerService.getDaggerComponent(context)).inject(this);
    }

    /**
     * This override only calls the base and adds no behaviour.
     */
    @Override public void onAttach() {
        super.onAttach();
    }

    /**
     * These package-private handlers are called by name from the companion ViewBinder, so renaming
     * one means renaming its call there.
     */
    @OnClick(R.id.drawer_activity_feed)
    void onActivityFeedClick() {
        ((AppDrawerPresenter) presenter).onActivityFeedClick(this);
    }

    @OnClick(R.id.drawer_my_rules)
    void onMyRulesClick() {
        ((AppDrawerPresenter) presenter).onMyRulesClick(this);
    }

    @OnClick(R.id.drawer_my_location)
    void onMyLocationClick() {
        ((AppDrawerPresenter) presenter).onMyLocationClick(this);
    }

    @OnClick(R.id.drawer_services)
    void onServicesClick() {
        ((AppDrawerPresenter) presenter).onServicesClick(this);
    }

    @OnClick(R.id.drawer_settings)
    void onSettingsClick() {
        ((AppDrawerPresenter) presenter).onSettingsClick(this);
    }

    @OnClick(R.id.drawer_about)
    void onAboutClick() {
        ((AppDrawerPresenter) presenter).onAboutClick(this);
    }

    @OnClick(R.id.drawer_sign_out)
    void onSignOutClick() {
        ((AppDrawerPresenter) presenter).onSignOutClick(this);
    }

    /**
     * The getters return the bound views, which are null before bind and after unbind.
     */
    public View getActivityFeed() {
        return activityFeed;
    }

    public View getMyRules() {
        return myRules;
    }

    public View getMyLocation() {
        return myLocation;
    }

    public View getServices() {
        return services;
    }

    public View getSettings() {
        return settings;
    }

    public View getAbout() {
        return about;
    }

    public View getSignOut() {
        return signOut;
    }
}
