/*
 * Location setup screen with a map, a search box, a save control and a home photo, whose input is
 * forwarded to an injected LocationPresenter. It also splits touches: a press inside the map
 * container's vertical span is taken by this view and re-dispatched to linearLayout, rather than
 * handled by the base class. onInterceptTouchEvent decides this on each press and stores the
 * choice in a flag that onTouchEvent reads for the rest of the gesture.
 */
package li.vin.home.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import javax.inject.Inject;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.screenview.RelativeLayoutScreenView;
import li.vin.home.R;
import li.vin.home.app.presenter.LocationPresenter;
import li.vin.home.app.screen.LocationScreen;

public class LocationView
        extends RelativeLayoutScreenView<LocationView, LocationPresenter> {

    @Bind(R.id.location_mapfragment) ViewGroup mapFragmentContainer;
    @Bind(R.id.location_map_searchbox) AppCompatAutoCompleteTextView searchBox;
    @Bind(R.id.location_linearlayout) LinearLayout linearLayout;
    @Bind(R.id.location_save) ViewGroup save;
    @Bind(R.id.location_homephoto_image) ImageView homePhotoImage;

    /**
     * This flag is set by onInterceptTouchEvent and read by onTouchEvent; true means touches are
     * re-dispatched to linearLayout.
     */
    private boolean bypassScrollViewTouches;

    @Inject LocationPresenter presenter;

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean isButtery() {
        return true;
    }

    @Override @Nullable public LocationPresenter getPresenter() {
        return presenter;
    }

    @Override public void onCreate(@NonNull final Context context) {
        super.onCreate(context);
        ((LocationScreen.LocationScreenComponent) DaggerService.getDaggerComponent(context)).inject(this);
    }

    @OnClick(R.id.location_homephoto_ctr)
    void onSetPhotoClick() {
        presenter.onSetPhotoClick(this);
    }

    @OnClick(R.id.location_save)
    void onSaveClick() {
        presenter.onSaveClick(this);
    }

    @OnEditorAction(R.id.location_map_searchbox)
    boolean onSearchEditorAction(int actionId) {
        // Only IME_ACTION_DONE reaches the presenter. Returning false leaves the action
        // unconsumed, so the keyboard still performs its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE)
            presenter.onSearchActionDone(this);
        return false;
    }

    /*
        The following two @Overrides:
            {@link li.vin.home.app.view.LocationView#onInterceptTouchEvent} and
            {@link li.vin.home.app.view.LocationView#onTouchEvent}

        together allow for the two conflicting scrolling intents of the parent
        scrollview and the child mapview.
    */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a press starts a decision. Once this view intercepts a press, the rest of that
        // gesture goes straight to onTouchEvent without passing here, so the flag stays set.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final int[] xy = new int[2];
            mapFragmentContainer.getLocationOnScreen(xy);
            // Only the vertical coordinate is tested, with strict bounds. With the map top at
            // screen y 300 and height 400, a press at 350 is intercepted, while one at 300 or 700
            // is not.
            if (ev.getRawY() > xy[1]
                    && ev.getRawY() < xy[1] + mapFragmentContainer.getHeight()) {
                bypassScrollViewTouches = true;
                return true;
            }
        }
        // Any event that reaches this line, including later events while a child handles the
        // gesture, clears the flag.
        bypassScrollViewTouches = false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override public boolean onTouchEvent(final MotionEvent ev) {
        return bypassScrollViewTouches ? linearLayout.dispatchTouchEvent(ev) : super.onTouchEvent(ev);
    }

    public ViewGroup getMapFragmentContainer() {
        return mapFragmentContainer;
    }

    public AppCompatAutoCompleteTextView getSearchBox() {
        return searchBox;
    }

    public ViewGroup getSave() {
        return save;
    }

    public ImageView getHomePhotoImage() {
        return homePhotoImage;
    }
}
