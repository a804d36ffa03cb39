/*
 * Serves a fixed list of splash tabs to a ViewPager, one inflated layout per tab, and reports each
 * tab view's creation and removal to two optional listeners. The tab list comes from a
 * Singleton-scoped Dagger module and is read by position for titles, the page count and layouts. A
 * TabCreateListener sees each view together with its SplashTab. The DynamicViewManager side sees
 * only the view and can ask for every tab's root id through getPersistentViewIds().
 */
package li.vin.home.app.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dagger.Provides;

import java.util.List;

import javax.inject.Singleton;

import li.vin.appcore.screenview.DynamicViewListener;
import li.vin.appcore.screenview.DynamicViewManager;

public class SplashPagerAdapter extends PagerAdapter implements DynamicViewManager {

    /**
     * Describes one page: its title, the layout to inflate, the id of that layout's root view and
     * a string resource id carried for the listeners.
     */
    public static class SplashTab {

        @NonNull
        public final String tabName;

        @LayoutRes
        public final int layoutId;

        @IdRes
        public final int rootId;

        @StringRes
        public final int copyId;

        public SplashTab(@NonNull String tabName, @LayoutRes int layoutId, @IdRes int rootId, @StringRes int copyId) {
            this.tabName = tabName;
            this.layoutId = layoutId;
            this.rootId = rootId;
            this.copyId = copyId;
        }

    }

    public interface TabCreateListener {
        void onCreateTab(View view, SplashTab tab);
        void onDestroyTab(View view, SplashTab tab);
    }

    @dagger.Module
    public static class SplashPagerAdapterModule {

        @Provides
        @Singleton
        /*package*/ SplashPagerAdapter provideSplashPagerAdapter(List<SplashTab> tabs) {
            return new SplashPagerAdapter(tabs);
        }

    }

    /**
     * Stored as given; pager positions are indexes into this list.
     */
    private final List<SplashTab> tabs;

    private DynamicViewListener viewListener;

    private TabCreateListener tabCreateListener;

    private SplashPagerAdapter(List<SplashTab> tabs) {
        this.tabs = tabs;
    }

    public void setTabCreateListener(TabCreateListener tabCreateListener) {
        this.tabCreateListener = tabCreateListener;
    }

    //////////////////////////////////////////////////////////////////
    // DynamicViewManager
    //////////////////////////////////////////////////////////////////

    @Override
    @NonNull
    public int[] getPersistentViewIds() {
        // One entry per tab, in tab order; for example, tabs with root ids r0 and r1 give [r0,
        // r1].
        final int[] ids = new int[tabs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = tabs.get(i).rootId;
        }

        return ids;
    }

    @Override
    public void setDynamicViewListener(DynamicViewListener dynamicViewListener) {
        this.viewListener = dynamicViewListener;
    }

    //////////////////////////////////////////////////////////////////
    // PagerAdapter
    //////////////////////////////////////////////////////////////////

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).tabName;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final SplashTab tab = tabs.get(position);

        // attachToRoot is false so that inflate returns the page view itself. The view is added to
        // the container only after both listeners have seen it.
        final View v = LayoutInflater.from(container.getContext()).inflate(tab.layoutId, container, false);

        if (tabCreateListener != null) {
            tabCreateListener.onCreateTab(v, tab);
        }

        if (viewListener != null) {
            viewListener.onDynamicViewCreate(v);
        }

        container.addView(v);

        // The page key is the view itself, which isViewFromObject relies on.
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final View v = (View) object;

        if (tabCreateListener != null) {
            // The tab passed to the listener is looked up again by position, so it is whichever
            // tab sits at that index now.
            tabCreateListener.onDestroyTab(v, getItemAt(position));
        }

        if (viewListener != null) {
            viewListener.onDynamicViewDestroy(v);
        }

        container.removeView(v);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity match works because instantiateItem returns the page view as its key.
        return (object == view);
    }

    public SplashTab getItemAt(int position) {
        return tabs.get(position);
    }

}
