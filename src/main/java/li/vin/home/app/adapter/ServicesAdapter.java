/*
 * Shows a user's service registrations in a RecyclerView, split into linked and unlinked groups,
 * each headed by a label row, or a single placeholder row when there is nothing to show.
 * subscribe() cancels any earlier load and can run a caller's Observable first. It then fetches
 * all registrations through NetManager, wraps the fetch with a loading layout on the given
 * ViewGroup and delivers results to the shared observer on the main thread. The observer hands
 * each list to adapt(), which rebuilds the flat items list that getItemViewType,
 * onCreateViewHolder and onBindViewHolder read by position. Taps on a row's link/unlink icon go to
 * the OnServiceActionListener, and load failures go to the OnErrorListener.
 */
package li.vin.home.app.adapter;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;

import dagger.Provides;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import li.vin.appcore.ViewGroupLoader;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.home.R;
import li.vin.home.app.net.NetManager;
import li.vin.home.app.net.Service;
import li.vin.home.app.net.ServiceDevice;
import li.vin.home.app.net.ServiceRegistration;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ServicesVH> {

    public interface OnServiceActionListener {
        void onServiceAction(@NonNull Service service, boolean linkMode);
    }

    public interface OnErrorListener {
        void onError(@NonNull Throwable e);
    }

    /**
     * Base holder for every row type. bind receives the raw element stored in items at the
     * holder's position, and each subclass casts it to the type it expects.
     */
    public abstract static class ServicesVH extends RecyclerView.ViewHolder {

        public ServicesVH(View itemView) {
            super(itemView);
        }

        abstract void bind(Object o);

    }

    public static class ServicesLabelVH extends ServicesVH {

        public ServicesLabelVH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.services_label_layout, parent, false));
        }

        @Override
        void bind(Object o) {
            // Only holders created for TYPE_LABEL reach this bind, so the element is always a
            // Label; its flag picks the linked or unlinked heading.
            final Label l = (Label) o;

            final TextView tv = (TextView) itemView;
            tv.setText(l.linked ? R.string.linked_services : R.string.unlinked_services);
        }


    }

    /**
     * Holder for the placeholder row; its layout has no data to fill, so bind sets nothing.
     */
    public static class ServicesNoResultsVH extends ServicesVH {

        public ServicesNoResultsVH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.services_noservices_layout, parent, false));
        }

        @Override
        void bind(Object o) {
        }

    }

    /**
     * Marker row that heads a group; linked is true for the group of registrations whose
     * isUnlinked() is false.
     */
    private static class Label {

        final boolean linked;

        public Label(boolean linked) {
            this.linked = linked;
        }

        /**
         * Two labels are equal when they head the same group, and hashCode agrees by mapping true
         * to 1 and false to 0.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final Label label = (Label) o;

            return linked == label.linked;
        }

        @Override
        public int hashCode() {
            return (linked ? 1 : 0);
        }

    }

    /**
     * Placeholder element that adapt() adds when no other rows would be shown; every instance
     * equals every other and all share hash 0.
     */
    private static class NoResults {

        @Override
        public boolean equals(Object o) {
            return this == o || !(o == null || getClass() != o.getClass());

        }

        @Override
        public int hashCode() {
            return 0;
        }

    }

    public static class ServicesItemVH extends ServicesVH {

        /**
         * Registration shown by this holder, set by bind and read by the click listener; it is
         * null until the first bind, so a tap before that does nothing.
         */
        private ServiceRegistration boundReg;

        private final View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (boundReg != null && adapter.onServiceActionListener != null) {
                    // The second argument is isUnlinked(), so linkMode is true when the user taps
                    // an unlinked service to link it and false when tapping a linked one.
                    adapter.onServiceActionListener.onServiceAction(boundReg.getService(), boundReg.isUnlinked());
                }
            }

        };

        /**
         * These lookups run after super() has set itemView, because field initializers run after
         * the super constructor; the ids must exist in services_row_layout.
         */
        public final TextView title = (TextView) itemView.findViewById(R.id.services_row_title);

        public final TextView line1 = (TextView) itemView.findViewById(R.id.services_row_line1);

        public final TextView line2 = (TextView) itemView.findViewById(R.id.services_row_line2);

        public final ImageView image = (ImageView) itemView.findViewById(R.id.services_row_image);

        public final ImageView linkUnlink = (ImageView) itemView.findViewById(R.id.services_linkunlink_image);

        /**
         * Read by the click listener on each tap, so a listener set on the adapter after this
         * holder was created is still reached.
         */
        public ServicesAdapter adapter;

        public ServicesItemVH(ViewGroup parent, ServicesAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.services_row_layout, parent, false));

            this.adapter = adapter;

            linkUnlink.setOnClickListener(onClickListener);
        }

        @Override
        void bind(Object o) {
            boundReg = (ServiceRegistration) o;

            final Service svc = boundReg.getService();
            final Resources res = itemView.getResources();

            String str;

            // str stays null for unlinked registrations and otherwise holds the creation date
            // text; the null case later selects the link-account wording for line1.
            if (boundReg.isUnlinked()) {

                str = null;

            } else {

                // The pattern gives the full English month name (Locale.US), the unpadded day and
                // the four-digit year, taken in the device's default time zone.
                final SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
                sdf.setTimeZone(TimeZone.getDefault());

                // Any exception while formatting the creation time falls back to the unknown-time
                // string, so the row still uses the linked wording.
                try {
                    str = sdf.format(boundReg.getCreatedAt());
                } catch (Exception e) {
                    str = res.getString(R.string.unknown_time);
                }

            }

            title.setText(svc.getName(res));

            if (str == null) {
                line1.setText(String.format(res.getString(R.string.link_x_account), svc.getName(res)));
            } else {
                line1.setText(String.format(res.getString(R.string.linked_x), str));
            }

            image.setImageResource(svc.getLogoResId());
            image.setBackgroundColor(svc.getColor(res));

            // The icon shows the action a tap will take: link for unlinked registrations, unlink
            // for linked ones.
            linkUnlink.setImageResource(boundReg.isUnlinked() ? R.drawable.icon_service_link : R.drawable.icon_service_unlink);

            // line2 lists the labels of the registration's controlled devices, joined with ", ";
            // with no devices it is set to an empty string.
            final List<String> devices = new ArrayList<>();
            for (ServiceDevice device : boundReg.getControls()) devices.add(device.getLabel());
            line2.setText(TextUtils.join(", ", devices));

        }

    }

    /**
     * Dagger module that creates one adapter per screen scope from the injected NetManager. The
     * constructor is private, so this method creates the instances.
     */
    @dagger.Module
    public static class ServicesAdapterModule {
        @Provides
        @PerScreen
        public ServicesAdapter provideServicesAdapter(NetManager netManager) {
            return new ServicesAdapter(netManager);
        }
    }


    //////////////////////////////////////////////////////////////////
    // ServicesAdapter
    //////////////////////////////////////////////////////////////////

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LABEL = 1;
    private static final int TYPE_NO_RESULTS = 2;

    /**
     * Puts any NoResults element ahead of all others and treats every other pair as equal. Because
     * Collections.sort is stable, labels and registrations keep the order adapt() built.
     */
    private static final Comparator<Object> COMPARATOR = new Comparator<Object>() {

        @Override
        public int compare(Object lhs, Object rhs) {
            int ret = 0;

            boolean lNR = (lhs instanceof NoResults);
            boolean rNR = (rhs instanceof NoResults);

            if (lNR && rNR) {

            } else if (lNR) {
                ret = -1;
            } else if (rNR) {
                ret = 1;
            }

            return ret;
        }

    };

    /**
     * Flat row model of Label, ServiceRegistration and NoResults elements, each mapped to a view
     * type in getItemViewType; adapt() rebuilds it in full.
     */
    private final List<Object> items = new ArrayList<>();

    private OnServiceActionListener onServiceActionListener;

    private OnErrorListener onErrorListener;

    private final NetManager netManager;

    /**
     * Receives results on the main thread. Each emitted list replaces the rows, and both
     * completion and error end the current subscription.
     */
    private final Observer<List<? extends ServiceRegistration>> observer = new Observer<List<? extends ServiceRegistration>>() {

        @Override
        public void onCompleted() {
            cleanupSubscription();
        }

        @Override
        public void onError(Throwable e) {

            if (onErrorListener != null) {
                onErrorListener.onError(e);
            }

            // Adapting null leaves only the NoResults row, so a failed load shows the placeholder
            // instead of the old rows.
            adapt(null);
            cleanupSubscription();
        }

        @Override
        public void onNext(List<? extends ServiceRegistration> result) {
            adapt(result);
        }

    };

    private ServicesAdapter(NetManager netManager) {
        this.netManager = netManager;
    }

    /**
     * The running load, or null when none is active; cleanupSubscription() cancels it and resets
     * it to null.
     */
    private Subscription subscription;

    @Override
    public int getItemViewType(int position) {
        int ret;

        // A position outside items throws from List.get, and an element that is none of the three
        // row classes is rejected with a RuntimeException.
        Object item = items.get(position);

        if (item instanceof ServiceRegistration) {
            ret = TYPE_ITEM;
        } else if (item instanceof Label) {
            ret = TYPE_LABEL;
        } else if (item instanceof NoResults) {
            ret = TYPE_NO_RESULTS;
        } else {
            throw new RuntimeException("unknown item type " + item.getClass().getName());
        }

        return ret;
    }

    @Override
    public ServicesVH onCreateViewHolder(ViewGroup parent, int viewType) {
        ServicesVH ret;

        if (viewType == TYPE_ITEM) {
            ret = new ServicesItemVH(parent, this);
        } else if (viewType == TYPE_LABEL) {
            ret = new ServicesLabelVH(parent);
        } else if (viewType == TYPE_NO_RESULTS) {
            ret = new ServicesNoResultsVH(parent);
        } else {
            throw new RuntimeException("unknown viewType " + viewType);
        }

        return ret;
    }

    @Override
    public void onBindViewHolder(ServicesVH holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnServiceActionListener(OnServiceActionListener onServiceActionListener) {
        this.onServiceActionListener = onServiceActionListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    /**
     * Any previous load is cancelled first, so only one feed drives the observer. The new
     * subscription is returned so the caller can cancel it too.
     */
    public Subscription subscribe(@NonNull ViewGroup vg, @Nullable Observable doFirst) {
        cleanupSubscription();

        Observable<List<? extends ServiceRegistration>> sourceObs;

        if (doFirst == null) {
            sourceObs = netManager.getAllRegistrations(true);
        } else {

            // An error from doFirst becomes a null item, so the registrations are still fetched.
            // Each item doFirst emits triggers a fresh getAllRegistrations(true) on the main
            // thread.
            sourceObs = doFirst
                    .onErrorReturn(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Object, Observable<List<? extends ServiceRegistration>>>() {
                        @Override
                        public Observable<List<? extends ServiceRegistration>> call(Object o) {
                            return netManager.getAllRegistrations(true);
                        }
                    });
        }

        // ViewGroupLoader wraps the fetch with the main_loading_progress layout inside vg; the
        // three timing values are passed as they stand.
        Observable updateObs = ViewGroupLoader.wrapAndGo(sourceObs, vg, R.layout.main_loading_progress,
                0L, 850L, 0L);

        // Observed on the main thread because adapt() mutates items and calls
        // notifyDataSetChanged().
        subscription = updateObs
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        return subscription;
    }

    private void adapt(List<? extends ServiceRegistration> result) {

        items.clear();

        if (result != null) {

            // Groups registrations by linked state, with key true meaning linked. Gson's
            // LinkedTreeMap iterates in insertion order, so the group of the first registration in
            // result is listed first. Example: [A linked, B unlinked, C linked] gives {true: [A,
            // C], false: [B]} and items [Label(true), A, C, Label(false), B].
            final Map<Boolean, List<ServiceRegistration>> regMap = new LinkedTreeMap<>();

            for (ServiceRegistration reg : result) {
                Boolean key = !reg.isUnlinked();

                List<ServiceRegistration> regs = regMap.get(key);
                if (regs == null) {
                    regs = new ArrayList<>();
                    regMap.put(key, regs);
                }

                regs.add(reg);
            }

            for (Map.Entry<Boolean, List<ServiceRegistration>> entry : regMap.entrySet()) {
                items.add(new Label(entry.getKey()));
                items.addAll(entry.getValue());
            }

        }

        // Items is empty here after a null result or an empty list; the placeholder is then the
        // only row.
        if (items.isEmpty()) {
            items.add(new NoResults());
        }

        Collections.sort(items, COMPARATOR);

        // A full refresh, since rows may have been added, removed or regrouped.
        notifyDataSetChanged();
    }

    /**
     * Unsubscribes only a still-active subscription and always drops the reference, so a second
     * call, or a call with no load, does nothing.
     */
    private void cleanupSubscription() {

        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }

            subscription = null;
        }

    }

}
