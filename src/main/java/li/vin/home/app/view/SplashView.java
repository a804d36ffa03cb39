/*
 * Shows a splash screen built from a paging view, logo, copy text, page dots and two buttons, and
 * forwards user actions to an injected AppSplashPresenter. The presenter is injected from the
 * context's Dagger component in onCreate, and it must exist before any page change or click
 * reaches it. Page selections go through one shared listener, and clicks on either button pass
 * this view to the presenter. An adapter is installed once through setPagerAdapter and must be
 * removed with clearPagerAdapter before another can be set. Dismissal fades the whole view out.
 */
package li.vin.home.app.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import javax.inject.Inject;

import li.vin.appcore.dagger.DaggerService;
import li.vin.appcore.screenview.SplashScreenView;
import li.vin.home.R;
import li.vin.home.app.adapter.SplashPagerAdapter;
import li.vin.home.app.presenter.AppSplashPresenter;
import li.vin.home.app.screen.SplashScreen;
import li.vin.home.app.util.DisableSwipeViewPager;

/**
 * Splash screen on app startup
 */
public class SplashView extends SplashScreenView {

    @Bind(R.id.splash_view)
    ViewGroup root;
    @Bind(R.id.splash_viewpager_ctr)
    ViewGroup viewPagerContainer;
    @Bind(R.id.splash_logo)
    ImageView splashLogo;
    @Bind(R.id.splash_viewpager)
    DisableSwipeViewPager viewPager;
    @Bind(R.id.splash_toplogo_placeholder)
    View topLogoPlaceholder;
    @Bind(R.id.splash_copy)
    TextView copy;
    @Bind(R.id.splash_viewpager_dots)
    LinearLayout viewPagerDots;
    @Bind(R.id.splash_signin)
    ViewGroup signIn;
    @Bind(R.id.splash_getvinli)
    ViewGroup getVinli;

    @Inject
    AppSplashPresenter presenter;

    /**
     * A single listener instance is kept so clearPagerAdapter can remove exactly the one that
     * setPagerAdapter added.
     */
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            presenter.notifyPositionSelected(position);
        }
    };

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isButtery() {
        return true;
    }

    @Nullable
    @Override
    public AppSplashPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        ((SplashScreen.SplashScreenComponent) DaggerService.getDaggerComponent(context)).inject(this);
    }

    @Override
    public void onInflate() {
        super.onInflate();

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Every touch on this view is handed to the pager, and returning true consumes it, so
        // dragging outside the pager's bounds still moves the pages.
        viewPager.onTouchEvent(event);
        return true;
    }

    @Override
    @NonNull
    public Animator dismissAnimator() {
        // Starting from the current alpha rather than 1 lets a view that is already partly faded
        // continue from where it is.
        return ObjectAnimator.ofFloat(this, View.ALPHA,
                getAlpha(), 0.0f);
    }

    @OnClick(R.id.splash_signin)
    void onSignInClick() {
        presenter.onSignInClick(this);
    }

    @OnClick(R.id.splash_getvinli)
    void onGetVinliClick() {
        presenter.onGetVinliClick(this);
    }

    public void setPagerAdapter(@NonNull SplashPagerAdapter pagerAdapter,
                                @Nullable final Integer initialSelection) {
        // Only one adapter may be set at a time; a second call without clearPagerAdapter in
        // between throws.
        if (viewPager.getAdapter() != null) {
            throw new IllegalStateException("adapter already set.");
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Adding a listener does not report the page already showing, so the presenter is told
        // about it here. With current item 0 and initialSelection 2, the presenter hears 0 and
        // then 2 once the pager moves.
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        if (initialSelection != null) {
           viewPager.setCurrentItem(initialSelection);
        }
    }

    public void clearPagerAdapter() {
        // Clearing the adapter lets setPagerAdapter run again, and removing the listener stops
        // page changes from reaching the presenter.
        viewPager.setAdapter(null);
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    /**
     * These getters return the bound views directly and give null once the binder has unbound this
     * view.
     */
    public ViewGroup getRoot() {
        return root;
    }

    public ViewGroup getViewPagerContainer() {
        return viewPagerContainer;
    }

    public ImageView getSplashLogo() {
        return splashLogo;
    }

    public DisableSwipeViewPager getViewPager() {
        return viewPager;
    }

    public View getTopLogoPlaceholder() {
        return topLogoPlaceholder;
    }

    public TextView getCopy() {
        return copy;
    }

    public LinearLayout getViewPagerDots() {
        return viewPagerDots;
    }

    public ViewGroup getSignIn() {
        return signIn;
    }

    public ViewGroup getGetVinli() {
        return getVinli;
    }

}
