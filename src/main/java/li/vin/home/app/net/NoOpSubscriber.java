package li.vin.home.app.net;

import rx.Subscriber;

/**
 * Subscribes for the side effect alone: every value, the completion and any error are dropped.
 */
public class NoOpSubscriber<T> extends Subscriber<T> {
    @Override public void onCompleted() {}

    @Override public void onError(Throwable e) {}

    @Override public void onNext(T t) {}
}
