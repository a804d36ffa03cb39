/*
 * Lists the devices of one Service so the user can pick one. subscribe loads the service
 * registration from NetManager behind a loading view, and the observer passes each registration's
 * controls to adapt. adapt rebuilds one mixed list: a Header row (or a single NoResults row when
 * nothing came back), then the devices, grouped under Label rows when any device reports a
 * location. The view holders read the adapter's service, unlinked flag and listeners to draw rows
 * and route clicks: device rows go to OnDeviceSelectedListener and the link button to
 * OnServiceLinkListener, while load failures go to OnErrorListener.
 */
package li.vin.home.app.adapter;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;

import dagger.Provides;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import li.vin.appcore.ViewGroupLoader;
import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.home.R;
import li.vin.home.app.net.NetManager;
import li.vin.home.app.net.Service;
import li.vin.home.app.net.ServiceDevice;
import li.vin.home.app.net.ServiceRegistration;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RuleSelectDeviceAdapter extends RecyclerView.Adapter<RuleSelectDeviceAdapter.RuleSelectDeviceVH> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FEATURE = 1;
    private static final int TYPE_LABEL = 2;
    private static final int TYPE_NO_RESULTS = 3;

    /**
     * Moves Header, then NoResults, ahead of everything else, and treats all other items as equal.
     * Because Collections.sort is stable, the group order built by adapt survives: [Label Hall,
     * dev1, Header] sorts to [Header, Label Hall, dev1].
     */
    private static final Comparator<Object> COMPARATOR = new Comparator<Object>() {
        @Override
        public int compare(Object lhs, Object rhs) {
            final boolean isHeader1 = lhs instanceof Header;
            final boolean isHeader2 = rhs instanceof Header;

            if(isHeader1 && isHeader2) {
                return 0;
            } else if(isHeader1) {
                return -1;
            } else if(isHeader2) {
                return 1;
            }

            final boolean isNoResults1 = lhs instanceof NoResults;
            final boolean isNoResults2 = rhs instanceof NoResults;

            if(isNoResults1 && isNoResults2) {
                return 0;
            } else if(isNoResults1) {
                return -1;
            } else if(isNoResults2) {
                return 1;
            }

            return 0;
        }
    };

    /**
     * The adapter is bound with the PerScreen scope, so code in the same screen scope shares one
     * instance and its listeners.
     */
    @dagger.Module
    public static class RuleSelectDeviceAdapterModule {
        @Provides @PerScreen
        public RuleSelectDeviceAdapter provideRuleSelectDeviceAdapter(NetManager netManager, Service service) {
            return new RuleSelectDeviceAdapter(netManager, service);
        }
    }

    private final NetManager netManager;
    private final Service service;
    /**
     * Holds ServiceDevice, Header, Label and NoResults objects. The class of the object at a
     * position picks both the view type and the holder that binds it.
     */
    private final List<Object> items = new ArrayList<>();

    private OnDeviceSelectedListener onDeviceSelectedListener;
    private OnErrorListener onErrorListener;
    private OnServiceLinkListener onLinkListener;

    /**
     * Taken from the latest registration; the no-results row reads it when bound, to choose
     * between the unlinked message and the plain one.
     */
    private boolean serviceUnlinked;

    /**
     * The load in progress. It is cleared on completion, on error, and before a new subscribe
     * starts another load.
     */
    private Subscription subscription;

    private final Observer<ServiceRegistration> observer = new Observer<ServiceRegistration>() {
        @Override public void onCompleted() {
            cleanupSubscription();
        }

        // The listener is told first, then adapt(null) replaces the list with the single NoResults
        // row, so the screen never keeps a stale list after a failure.
        @Override public void onError(Throwable e) {
            if(onErrorListener != null) {
                onErrorListener.onError(e);
            }

            adapt(null);
            cleanupSubscription();
        }

        // The flag is set before adapt because adapt calls notifyDataSetChanged, and the NoResults
        // row bound afterwards reads the flag. Each emission replaces the whole list.
        @Override public void onNext(ServiceRegistration reg) {
            serviceUnlinked = reg.isUnlinked();
            adapt(reg.getControls());
        }
    };

    /**
     * Private, so instances come only from the module's provider method.
     */
    private RuleSelectDeviceAdapter(NetManager netManager, Service service) {
        this.netManager = netManager;
        this.service = service;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);

        if(item instanceof ServiceDevice) {
            return TYPE_ITEM;
        } else if(item instanceof Header) {
            return TYPE_FEATURE;
        } else if(item instanceof Label) {
            return TYPE_LABEL;
        } else if(item instanceof NoResults) {
            return TYPE_NO_RESULTS;
        } else {
            // adapt only ever adds the four known classes, so anything else fails fast instead of
            // being drawn with the wrong holder.
            throw new RuntimeException("unknown item type " + item.getClass().getName());
        }
    }

    @Override
    public RuleSelectDeviceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        RuleSelectDeviceVH vh;

        if(viewType == TYPE_ITEM) {
            vh = new RuleSelectDeviceItemVH(parent, this);
        } else if(viewType == TYPE_FEATURE) {
            vh = new RuleSelectDeviceFeatureVH(parent, this);
        } else if(viewType == TYPE_LABEL) {
            // The label holder takes no adapter because it only shows the Label's own text.
            vh = new RuleSelectDeviceLabelVH(parent);
        } else if(viewType == TYPE_NO_RESULTS) {
            vh = new RuleSelectDeviceNoResultsVH(parent, this);
        } else {
            throw new RuntimeException("unknown viewType " + viewType);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RuleSelectDeviceVH holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnDeviceSelectedListener(OnDeviceSelectedListener onDeviceSelectedListener) {
        this.onDeviceSelectedListener = onDeviceSelectedListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnLinkListener(OnServiceLinkListener onLinkListener) {
        this.onLinkListener = onLinkListener;
    }

    public boolean isServiceUnlinked() {
        return serviceUnlinked;
    }

    /**
     * Any earlier load is cancelled first, so only one registration stream feeds the observer.
     * Results are observed on the main thread because adapt changes items and notifies the
     * RecyclerView. The returned Subscription lets the caller cancel the load too.
     */
    public Subscription subscribe(@NonNull ViewGroup vg) {
        cleanupSubscription();

        return subscription = ViewGroupLoader.wrapAndGo
                (
                        netManager.getRegistration(service, true),
                        vg,
                        R.layout.main_loading_progress,
                        0L, 850L, 0L
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Groups devices by locationMajor, falling back to locationMinor, and then to "Unknown
     * Location". Gson's LinkedTreeMap iterates in insertion order, so groups appear in the order
     * each location is first seen. For example, Kitchen, Hall, Kitchen and one device with no
     * location give Kitchen (2 devices), Hall (1) and Unknown Location (1). A null result adds no
     * devices.
     */
    private void adapt(List<? extends ServiceDevice> result) {
        items.clear();

        if(result != null) {
            Map<String, List<ServiceDevice>> devMap = new LinkedTreeMap<>();
            // When no device has any location, every device would land under "Unknown Location",
            // so Label rows are skipped and the devices are listed in their given order.
            boolean locationFound = false;

            for(ServiceDevice ctrl : result) {
                String loc;
                if(ctrl.getLocationMajor() != null) {
                    loc = ctrl.getLocationMajor();
                    locationFound = true;
                } else if(ctrl.getLocationMinor() != null) {
                    loc = ctrl.getLocationMinor();
                    locationFound = true;
                } else {
                    loc = "Unknown Location";
                }

                List<ServiceDevice> ctrls = devMap.get(loc);

                if(ctrls == null) {
                    ctrls = new ArrayList<>();
                    devMap.put(loc, ctrls);
                }

                ctrls.add(ctrl);
            }

            if(locationFound) {
                for(Map.Entry<String, List<ServiceDevice>> entry : devMap.entrySet()) {
                    items.add(new Label(entry.getKey()));
                    items.addAll(entry.getValue());
                }
            } else {
                items.addAll(result);
            }
        }

        // An empty result, whether null or an empty list, shows only NoResults. Otherwise a Header
        // is appended here and moved to the top by the sort below.
        if(items.isEmpty()) {
            items.add(new NoResults());
        } else {
            items.add(new Header());
        }

        Collections.sort(items, COMPARATOR);
        notifyDataSetChanged();
    }

    /**
     * Can be called repeatedly. The field is nulled, so a later call does nothing.
     */
    private void cleanupSubscription() {
        if(subscription != null) {
            if(!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }

            subscription = null;
        }
    }

    /**
     * bind receives the raw object at the holder's position, and each subclass casts it to the
     * type it expects.
     */
    public static abstract class RuleSelectDeviceVH extends RecyclerView.ViewHolder  {
        public RuleSelectDeviceVH(View itemView) {
            super(itemView);
        }

        abstract void bind(Object item);
    }

    /**
     * The header row ignores its item and draws the service name in the select_x_device string,
     * along with the service's logo and background color.
     */
    public static class RuleSelectDeviceFeatureVH extends RuleSelectDeviceVH {
        public final TextView title = ((TextView) itemView.findViewById(R.id.rule_selectdevice_header_title));
        public final ImageView image = ((ImageView) itemView.findViewById(R.id.rule_selectdevice_header_image));

        public RuleSelectDeviceAdapter adapter;

        public RuleSelectDeviceFeatureVH(ViewGroup parent, RuleSelectDeviceAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rule_selectdevice_header_layout, parent, false));

            this.adapter = adapter;
        }

        @Override
        void bind(Object item) {
            final Resources res = itemView.getResources();

            title.setText(String.format(res.getString(R.string.select_x_device), adapter.service.getName(res)));
            image.setImageResource(adapter.service.getLogoResId());
            itemView.setBackgroundColor(adapter.service.getColor(res));
        }
    }

    /**
     * Shown alone when the list has no devices.
     */
    public static class RuleSelectDeviceNoResultsVH extends RuleSelectDeviceVH implements View.OnClickListener {
        public final TextView label = (TextView) itemView.findViewById(R.id.rule_selectdevice_nodevices_label);
        public final ViewGroup link = (ViewGroup) itemView.findViewById(R.id.rule_selectdevice_nodevices_link);

        private final RuleSelectDeviceAdapter adapter;

        public RuleSelectDeviceNoResultsVH(ViewGroup parent, RuleSelectDeviceAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rule_selectdevice_nodevices_layout, parent, false));

            this.adapter = adapter;
            link.setOnClickListener(this);
        }

        @Override
        void bind(Object item) {
            // The flag is read at bind time, so it reflects the most recent registration or error.
            if(adapter.isServiceUnlinked()) {
                Resources res = itemView.getResources();

                label.setText(String.format(res.getString(R.string.x_currently_unlinked), adapter.service.getName(res)));
                link.setVisibility(View.VISIBLE);
            } else {
                label.setText(R.string.no_devices_found);
                link.setVisibility(View.GONE);
            }
        }

        /**
         * Link clicks are dropped when no link listener is set.
         */
        @Override
        public void onClick(View v) {
            if(adapter.onLinkListener != null) {
                adapter.onLinkListener.onLink();
            }
        }
    }

    public static class RuleSelectDeviceLabelVH extends RuleSelectDeviceVH {
        public RuleSelectDeviceLabelVH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rule_selectdevice_label_layout, parent, false));
        }

        @Override
        void bind(Object item) {
            ((TextView) itemView).setText(((Label) item).label);
        }
    }

    /**
     * Draws one device row. The title comes from label, line1 from name or type, and line2 from
     * the device's current value.
     */
    public static class RuleSelectDeviceItemVH extends RuleSelectDeviceVH implements View.OnClickListener {
        public final TextView title = ((TextView) itemView.findViewById(R.id.rule_selectdevice_row_title));
        public final TextView line1 = ((TextView) itemView.findViewById(R.id.rule_selectdevice_row_line1));
        public final TextView line2 = ((TextView) itemView.findViewById(R.id.rule_selectdevice_row_line2));
        public final ImageView image = ((ImageView) itemView.findViewById(R.id.rule_selectdevice_row_image));

        public RuleSelectDeviceAdapter adapter;

        /**
         * Stays null until the first bind, so a click before then does nothing.
         */
        private ServiceDevice boundItem;

        public RuleSelectDeviceItemVH(ViewGroup parent, RuleSelectDeviceAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rule_selectdevice_row_layout, parent, false));

            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        void bind(Object item) {
            boundItem = (ServiceDevice) item;

            final Resources res = itemView.getResources();

            image.setImageResource(adapter.service.getLogoResId());

            String label = boundItem.getLabel();
            String name = boundItem.getName();
            String type = boundItem.getType();
            String val = boundItem.getValue();

            // A missing label makes the fields shift up: name becomes the title and type becomes
            // line1. With label null, name "lamp" and type "switch", the title is "lamp" and line1
            // is "Switch" after the capitalizing step below.
            if(label == null) {
                label = name;
                name = type;
            }

            if(label == null) {
                label = res.getString(R.string.unknown_device);
            }

            if(name == null) {
                name = type;
            }

            if(name == null) {
                name = res.getString(R.string.unknown_type);
            }

            // Nest values that parse as integers get the deg_f string appended, so "72" becomes
            // "72" followed by that string. A value that is not an integer, including null (which
            // Integer.parseInt rejects with NumberFormatException), is left as it was.
            if(boundItem.getService() == Service.NEST) {
                try {
                    val = Integer.parseInt(val) + res.getString(R.string.deg_f);
                } catch(NumberFormatException ignored) {

                }
            }

            if(val == null) {
                val = res.getString(R.string.unknown_state);
            }

            // Only the first letter is capitalized, and only when every character is lowercase and
            // there are at least two of them. "on" becomes "On", "Off" is unchanged, and "heat
            // mode" is unchanged because a space is not lowercase.
            if(name.length() > 1) {
                boolean allLower = true;

                for(int i = 0; i < name.length(); i++) {
                    if(!Character.isLowerCase(name.charAt(i))) {
                        allLower = false;
                        break;
                    }
                }

                if(allLower) {
                    name = name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1);
                }
            }

            // The same rule as for name, applied to the value: "idle" becomes "Idle".
            if(val.length() > 1) {
                boolean allLower = true;

                for(int i = 0; i < val.length(); i++) {
                    if(!Character.isLowerCase(val.charAt(i))) {
                        allLower = false;
                        break;
                    }
                }

                if(allLower) {
                    val = val.substring(0, 1).toUpperCase(Locale.US) + val.substring(1);
                }
            }

            title.setText(label);
            line1.setText(name);

            // An empty value clears line2 instead of formatting currently_x with nothing in it.
            if(!val.isEmpty()) {
                line2.setText(String.format(res.getString(R.string.currently_x), val));
            } else {
                line2.setText("");
            }
        }

        /**
         * Forwards the device bound most recently, if a listener is set.
         */
        @Override
        public void onClick(View v) {
            if(boundItem != null) {
                if(adapter.onDeviceSelectedListener != null) {
                    adapter.onDeviceSelectedListener.onItemSelected(boundItem);
                }
            }
        }
    }

    public interface OnDeviceSelectedListener {
        void onItemSelected(@NonNull ServiceDevice item);
    }

    public interface OnServiceLinkListener {
        void onLink();
    }

    public interface OnErrorListener {
        void onError(@NonNull Throwable e);
    }

    /**
     * Every Header equals every other Header, and the constant hash keeps hashCode consistent with
     * that equality.
     */
    private static class Header {
        @Override
        public boolean equals(Object o) {
            return this == o || o != null && getClass() == o.getClass();
        }

        @Override
        public int hashCode() {
            return 0;
        }
    }

    /**
     * Two Labels are equal when their text is equal.
     */
    private static class Label {
        @NonNull
        final String label;

        public Label(@NonNull String label) {
            this.label = label;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o) return true;
            if(o == null || getClass() != o.getClass()) return false;

            Label label1 = (Label) o;

            return label.equals(label1.label);

        }

        @Override
        public int hashCode() {
            return label.hashCode();
        }
    }

    /**
     * Like Header, all NoResults instances are equal to one another and share one hash.
     */
    private static class NoResults {
        @Override
        public boolean equals(Object o) {
            return this == o || o != null && getClass() == o.getClass();
        }

        @Override
        public int hashCode() {
            return 0;
        }
    }
}
