package li.vin.home.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import dagger.Provides;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import li.vin.appcore.ViewGroupLoader;
import li.vin.appcore.mortarflow.android.StartActivityService;
import li.vin.appcore.mortarflow.presenter.ActionBarPresenter;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.appcore.screenview.ScreenViewPresenter;
import li.vin.home.R;
import li.vin.home.app.event.RequestSignOutEvent;
import li.vin.home.app.net.Home;
import li.vin.home.app.net.NetManager;
import li.vin.home.app.net.RetrofitErrors;
import li.vin.home.app.screen.LocationScreen;
import li.vin.home.app.util.GeoUtil;
import li.vin.home.app.view.LocationView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenter for the location screen. It shows the current home's address in the search box,
 * geocodes what is typed there, saves the result as the home, and keeps the home photo that the
 * feed banner shows. The map container is left empty.
 */
public class LocationPresenter extends ScreenViewPresenter<LocationView> {

    private static final String TAG = LocationPresenter.class.getSimpleName();

    /**
     * Radius in metres for a home that has none yet. Home.Builder accepts above 1 up to 100000.
     */
    private static final float DEFAULT_RADIUS = 100f;

    /**
     * The home photo, a copy of the picked image in the app's files dir. The feed banner loads it
     * when it exists.
     */
    @NonNull public static File photoFile(@NonNull Context context) {
        return new File(context.getFilesDir(), "home_photo");
    }

    private final ActionBarPresenter actionBarPresenter;
    private final NetManager netManager;

    /**
     * The last home read or saved; a new save keeps its radius.
     */
    @Nullable private Home home;

    /**
     * The last geocoded address. Save uses it only while the search box still shows it.
     */
    @Nullable private Address address;

    private Subscription homeSubscription;
    private Subscription geocodeSubscription;
    private Subscription saveSubscription;

    private LocationPresenter(ActionBarPresenter actionBarPresenter, NetManager netManager) {
        this.actionBarPresenter = actionBarPresenter;
        this.netManager = netManager;
    }

    @Nullable
    @Override
    protected Bundle onProvideTransientParams(@NonNull LocationView view, @NonNull View nextView, Bundle params) {
        return ActivityFeedPresenter.loadImmediate(nextView, super.onProvideTransientParams(view, nextView, params));
    }

    @Override
    protected void onAttachedToWindow(@NonNull LocationView view) {
        super.onAttachedToWindow(view);
        actionBarPresenter.startConfiguration()
                .title("My Location")
                .commit();
        showPhoto();

        cleanupHomeSubscription();
        homeSubscription = netManager.getHome()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homeObserver);
    }

    @Override
    protected void onDetachedFromWindow(@NonNull LocationView view) {
        super.onDetachedFromWindow(view);
        cleanupHomeSubscription();
        cleanupGeocodeSubscription();
        cleanupSaveSubscription();
    }

    public void onSearchActionDone(@NonNull LocationView view) {
        geocode(false);
    }

    /**
     * Saves the address on show, geocoding the search box text first if it has changed since.
     */
    public void onSaveClick(@NonNull LocationView view) {
        if (saveSubscription == null && geocodeSubscription == null) {
            if (address != null && addressText(address).equals(searchText())) {
                save(address);
            } else {
                geocode(true);
            }
        }
    }

    /**
     * The framework hands no activity result to presenters, so a headless fragment starts the
     * image picker and takes its result.
     */
    public void onSetPhotoClick(@NonNull LocationView view) {
        try {
            final Activity activity = StartActivityService.getActivity(view.getContext());
            final FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            PhotoPickFragment fragment = (PhotoPickFragment) fm.findFragmentByTag(PhotoPickFragment.TAG);
            if (fragment == null) {
                fragment = new PhotoPickFragment();
                fm.beginTransaction().add(fragment, PhotoPickFragment.TAG).commitNow();
            }
            fragment.presenter = this;
            fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE), PhotoPickFragment.REQUEST_PICK_PHOTO);
        } catch (Exception e) {
            Log.e(TAG, "pick photo failed", e);
            toastShort("Could not pick a photo.");
        }
    }

    private void showPhoto() {
        if (hasView()) {
            final File file = photoFile(getView().getContext());
            if (file.exists()) {
                Picasso.with(getView().getContext()).load(file).error(R.drawable.home_def_img).fit().centerCrop()
                        .into(getView().getHomePhotoImage());
            }
        }
    }

    @NonNull
    private String searchText() {
        return hasView() ? getView().getSearchBox().getText().toString().trim() : "";
    }

    /**
     * Looks up the search box text and shows the best complete address in its place; saveAfter
     * saves that address too. An empty box does nothing.
     */
    private void geocode(final boolean saveAfter) {
        final String query = searchText();
        if (!hasView() || query.isEmpty()) {
            return;
        }
        cleanupGeocodeSubscription();
        geocodeSubscription = GeoUtil.geocode(getView().getContext(), Locale.getDefault(), query, 1, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Address>>() {
                    @Override public void onCompleted() {
                        cleanupGeocodeSubscription();
                    }

                    @Override public void onError(Throwable e) {
                        Log.e(TAG, "geocode onError", e);
                        cleanupGeocodeSubscription();
                        toastShort("Could not find that address.");
                    }

                    @Override public void onNext(List<Address> addresses) {
                        if (addresses.isEmpty()) {
                            toastShort("Could not find that address.");
                            return;
                        }
                        address = addresses.get(0);
                        if (hasView()) {
                            getView().getSearchBox().setText(addressText(address));
                        }
                        if (saveAfter) {
                            save(address);
                        }
                    }
                });
    }

    private void save(@NonNull Address address) {
        if (!hasView()) {
            return;
        }
        final Home seed;
        try {
            seed = new Home.Builder()
                    .latLon(address.getLatitude(), address.getLongitude())
                    .radius(home != null && home.getRadius() > 1 ? home.getRadius() : DEFAULT_RADIUS)
                    .street1(street1(address))
                    .city(address.getLocality())
                    .state(address.getAdminArea())
                    .zip(address.getPostalCode())
                    .build();
        } catch (Home.BuildFailure e) {
            toastShort("Could not save home: " + e.getMessage() + ".");
            return;
        }
        cleanupSaveSubscription();
        // The request runs wrapped with the loading layout in the save button.
        saveSubscription = ViewGroupLoader.wrapAndGo(
                netManager.createOrUpdateHome(seed),
                getView().getSave(),
                R.layout.main_loading_progress,
                0,
                1500,
                500
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(saveObserver);
    }

    /**
     * A 401 signs out. Any other failure, such as no home saved yet, leaves the search box empty.
     */
    private final Observer<Home> homeObserver = new Observer<Home>() {
        @Override public void onCompleted() {
            cleanupHomeSubscription();
        }

        @Override public void onError(Throwable e) {
            if (hasView() && RetrofitErrors.is401(e)) {
                RequestSignOutEvent.do401(getView().getContext());
            }
            cleanupHomeSubscription();
        }

        @Override public void onNext(Home result) {
            home = result;
            if (hasView() && result != null) {
                getView().getSearchBox().setText(addressText(result.getStreet1(), result.getStreet2(),
                        result.getCity(), result.getState(), result.getZip()));
            }
        }
    };

    private final Observer<Home> saveObserver = new Observer<Home>() {
        @Override public void onCompleted() {
            cleanupSaveSubscription();
        }

        @Override public void onError(Throwable e) {
            Log.e(TAG, "saveObserver onError", e);
            if (hasView() && RetrofitErrors.is401(e)) {
                RequestSignOutEvent.do401(getView().getContext());
            }
            cleanupSaveSubscription();
            toastShort("Could not save home.");
        }

        @Override public void onNext(Home result) {
            home = result;
            toastShort("Home saved.");
        }
    };

    private void cleanupHomeSubscription() {
        if (homeSubscription != null) {
            if (!homeSubscription.isUnsubscribed()) homeSubscription.unsubscribe();
            homeSubscription = null;
        }
    }

    private void cleanupGeocodeSubscription() {
        if (geocodeSubscription != null) {
            if (!geocodeSubscription.isUnsubscribed()) geocodeSubscription.unsubscribe();
            geocodeSubscription = null;
        }
    }

    private void cleanupSaveSubscription() {
        if (saveSubscription != null) {
            if (!saveSubscription.isUnsubscribed()) saveSubscription.unsubscribe();
            saveSubscription = null;
        }
    }

    /**
     * House number and street when the geocoder gives them, else its first address line.
     */
    private static String street1(@NonNull Address address) {
        return address.getThoroughfare() != null
                ? join(" ", address.getSubThoroughfare(), address.getThoroughfare())
                : address.getAddressLine(0);
    }

    private static String addressText(@NonNull Address address) {
        return addressText(street1(address), null, address.getLocality(), address.getAdminArea(),
                address.getPostalCode());
    }

    /**
     * For example "1 Main St, Austin, TX 78701"; missing parts are left out.
     */
    private static String addressText(String street1, String street2, String city, String state, String zip) {
        return join(", ", join(" ", street1, street2), city, join(" ", state, zip));
    }

    private static String join(String separator, String... parts) {
        final StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (sb.length() != 0) sb.append(separator);
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Copies the image picked for a LocationPresenter into photoFile, then removes itself. The
     * presenter is not kept if the activity is re-created meanwhile; its screen shows the photo
     * when it attaches again.
     */
    public static class PhotoPickFragment extends Fragment {
        static final String TAG = PhotoPickFragment.class.getName();
        static final int REQUEST_PICK_PHOTO = 1;

        @Nullable LocationPresenter presenter;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK_PHOTO) {
                return;
            }
            final Context context = getContext();
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                if (copy(context, data.getData(), photoFile(context))) {
                    // Picasso would otherwise keep showing the old photo from its memory cache.
                    Picasso.with(context).invalidate(photoFile(context));
                    if (presenter != null) presenter.showPhoto();
                } else {
                    Toast.makeText(context, "Could not set photo.", Toast.LENGTH_SHORT).show();
                }
            }
            presenter = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private static boolean copy(Context context, Uri from, File to) {
            try (InputStream in = context.getContentResolver().openInputStream(from);
                 OutputStream out = new FileOutputStream(to)) {
                final byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return true;
            } catch (Exception e) {
                Log.e(LocationPresenter.TAG, "copy photo failed", e);
                return false;
            }
        }
    }

    @dagger.Module
    public static class LocationPresenterModule {
        /**
         * The screen carries no state, so the presenter does not keep it.
         */
        @Provides @PerScreen
        LocationPresenter provideLocationPresenter(LocationScreen screen,
                ActionBarPresenter actionBarPresenter, NetManager netManager) {
            return new LocationPresenter(actionBarPresenter, netManager);
        }
    }
}
