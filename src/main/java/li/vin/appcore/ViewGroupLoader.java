package li.vin.appcore;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import rx.Notification;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Shows a loading layout in a container while an observable runs.
 */
public final class ViewGroupLoader {

    private ViewGroupLoader() {}

    /**
     * The loading layout is added to the container showDelay ms after subscription and shows for
     * at least minShowTime ms: items, errors and the end are held until then. It is removed hideDelay ms after the
     * source ends or is unsubscribed. Subscribe on the main thread.
     */
    public static <T> Observable<T> wrapAndGo(Observable<T> source, final ViewGroup container,
                                              @LayoutRes final int loadingLayoutResId,
                                              final long showDelay, final long minShowTime,
                                              final long hideDelay) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final View[] loading = new View[1];
        final long[] subscribedAt = new long[1];
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                loading[0] = LayoutInflater.from(container.getContext())
                        .inflate(loadingLayoutResId, container, false);
                container.addView(loading[0]);
            }
        };
        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(show);
                if (loading[0] != null) {
                    container.removeView(loading[0]);
                }
            }
        };
        return source
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        subscribedAt[0] = SystemClock.uptimeMillis();
                        handler.postDelayed(show, showDelay);
                    }
                })
                .materialize()
                .delay(new Func1<Notification<T>, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Notification<T> notification) {
                        final long shownFor = SystemClock.uptimeMillis() - subscribedAt[0] - showDelay;
                        return Observable.timer(Math.max(0L, minShowTime - shownFor), TimeUnit.MILLISECONDS);
                    }
                })
                .<T>dematerialize()
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        handler.postDelayed(hide, hideDelay);
                    }
                });
    }
}
