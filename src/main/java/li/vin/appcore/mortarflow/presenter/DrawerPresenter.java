package li.vin.appcore.mortarflow.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import li.vin.appcore.screenview.DrawerScreenView;
import li.vin.appcore.screenview.ScreenViewPresenter;

/**
 * Presenter of the view in the activity's drawer: opens, closes and locks the drawer, and hears
 * when it opened or closed. The lock mode set while no view is attached applies on attach.
 */
public class DrawerPresenter extends ScreenViewPresenter<DrawerScreenView> {

    private int lockMode = DrawerLayout.LOCK_MODE_UNLOCKED;

    @Override
    protected void onAttachedToWindow(@NonNull DrawerScreenView view) {
        super.onAttachedToWindow(view);
        setDrawerLockMode(lockMode);
    }

    public void onDrawerOpened(@NonNull DrawerScreenView view, View drawerView) {}

    public void onDrawerClosed(@NonNull DrawerScreenView view, View drawerView) {}

    public boolean isDrawerOpen() {
        final DrawerLayout drawerLayout = drawerLayout();
        return drawerLayout != null && drawerLayout.isDrawerOpen(getView());
    }

    public void closeDrawer() {
        final DrawerLayout drawerLayout = drawerLayout();
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(getView());
        }
    }

    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        final DrawerLayout drawerLayout = drawerLayout();
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(lockMode, getView());
        }
    }

    @Nullable
    private DrawerLayout drawerLayout() {
        return hasView() && getView().getParent() instanceof DrawerLayout
                ? (DrawerLayout) getView().getParent() : null;
    }
}
