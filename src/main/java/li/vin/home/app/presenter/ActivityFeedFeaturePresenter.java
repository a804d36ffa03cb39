/*
 * Fills the feed's header row for a home with the saved home photo, a two-line address, and one
 * status bubble per vinli device showing whether that device is home or away. Device statuses and
 * device icons both come from the parent presenter's view adapter and are matched by device id.
 * bind does nothing while the parent has no view.
 */
package li.vin.home.app.presenter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import li.vin.home.R;
import li.vin.home.app.net.Home;
import li.vin.home.app.net.VinliDeviceStatus;
import li.vin.home.app.picasso.PicassoCircleTransform;
import li.vin.home.app.view.ActivityFeedView;
import li.vin.net.Device;

import mortar.bundler.BundleService;

public class ActivityFeedFeaturePresenter extends ActivityFeedPresenter.ActivityFeedSubPresenter<Home, ActivityFeedView.ActivityFeedFeatureBinder> {

    private final ActivityFeedPresenter activityFeedPresenter;

    ActivityFeedFeaturePresenter(@NonNull ActivityFeedPresenter activityFeedPresenter) {
        this.activityFeedPresenter = activityFeedPresenter;
    }


    @SuppressWarnings("NullableProblems")
    @Override
    protected BundleService extractBundleService(ActivityFeedView.ActivityFeedFeatureBinder view) {
        return BundleService.getBundleService(view.itemView.getContext());
    }


    @Override
    public void bind(@NonNull Home home) {
        final ActivityFeedView view = activityFeedPresenter.view();
        if (view != null) {

            final ImageView featureImg = getView().getFeatureImg();
            final TextView addrLine1 = getView().getAddrLine1();
            final TextView addrLine2 = getView().getAddrLine2();
            final ViewGroup bubbleContainer = getView().getBubbleContainer();
            //noinspection UnnecessaryLocalVariable
            final View itemView = getView().itemView;

            final File photoFile = LocationPresenter.photoFile(itemView.getContext());
            // The photo loads only when the file already exists, and is cropped to fill the image;
            // if loading fails, Picasso shows the default home image. With no file, the image view
            // keeps whatever it showed before.
            if (photoFile.exists()) {
                Picasso.with(itemView.getContext()).load(LocationPresenter.photoFile(itemView.getContext())).error(R.drawable.home_def_img).fit().centerCrop().into(featureImg);
            }

            String line1 = home.getStreet1();
            String line2 = home.getStreet2();
            // Null address parts become empty strings, so the concatenations below never print
            // null.
            if(line1 == null) line1 = "";
            if(line2 == null) line2 = "";

            addrLine1.setText(line1 + " " + line2);

            String city = home.getCity();
            String state = home.getState();
            String zip = home.getZip();
            if(city == null) city = "";
            if(state == null) state = "";
            if(zip == null) zip = "";

            String cityStateZip = city;
            // The comma goes in only when there is a city and at least one of state or zip.
            // Example: city A, state B and zip C give "A, " plus " B C", that is "A,  B C". With
            // no city and no state, zip C alone gives " C".
            if(!cityStateZip.isEmpty() && (!state.isEmpty() || !zip.isEmpty())) {
                cityStateZip += ", ";
            }
            if(state.isEmpty()) {
                cityStateZip += (" " + zip);
            }
            else if(zip.isEmpty()) {
                cityStateZip += (" " + state);
            }
            else {
                cityStateZip += (" " + state + " " + zip);
            }

            addrLine2.setText(cityStateZip);

            // Cleared first, so rebinding a reused header does not pile up bubbles.
            bubbleContainer.removeAllViews();
            final List<VinliDeviceStatus> deviceStatuses = view.getAdapter().getVinliDeviceStatuses();
            for (VinliDeviceStatus status : deviceStatuses) {
                final boolean away = status.isAway();

                final View v = LayoutInflater.from(bubbleContainer.getContext()).inflate(R.layout.activity_feed_statusbubble_layout, bubbleContainer, false);
                // Away devices get a grey pill with the away text; devices at home get a green
                // pill with the home text.
                if (away) {
                    v.setBackgroundResource(R.drawable.grey_pillbox);
                    ((TextView)v.findViewById(R.id.activity_feed_statusbubble_text)).setText(R.string.away);
                }
                else {
                    v.setBackgroundResource(R.drawable.green_pillbox);
                    ((TextView)v.findViewById(R.id.activity_feed_statusbubble_text)).setText(R.string.home);
                }

                // stays null when no matching device is found or it has no icon
                String imgUrl = null;

                // The icon URL comes from the first vinli device with the status's id. With no
                // match or an empty URL, the bubble image is not loaded.
                for(Device dev:view.getAdapter().getVinliDevices()) {
                    if(dev.id().equals(status.getDeviceId())) {
                        imgUrl = dev.icon();
                        break;
                    }
                }

                if (imgUrl != null && !imgUrl.isEmpty()) {
                    Picasso.with(itemView.getContext()).load(imgUrl).fit().transform(new PicassoCircleTransform()).into(((ImageView)v.findViewById(R.id.activity_feed_statusbubble_image)));
                }

                bubbleContainer.addView(v);
            }
        }
    }
}
