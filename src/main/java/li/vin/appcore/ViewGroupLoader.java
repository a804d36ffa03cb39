package li.vin.appcore;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Observable;
import rx.functions.Action0;

/**
 * Shows a loading layout in a container while an observable runs.
 */
public final class ViewGroupLoader {

    private ViewGroupLoader() {}

    /**
     * The loading layout is added to the container showDelay ms after subscription, and removed
     * once the source ends or is unsubscribed, but not before it has shown for minShowTime ms,
     * and then hideDelay ms later. Items pass through unchanged. Subscribe on the main thread.
     */
    public static <T> Observable<T> wrapAndGo(Observable<T> source, final ViewGroup container,
                                              @LayoutRes final int loadingLayoutResId,
                                              final long showDelay, final long minShowTime,
                                              final long hideDelay) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final View[] loading = new View[1];
        final long[] shownAt = new long[1];
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                loading[0] = LayoutInflater.from(container.getContext())
                        .inflate(loadingLayoutResId, container, false);
                shownAt[0] = SystemClock.uptimeMillis();
                container.addView(loading[0]);
            }
        };
        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                container.removeView(loading[0]);
            }
        };
        return source
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        handler.postDelayed(show, showDelay);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.removeCallbacks(show);
                                if (loading[0] != null) {
                                    final long shown = SystemClock.uptimeMillis() - shownAt[0];
                                    handler.postDelayed(hide, Math.max(0L, minShowTime - shown) + hideDelay);
                                }
                            }
                        });
                    }
                });
    }
}
