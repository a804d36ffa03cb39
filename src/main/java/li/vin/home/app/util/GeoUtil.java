/*
 * Static helpers that wrap Android's Geocoder in RxJava Observables, for lookups by coordinates or
 * by place name. Each Observable does its work on subscription: it checks that a geocoder is
 * present, builds one for the given locale, queries it, and turns every failure into onError with
 * a RuntimeException. The two single-result forms emit the first match and run on the io
 * scheduler. The list form over-fetches, drops incomplete addresses, sorts street-number matches
 * first with ADDR_CMP, and trims the list to the requested size.
 */
package li.vin.home.app.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class GeoUtil {

	// Addresses whose feature name is a plain number sort before those whose feature name is not.
	private static final Comparator<Address> ADDR_CMP = new Comparator<Address>() {
		@Override
		public int compare(Address lhs, Address rhs) {
			// Integer.parseInt throws on null, on text, and on values outside int range, so "221"
			// counts as a number but "Main St" or "99999999999" do not.
			boolean lhsAddrNum = false;
			try {
				Integer.parseInt(lhs.getFeatureName());
				lhsAddrNum = true;
			} catch (Exception ex) {}
			boolean rhsAddrNum = false;
			try {
				Integer.parseInt(rhs.getFeatureName());
				rhsAddrNum = true;
			} catch (Exception ex) {}

			// Equal groups return 0; Collections.sort is stable, so the geocoder's order is kept
			// within each group.
			if (lhsAddrNum && rhsAddrNum) return 0;
			if (lhsAddrNum) return -1;
			if (rhsAddrNum) return 1;
			return 0;
		}
	};

	/**
	 * Emits exactly one Address for the coordinates and then completes, or emits an error;
	 * subscription runs on Schedulers.io() because the Geocoder query blocks.
	 */
	public static Observable<Address> geocode(@NonNull Context context, @NonNull Locale locale,
			final double latitude, final double longitude) {
		// Only the application context is captured by the Observable, not the context passed in.
		final Context appContext = context.getApplicationContext();
		return Observable.create(new Observable.OnSubscribe<Address>() {
			@Override
			public void call(Subscriber<? super Address> subscriber) {
				// Nothing is done for a subscriber that has already unsubscribed.
				if (!subscriber.isUnsubscribed()) {
					if (!Geocoder.isPresent()) {
						subscriber.onError(new RuntimeException("no geocoder available."));
						return;
					}

					Geocoder gcoder = null;
					try {
						gcoder = new Geocoder(appContext, locale);
					} catch (Exception ex) {
						// no-op
					}
					if (gcoder == null) {
						subscriber.onError(new RuntimeException("geocoder construction failed."));
						return;
					}

					List<Address> results = null;
					try {
						// Any exception from the lookup is swallowed; results stays null and is
						// reported below as no result.
						results = gcoder.getFromLocation(latitude, longitude, 1);
					} catch (Exception ex) {
						// no-op
					}

					// Null, empty, or a null first element all become one error, so subscribers
					// never see a null Address.
					if (results == null || results.isEmpty() || results.get(0) == null) {
						subscriber.onError(new RuntimeException("geocoder returned no result."));
					} else {
						subscriber.onNext(results.get(0));
						subscriber.onCompleted();
					}
				}
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * Same flow as the coordinate version, but looks up a place name and asks for at most one
	 * match.
	 */
	public static Observable<Address> geocode(@NonNull Context context, @NonNull Locale locale,
			@NonNull final String address) {
		final Context appContext = context.getApplicationContext();
		return Observable.create(new Observable.OnSubscribe<Address>() {
			@Override
			public void call(Subscriber<? super Address> subscriber) {
				if (!subscriber.isUnsubscribed()) {
					if (!Geocoder.isPresent()) {
						subscriber.onError(new RuntimeException("no geocoder available."));
						return;
					}

					Geocoder gcoder = null;
					try {
						gcoder = new Geocoder(appContext, locale);
					} catch (Exception ex) {
						// no-op
					}
					if (gcoder == null) {
						subscriber.onError(new RuntimeException("geocoder construction failed."));
						return;
					}

					List<Address> results = null;
					try {
						results = gcoder.getFromLocationName(address, 1);
					} catch (Exception ex) {
						// no-op
					}

					if (results == null || results.isEmpty() || results.get(0) == null) {
						subscriber.onError(new RuntimeException("geocoder returned no result."));
					} else {
						subscriber.onNext(results.get(0));
						subscriber.onCompleted();
					}
				}
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * Returns up to maxResults complete addresses in one list; a null subscribeOn falls back to
	 * Schedulers.io().
	 */
	public static Observable<List<Address>> geocode(@NonNull Context context, @NonNull Locale locale,
			@NonNull final String address, final int maxResults, @Nullable Scheduler subscribeOn) {
		if (subscribeOn == null) subscribeOn = Schedulers.io();
		final Context appContext = context.getApplicationContext();
		return Observable.create(new Observable.OnSubscribe<List<Address>>() {
			@Override
			public void call(Subscriber<? super List<Address>> subscriber) {
				if (!subscriber.isUnsubscribed()) {
					if (!Geocoder.isPresent()) {
						subscriber.onError(new RuntimeException("no geocoder available."));
						return;
					}

					Geocoder gcoder = null;
					try {
						gcoder = new Geocoder(appContext, locale);
					} catch (Exception ex) {
						// no-op
					}
					if (gcoder == null) {
						subscriber.onError(new RuntimeException("geocoder construction failed."));
						return;
					}

					// fetch extra candidates, since incomplete addresses are filtered out below
					List<Address> results = null;
					try {
						// Copying into an ArrayList lets the iterator remove entries; a null from
						// the geocoder makes the copy throw, and that also ends in the no-result
						// error. For example, maxResults 5 asks for 20 candidates.
						results = new ArrayList<>(gcoder.getFromLocationName(address, 4 * maxResults));
					} catch (Exception ex) {
						// no-op
					}

					// A list that filtering leaves empty is still emitted, as an empty list, not
					// as an error.
					if (results == null) {
						subscriber.onError(new RuntimeException("geocoder returned no result."));
						return;
					} else {
						for (Iterator<Address> it = results.iterator(); it.hasNext();) {
							Address addr = it.next();
							// An address is dropped if it lacks coordinates, address lines, admin
							// area, locality or postal code.
							if (!addr.hasLatitude() || !addr.hasLongitude()
									|| addr.getMaxAddressLineIndex() < 0
									|| addr.getAdminArea() == null
									|| addr.getLocality() == null
									|| addr.getPostalCode() == null) {
								it.remove();
							}
						}

						// With 20 candidates, of which 7 survive filtering, numeric feature names
						// move to the front and then the last 2 are removed, leaving 5.
						Collections.sort(results, ADDR_CMP);
						while (results.size() > maxResults) {
							results.remove(results.size() - 1);
						}

						subscriber.onNext(results);
						subscriber.onCompleted();
					}
				}
			}
		}).subscribeOn(subscribeOn);
	}

	/**
	 * Private constructor: the class only holds static methods.
	 */
	private GeoUtil() {}
}
