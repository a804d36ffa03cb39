/*
 * Wraps an observable so a loading layout appears in a container while it runs without flickering.
 * A main-thread handler posts the show and hide runnables, which share the inflated view through a
 * one-slot array. Each subscription starts a replayed timer, and every notification waits on that
 * timer before it passes downstream. Materializing first lets errors and completion wait on the
 * timer too, and dematerializing turns them back into events.
 */
package li.vin.appcore;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import rx.Notification;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;

/**
 * Shows a loading layout in a container while an observable runs.
 */
public final class ViewGroupLoader {

    private ViewGroupLoader() {}

    /**
     * The loading layout is added to the container showDelay ms after subscription and shows for
     * at least minShowTime ms: items, errors and the end are held until then, in order. It is
     * removed hideDelay ms after the source ends or is unsubscribed. Subscribe on the main thread.
     */
    public static <T> Observable<T> wrapAndGo(final Observable<T> source, final ViewGroup container,
                                              @LayoutRes final int loadingLayoutResId,
                                              final long showDelay, final long minShowTime,
                                              final long hideDelay) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // A one-element array, so the anonymous runnables can set and read the inflated view; it
        // stays null until show has run.
        final View[] loading = new View[1];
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
                // If hide runs before show, the pending show is cancelled and nothing was added,
                // so the null check below skips the removal.
                handler.removeCallbacks(show);
                if (loading[0] != null) {
                    container.removeView(loading[0]);
                }
            }
        };
        return Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                handler.postDelayed(show, showDelay);
                // Created and connected per subscription, so the window starts at subscribe time;
                // replay makes each later subscriber see the tick at once. With showDelay 200 and
                // minShowTime 500, an item at 100 ms waits until 700 ms, and one at 900 ms passes
                // straight through.
                final ConnectableObservable<Long> shown =
                        Observable.timer(showDelay + minShowTime, TimeUnit.MILLISECONDS).replay();
                shown.connect();
                return source.materialize()
                        .concatMap(new Func1<Notification<T>, Observable<Notification<T>>>() {
                            @Override
                            public Observable<Notification<T>> call(final Notification<T> notification) {
                                return shown.map(new Func1<Long, Notification<T>>() {
                                    @Override
                                    public Notification<T> call(Long ignored) {
                                        return notification;
                                    }
                                });
                            }
                        })
                        .dematerialize();
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                handler.postDelayed(hide, hideDelay);
            }
        });
    }
}
