/*
 * Drives the list of linked services. On attach it puts a ServicesAdapter into the view's
 * RecyclerView, then either completes a pending link carried in transient params or simply
 * reloads. Link and unlink requests from the adapter's rows come back through svcActionListener.
 * Those requests and plain reloads all go through refresh(), which keeps at most one live
 * Subscription and replaces it on each call. On detach the subscription, the adapter listeners and
 * the adapter are torn down, so loads run only while a view is attached. A Nest disclaimer is
 * shown once, with a flag kept in SharedPreferences.
 */
package li.vin.home.app.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import dagger.Provides;

import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.appcore.screenview.ScreenViewPresenter;
import li.vin.home.R;
import li.vin.home.ViewUtil;
import li.vin.home.app.adapter.ServicesAdapter;
import li.vin.home.app.event.RequestSignOutEvent;
import li.vin.home.app.net.NetManager;
import li.vin.home.app.net.RetrofitErrors;
import li.vin.home.app.net.Service;
import li.vin.home.app.view.ServicesView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ServicesPresenter extends ScreenViewPresenter<ServicesView> {

    @dagger.Module
    public static class ServicesPresenterModule{
        @Provides
        @PerScreen
        ServicesPresenter provideServicesPresenter(
                ServicesAdapter servicesAdapter, ActionBarPresenter actionBarPresenter, NetManager netManager){
            return new ServicesPresenter(servicesAdapter, actionBarPresenter, netManager);
        }
    }

    /**
     * Key in the SharedPreferences file named after this class. Once it is true,
     * handleNestDisclaimer skips the dialog.
     */
    private static final String NEST_DISCLAIMER_SHOWN = "NEST_DISCLAIMER_SHOWN";

    private final ServicesAdapter servicesAdapter;
    private final ActionBarPresenter actionBarPresenter;
    private final NetManager netManager;
    /**
     * Pending link state, copied from transient params in onReceiveTransientParams and read in
     * onAttachedToWindow.
     */
    private Service linkService;
    private String linkToken;
    private boolean linkErr;

    private Subscription subscription;

    /**
     * When link is true, the Service starts its own linking from the view's context, and any
     * exception becomes a "linking failed" toast. When link is false, the user is asked in a
     * yes/no dialog, and the unlink call is sent from onNext through link(). Errors and completion
     * of that dialog are ignored.
     */
    private final ServicesAdapter.OnServiceActionListener svcActionListener = new ServicesAdapter.OnServiceActionListener(){
        @Override
        public void onServiceAction(@NonNull final Service service, final boolean link) {
            if(hasView()){
                if(link) {
                    try {
                        service.link(getView().getContext());
                    } catch (final Exception e) {
                        toastShort(String.format(getString(R.string.linking_x_failed), service.getName(getView().getResources())));
                    }
                } else {
                    ViewUtil.yesNoAlert(getView().getContext(), R.style.AppAlertDialogTheme,
                            "Unlink Service",
                            String.format("Are you sure you want to unlink %1$s?", service.getName(getView().getResources())))
                            .single().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {}

                        @Override
                        public void onNext(Void aVoid) {
                            // hasView is checked again because the view may have detached while
                            // the dialog was open.
                            if(hasView()) link(netManager.unlinkService(service));
                        }
                    });
                }
            }
        }
    };

    /**
     * A 401 additionally requests sign-out. The "Could not get services." toast is shown for every
     * error while a view exists, 401 included.
     */
    private final ServicesAdapter.OnErrorListener onErrorListener = new ServicesAdapter.OnErrorListener(){
        @Override
        public void onError(@NonNull Throwable err) {
            if(hasView() && RetrofitErrors.is401(err))
                RequestSignOutEvent.do401(getView().getContext());
            if(hasView())
                toastShort("Could not get services.");
        }
    };

    private ServicesPresenter(ServicesAdapter servicesAdapter, ActionBarPresenter actionBarPresenter, NetManager netManager){
        this.servicesAdapter = servicesAdapter;
        this.actionBarPresenter = actionBarPresenter;
        this.netManager = netManager;
    }

    @Nullable
    @Override
    protected Bundle onProvideTransientParams(@NonNull ServicesView view, @NonNull View child, Bundle params) {
        return ActivityFeedPresenter.loadImmediate(child, super.onProvideTransientParams(view, child, params));
    }

    @Override
    protected void onReceiveTransientParams(@NonNull ServicesView view, @Nullable Bundle params) {
        super.onReceiveTransientParams(view, params);
        // A null bundle clears all three fields, so a link from an earlier visit is not replayed.
        // A bundle without these keys gives null, null and false.
        linkService = params==null ? null : (Service)params.getSerializable(OAuthPresenter.OAUTH_SERVICE);
        linkToken = params==null ? null : params.getString(OAuthPresenter.OAUTH_TOKEN);
        linkErr = params!=null && params.getBoolean(OAuthPresenter.OAUTH_ERROR);
    }

    @Override
    protected void onAttachedToWindow(@NonNull ServicesView view) {
        super.onAttachedToWindow(view);
        actionBarPresenter.startConfiguration().title(getString(R.string.my_services)).commit();

        view.getRecyclerView().setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.getRecyclerView().setAdapter(servicesAdapter);
        servicesAdapter.setOnServiceActionListener(svcActionListener);
        servicesAdapter.setOnErrorListener(onErrorListener);

        // A token plus a service means the OAuth step succeeded. The link request is handed to
        // refresh as its doFirst observable, and for Nest the disclaimer is requested first.
        if(linkToken!=null && linkService!=null) {
            if(linkService == Service.NEST) handleNestDisclaimer();
            link(netManager.linkService(linkService, linkToken));
        } else {
            // The error toast appears only when the service is known. The list is reloaded whether
            // or not there was an error.
            if(linkErr && linkService!=null) toastShort(String.format(getString(R.string.linking_x_failed), linkService.getName(view.getResources())));
            refresh(null);
        }
    }

    @Override
    protected void onDetachedFromWindow(@NonNull ServicesView view) {
        super.onDetachedFromWindow(view);

        // Removes the adapter's references back to this presenter and to the view, then stops any
        // running load.
        view.getRecyclerView().setAdapter(null);
        servicesAdapter.setOnServiceActionListener(null);
        servicesAdapter.setOnErrorListener(null);

        cleanupSubscription();
    }

    /**
     * Without a view this call does nothing. refresh repeats the check.
     */
    private void link(final Observable<?> observable){
        if(hasView()) refresh(observable);
    }

    /**
     * Cancels the previous load before starting a new one, so at most one subscription is live.
     * For example, linking while a reload is running cancels that reload and starts one carrying
     * the link observable. Without a view it returns null and leaves the existing subscription
     * untouched.
     */
    private Subscription refresh(@Nullable final Observable<?> doFirst){
        if(!hasView()) return null;
        cleanupSubscription();
        return subscription = servicesAdapter.subscribe(getView(), doFirst);
    }

    /**
     * The field is nulled here, so a second call does nothing.
     */
    private void cleanupSubscription(){
        if(subscription != null){
            if(!subscription.isUnsubscribed()) subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * The flag is written right after the dialog is requested, not when it is dismissed. The
     * dialog therefore appears at most once, even if the user leaves without tapping OK.
     */
    private void handleNestDisclaimer(){
        if(hasView() && !nestErrorDisclaimerWasShown(getView().getContext())) {
            ViewUtil.yesNoAlert(getView().getContext(),
                    R.style.AppAlertDialogTheme, "Nest Disclaimer",
                    String.format("Please note that %1$s currently only supports Heat and Cool modes. Nest events may not be triggered if the Nest device is set to Off, Away/Auto-Away, or Heat-Cool.",
                            getString(R.string.app_name)), getString(android.R.string.ok), null, false, false)
                    .single().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
                @Override public void onCompleted() {}
                @Override public void onError(Throwable e) {}
                @Override public void onNext(Void aVoid) {}
            });
            markNestDisclaimerShown(getView().getContext());
        }
    }

    /**
     * Uses the application context, so every caller reaches the same preferences file. apply()
     * writes asynchronously.
     */
    private static void markNestDisclaimerShown(@NonNull Context context) {
        context.getApplicationContext().getSharedPreferences(ServicesPresenter.class.getSimpleName(), Context.MODE_PRIVATE).edit()
                .putBoolean(NEST_DISCLAIMER_SHOWN, true).apply();
    }

    private static boolean nestErrorDisclaimerWasShown(@NonNull Context context){
        return context.getApplicationContext().getSharedPreferences(ServicesPresenter.class.getSimpleName(), Context.MODE_PRIVATE)
                .getBoolean(NEST_DISCLAIMER_SHOWN, false);
    }
}
