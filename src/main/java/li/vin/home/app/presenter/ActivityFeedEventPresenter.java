/*
 * Fills one activity feed row for an event bundle. The row starts with a title sentence saying
 * which vehicle triggered the bundle, what happened and when. Below it comes one inflated sub-row
 * per event, showing the affected service device, its new state, the trigger time and any failure
 * message. Device names come from the vinli and service device lists held by the parent
 * presenter's view adapter, so bind only does work while the parent ActivityFeedPresenter still
 * has a view. The row views come from getView(), the binder this sub-presenter is attached to.
 */
package li.vin.home.app.presenter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import li.vin.home.R;
import li.vin.home.app.net.Event;
import li.vin.home.app.net.EventBundle;
import li.vin.home.app.net.ServiceDevice;
import li.vin.home.app.view.ActivityFeedView;
import li.vin.net.Device;

import mortar.bundler.BundleService;

public class ActivityFeedEventPresenter extends ActivityFeedPresenter.ActivityFeedSubPresenter<EventBundle, ActivityFeedView.ActivityFeedEventBinder> {

    /**
     * The parent presenter, used only for its current view and, through that view, the adapter's
     * device lists.
     */
    private final ActivityFeedPresenter activityFeedPresenter;

    ActivityFeedEventPresenter(@NonNull ActivityFeedPresenter activityFeedPresenter) {
        this.activityFeedPresenter = activityFeedPresenter;
    }


    @SuppressWarnings("NullableProblems")
    @Override
    protected BundleService extractBundleService(ActivityFeedView.ActivityFeedEventBinder view) {
        // Looks up the Mortar bundle service through the binder's item view context.
        return BundleService.getBundleService(view.itemView.getContext());
    }

    @Override
    public void bind(@NonNull EventBundle event) {
        final ActivityFeedView view = activityFeedPresenter.view();
        // With no parent view there are no device lists to read, so the row is left untouched.
        if (view != null) {
            final TextView title = getView().getTitle();
            final ViewGroup container = getView().getContainer();

            //noinspection UnnecessaryLocalVariable
            final View itemView = getView().itemView;

            final List<Device> vinliDevices = view.getAdapter().getVinliDevices();
            final List<ServiceDevice> serviceDevices = view.getAdapter().getServiceDevices();

            String whoStr = null;

            // The first vinli device whose id equals the bundle's device id supplies the name.
            // With no match or an empty name, the someone resource text is used.
            for (Device dev : vinliDevices) {
                if (dev.id().equals(event.getDeviceId())) {
                    whoStr = dev.name();
                    break;
                }
            }

            if (whoStr == null || whoStr.isEmpty()) {
                whoStr = title.getResources().getString(R.string.someone);
            }

            String whatStr = null;

            // Only entering and leaving home get their own phrase; every other trigger type shares
            // the generic action text.
            switch (event.getActionTriggerType()) {
                case ENTER_HOME:
                    whatStr = title.getResources().getString(R.string.entered_home);
                    break;
                case LEAVE_HOME:
                    whatStr = title.getResources().getString(R.string.left_home);
                    break;
                default:
                    whatStr = title.getResources().getString(R.string.performed_an_action);
            }

            // These fallback texts stay when the bundle has no time.
            String dayStr = "Unknown Day";
            String timeStr = "Unknown Time";

            Date dt = event.getWhen();
            if(dt != null) {
                // "yyyy D" is the year and the day of the year. The event counts as "Today" when
                // both equal the current ones.
                SimpleDateFormat yrDayFormat = new SimpleDateFormat("yyyy D", Locale.US);
                SimpleDateFormat monthDayFormat = new SimpleDateFormat("EEE, MMM d", Locale.US);
                SimpleDateFormat timeFormat = new SimpleDateFormat("h:mma", Locale.US);

                yrDayFormat.setTimeZone(TimeZone.getDefault());
                monthDayFormat.setTimeZone(TimeZone.getDefault());
                timeFormat.setTimeZone(TimeZone.getDefault());

                try {
                    dayStr = yrDayFormat.format(dt);
                    if(dayStr.equals(yrDayFormat.format(new Date()))) {
                        dayStr = "Today";
                    }
                    else {
                        dayStr = monthDayFormat.format(dt);
                    }
                    timeStr = timeFormat.format(dt);
                } catch(Exception e) {
                    dayStr = "Unknown Day";
                }
            }

            // Example: with device name Car, a resource phrase P, the day Today and the time
            // 3:05PM, the title reads "Car P Today at 3:05PM, then:".
            title.setText(whoStr + " " + whatStr + " " + dayStr + " at " + timeStr + ", then:");
            // Clears the rows from any earlier bind, so a reused item view does not stack old
            // event rows.
            container.removeAllViews();

            for(Event evt: event.getEvents()) {
                final View v = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_feed_event_row_layout, container, false);

                ((ImageView)v.findViewById(R.id.activity_feed_event_image)).setImageResource(evt.getActionService().getLogoResId());

                String whichStr = null;

                // For the first service device with a matching non-null id, the label is preferred
                // over the name. An empty label is kept rather than falling back to the name, and
                // is then replaced by the unknown device text.
                for (ServiceDevice icd : serviceDevices) {
                    if (icd.getId() != null && icd.getId().equals(evt.getActionDeviceId())) {
                        whichStr = icd.getLabel();
                        if (whichStr == null) {
                            whichStr = icd.getName();
                        }
                        break;
                    }
                }

                if (whichStr == null || whichStr.isEmpty()) {
                    whichStr = itemView.getResources().getString(R.string.unknown_device);
                }

                String stateStr = "";

                // TEMP shows the integer value followed by the deg_f suffix, for example 72 and
                // then the suffix. Any value not listed falls to the unknown state text.
                switch (evt.getActionValue()) {
                    case LOCKED:
                        stateStr = title.getResources().getString(R.string.locked);
                        break;
                    case UNLOCKED:
                        stateStr = title.getResources().getString(R.string.unlocked);
                        break;
                    case ON:
                        stateStr = title.getResources().getString(R.string.on);
                        break;
                    case OFF:
                        stateStr = title.getResources().getString(R.string.off);
                        break;
                    case TEMP:
                        stateStr = evt.getActionValueAsInt() + title.getResources().getString(R.string.deg_f);
                        break;
                    default:
                        stateStr = title.getResources().getString(R.string.unknown_state);
                }

                ((TextView)v.findViewById(R.id.activity_feed_event_row_title)).setText(String.format(title.getResources().getString(R.string.x_set_to_x), whichStr, stateStr));

                final TextView subtitle = (TextView)v.findViewById(R.id.activity_feed_event_row_subtitle);

                // Shows the event's own creation time in the same h:mma form as the title, or
                // Unknown Time when that time is missing or cannot be formatted.
                String whenStr = "Unknown Time";

                dt = evt.getCreatedAt();
                if(dt != null) {
                    SimpleDateFormat whenFormat = new SimpleDateFormat("h:mma", Locale.US);
                    whenFormat.setTimeZone(TimeZone.getDefault());

                    try {
                        whenStr = whenFormat.format(dt);
                    } catch (Exception e) {
                        // keep the "Unknown Time" fallback
                    }
                }

                // A green dot marks success and a red dot marks failure; the error line below
                // follows the same flag.
                if(evt.getSuccessful()) {
                    subtitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tiny_green_circle, 0, 0, 0);
                    subtitle.setText("Successfully Triggered at " + whenStr);
                }
                else {
                    subtitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tiny_red_circle, 0, 0, 0);
                    subtitle.setText("Failed to Trigger at " + whenStr);
                }

                final TextView errorMessage = (TextView)v.findViewById(R.id.activity_feed_event_row_errormessage);
                if(evt.getSuccessful()) {
                    errorMessage.setVisibility(View.GONE);
                }
                else {
                    errorMessage.setVisibility(View.VISIBLE);
                    // The action service turns the HTTP response message into display text using
                    // the app's resources.
                    errorMessage.setText(evt.getActionService().getErrorMessage(title.getResources(),evt.getResponseHttpMessage()));
                }

                container.addView(v);
            }
        }
    }
}
