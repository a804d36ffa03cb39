package li.vin.home;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;

import rx.Observable;
import rx.Subscriber;

public final class ViewUtil {

    /**
     * Yes/no alert labelled with the platform's yes and no, cancelable by back or an outside touch.
     */
    public static Observable<Void> yesNoAlert(@NonNull Context context, @StyleRes int theme,
            String title, String message) {
        return yesNoAlert(context, theme, title, message,
                context.getString(android.R.string.yes), context.getString(android.R.string.no), true);
    }

    /**
     * An outside touch cancels exactly when back does.
     */
    public static Observable<Void> yesNoAlert(@NonNull Context context, @StyleRes int theme,
            String title, String message, String positiveText, @Nullable String negativeText,
            boolean cancelable) {
        return yesNoAlert(context, theme, title, message, positiveText, negativeText, cancelable,
                cancelable);
    }

    /**
     * The dialog shows when the result is subscribed. Only the positive button emits, once, and
     * then completes; the negative button, back or an outside touch completes without emitting. A
     * null negative text leaves the negative button out.
     */
    public static Observable<Void> yesNoAlert(@NonNull final Context context,
            @StyleRes final int theme, final String title, final String message,
            final String positiveText, @Nullable final String negativeText,
            final boolean cancelable, final boolean canceledOnTouchOutside) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override public void call(final Subscriber<? super Void> subscriber) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context, theme)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(cancelable)
                        .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                subscriber.onNext(null);
                            }
                        })
                        // Every way of closing the dialog ends here, after the positive click if
                        // there was one.
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override public void onDismiss(DialogInterface dialog) {
                                subscriber.onCompleted();
                            }
                        });
                if (negativeText != null) {
                    builder.setNegativeButton(negativeText, null);
                }
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                dialog.show();
            }
        });
    }

    private ViewUtil() {}
}
