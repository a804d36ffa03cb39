package li.vin.home.app.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import dagger.Provides;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import li.vin.appcore.mortarflow.scope.PerScreen;
import li.vin.home.app.net.EventBundle;
import li.vin.home.app.net.Home;
import li.vin.home.app.net.ServiceDevice;
import li.vin.home.app.net.VinliDeviceStatus;
import li.vin.home.app.presenter.ActivityFeedPresenter;
import li.vin.home.app.view.ActivityFeedView;
import li.vin.net.Device;

/**
 * Shows the home banner when a home is set, then the no-results row when there are no events or no
 * home, then one row per EventBundle, newest first. Each row holder gets its own sub-presenter from
 * the feed presenter; the rows read the cars, service devices and car statuses kept here.
 */
public class ActivityFeedAdapter extends RecyclerView.Adapter<ActivityFeedView.ActivityFeedBinder<?>> {

    private static final int TYPE_FEATURE = 0;
    private static final int TYPE_EVENT = 1;
    private static final int TYPE_NO_RESULTS = 2;

    /**
     * Marker item for the no-results row.
     */
    private static final Object NO_RESULTS = new Object();

    private final ActivityFeedPresenter presenter;
    private final List<Object> items = new ArrayList<>();
    private final List<Device> vinliDevices = new ArrayList<>();
    private final List<ServiceDevice> serviceDevices = new ArrayList<>();
    private final List<VinliDeviceStatus> vinliDeviceStatuses = new ArrayList<>();

    @Nullable private Home home;

    private ActivityFeedAdapter(ActivityFeedPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A home counts as set once the server has given it an id; Home.empty() has none.
     */
    public boolean isHomeSet() {
        return home != null && home.getId() != null;
    }

    /**
     * True only until the first adapt(), which always leaves at least one row.
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    public List<Device> getVinliDevices() {
        return vinliDevices;
    }

    public List<ServiceDevice> getServiceDevices() {
        return serviceDevices;
    }

    public List<VinliDeviceStatus> getVinliDeviceStatuses() {
        return vinliDeviceStatuses;
    }

    public void adapt(@NonNull AllFeedData data) {
        home = data.home;

        vinliDevices.clear();
        vinliDevices.addAll(data.devices);

        serviceDevices.clear();
        serviceDevices.addAll(data.serviceDevices);

        vinliDeviceStatuses.clear();
        vinliDeviceStatuses.addAll(data.deviceStatuses);

        final List<EventBundle> events = new ArrayList<>(data.events);
        // EventBundle orders by time, oldest first; the feed shows the newest first.
        Collections.sort(events, Collections.<EventBundle>reverseOrder());

        items.clear();
        if (isHomeSet()) {
            items.add(home);
        }
        if (!isHomeSet() || events.isEmpty()) {
            items.add(NO_RESULTS);
        }
        items.addAll(events);

        notifyDataSetChanged();
        presenter.onAdapterHomeChecked(isHomeSet());
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = items.get(position);
        if (item instanceof Home) {
            return TYPE_FEATURE;
        } else if (item instanceof EventBundle) {
            return TYPE_EVENT;
        } else {
            return TYPE_NO_RESULTS;
        }
    }

    @Override
    public ActivityFeedView.ActivityFeedBinder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_FEATURE:
                return new ActivityFeedView.ActivityFeedFeatureBinder(parent, presenter.newFeaturePresenter());
            case TYPE_EVENT:
                return new ActivityFeedView.ActivityFeedEventBinder(parent, presenter.newEventPresenter());
            case TYPE_NO_RESULTS:
                return new ActivityFeedView.ActivityFeedNoResultsBinder(parent, presenter.newNoResultsPresenter());
            default:
                throw new RuntimeException("unknown viewType " + viewType);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ActivityFeedView.ActivityFeedBinder<?> holder, int position) {
        holder.getPresenter().bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One emission of the feed's five sources.
     */
    public static class AllFeedData {
        public final List<EventBundle> events;
        final List<Device> devices;
        @Nullable final Home home;
        final List<? extends ServiceDevice> serviceDevices;
        final List<VinliDeviceStatus> deviceStatuses;

        public AllFeedData(List<EventBundle> events, List<Device> devices, @Nullable Home home,
                List<? extends ServiceDevice> serviceDevices, List<VinliDeviceStatus> deviceStatuses) {
            this.events = events;
            this.devices = devices;
            this.home = home;
            this.serviceDevices = serviceDevices;
            this.deviceStatuses = deviceStatuses;
        }
    }

    @dagger.Module
    public static class ActivityFeedAdapterModule {
        @Provides @PerScreen
        public ActivityFeedAdapter provideActivityFeedAdapter(ActivityFeedPresenter presenter) {
            return new ActivityFeedAdapter(presenter);
        }
    }
}
