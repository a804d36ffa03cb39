/*
 * Maps each linked home service to its wire string, display name, logo, colour and error text, and
 * starts linking it from a Context. NONE is what fromString returns for null or unknown input, and
 * every other per-service method throws from its default branch for NONE, so callers must filter
 * it out first. Nest error text is chosen by finding lowercase fragments of the server message in
 * a fixed list, while the other services get a generic message. Linking sends iControl to an
 * external app after a confirm dialog, and moves Nest and SmartThings to an OAuth screen through
 * Flow.
 */
package li.vin.home.app.net;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.widget.Toast;

import flow.Flow;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import li.vin.appcore.mortarflow.android.StartActivityService;
import li.vin.home.R;
import li.vin.home.ViewUtil;
import li.vin.home.app.screen.OAuthScreen;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * An enum for services.
 */
public enum Service {

    NONE,
    ICONTROL,
    NEST,
    SMART_THINGS;

    /**
     * Matching ignores case, so "Nest" and "NEST" both give NEST, while null or any other text,
     * such as "smart_things", gives NONE; the result is never null.
     */
    @NonNull
    public static Service fromString(@Nullable final String serviceStr) {
        if (serviceStr != null) {
            if (serviceStr.equalsIgnoreCase("icontrol")) {
                return ICONTROL;
            } else if (serviceStr.equalsIgnoreCase("nest")) {
                return NEST;
            } else if (serviceStr.equalsIgnoreCase("smartthings")) {
                return SMART_THINGS;
            }
        }
        return NONE;
    }

    /**
     * Gives the lowercase wire form that fromString parses back, so each linked service
     * round-trips; ServiceRule.Builder stores this string.
     */
    @Override
    public String toString() {
        switch (this) {
            case ICONTROL: return "icontrol";
            case NEST: return "nest";
            case SMART_THINGS: return "smartthings";
            default: throw new RuntimeException("unknown service.");
        }
    }

    @NonNull
    public String getName(@NonNull final Resources res) {
        switch (this) {
            case ICONTROL: return res.getString(R.string.icontrol);
            case NEST: return res.getString(R.string.nest);
            case SMART_THINGS: return res.getString(R.string.smartthings);
            default: throw new RuntimeException("unknown service.");
        }
    }

    /**
     * Pairs a fragment of a server error with the message resource to show for it; the fragment is
     * lowercased once here, so findNestErr only has to lowercase the incoming text to match
     * without regard to case.
     */
    private static class ErrorCouple {

        @NonNull
        final String errPiece;
        @StringRes
        final int errorResId;

        public ErrorCouple(@NonNull final String errPiece, @StringRes final int errorResId) {
            this.errPiece = errPiece.toLowerCase(Locale.US);
            this.errorResId = errorResId;
        }
    }

    /**
     * Scanned in insertion order, and the first fragment found wins, so a message containing both
     * "is away" and "blocked" maps to nest_is_away.
     */
    private static final List<ErrorCouple> NEST_ERRORS = new ArrayList<>();
    static {
        NEST_ERRORS.add(new ErrorCouple("low for lock", R.string.too_low_for_lock_temperature));
        NEST_ERRORS.add(new ErrorCouple("high for lock", R.string.too_high_for_lock_temperature));
        NEST_ERRORS.add(new ErrorCouple("is away", R.string.nest_is_away));
        NEST_ERRORS.add(new ErrorCouple("while mode is", R.string.nest_wrong_mode));
        NEST_ERRORS.add(new ErrorCouple("not online", R.string.nest_offline));
        NEST_ERRORS.add(new ErrorCouple("energy-saving", R.string.nest_energy_saving));
        NEST_ERRORS.add(new ErrorCouple("temperature closer than", R.string.nest_range_err));
        NEST_ERRORS.add(new ErrorCouple("blocked", R.string.blocked_by_rate_limiting));
    }

    /**
     * Returns the first matching resource id, or -1 when nothing matches. For example, "Thermostat
     * is NOT ONLINE" lowercases to text containing "not online" and yields nest_offline, while an
     * empty message matches no fragment and yields -1.
     */
    private static int findNestErr(@NonNull final String err) {
        for (final ErrorCouple couple : NEST_ERRORS) if (err.toLowerCase(Locale.US).contains(couple.errPiece)) return couple.errorResId;
        return -1;
    }

    /**
     * Only NEST looks at httpMessage. iControl and SmartThings always get the generic
     * unknown-error text formatted with their display name, as does a Nest message with no known
     * fragment.
     */
    @NonNull
    public String getErrorMessage(@NonNull final Resources res, @NonNull final String httpMessage) {
        switch (this) {
            case ICONTROL: return res.getString(R.string.an_unknown_x_error_occurred, res.getString(R.string.icontrol));
            case NEST: {
                final int errStrRes = findNestErr(httpMessage);
                if (errStrRes != -1) return res.getString(errStrRes);
                else return res.getString(R.string.an_unknown_x_error_occurred, res.getString(R.string.nest));
            }
            case SMART_THINGS: return res.getString(R.string.an_unknown_x_error_occurred, res.getString(R.string.smartthings));
            default: throw new RuntimeException("unknown service.");
        }
    }

    @DrawableRes
    public int getLogoResId() {
        switch (this) {
            case ICONTROL: return R.drawable.icon_services_icontrol;
            case NEST: return R.drawable.icon_services_nest;
            case SMART_THINGS: return R.drawable.icon_services_smartthings;
            default: throw new RuntimeException("unknown service.");
        }
    }

    /**
     * Resolves the service's brand colour from resources; like the logo and name lookups, it
     * throws for NONE.
     */
    @ColorInt
    public int getColor(@NonNull final Resources res) {
        switch (this) {
            case ICONTROL: return res.getColor(R.color.service_clr_ictrl);
            case NEST: return res.getColor(R.color.service_clr_nest);
            case SMART_THINGS: return res.getColor(R.color.service_clr_smartthings);
            default: throw new RuntimeException("unknown service.");
        }
    }

    /**
     * Nest and SmartThings replace the current Flow screen with an OAuthScreen built from URL
     * templates. Their placeholders are positional: %1$s is the client id and %2$s the redirect
     * URI, and the token path adds %3$s for the secret and %4$s for the code.
     */
    public void link(@NonNull final Context context) {
        switch (this) {
            case ICONTROL: {
                // The dialog answer arrives later, so the callback holds only a weak reference and
                // does nothing if the Context has been collected by then.
                final WeakReference<Context> ctxRef = new WeakReference<>(context);
                // The launch runs in onNext, on the main thread through observeOn. Errors,
                // including single() seeing no item or several, are dropped without any message to
                // the user.
                ViewUtil.yesNoAlert(context, R.style.AppAlertDialogTheme,
                                   "Launch icontrol",
                                   "The action you are about to take must be performed through an external app. Launch icontrol now?")
                        .single()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Void>() {
                            @Override public void onCompleted() {}
                            @Override public void onError(Throwable e) {}
                            @Override public void onNext(final Void nothing) {
                                final Context context = ctxRef.get();
                                if (context != null) {
                                    try {
                                        // Tries the main iControl package, then the alternate one,
                                        // and opens the store listing through a market URI only if
                                        // neither is installed.
                                        Intent i = context.getPackageManager()
                                                .getLaunchIntentForPackage("com.icontrol.converge.mobileapp");
                                        if (i == null) {
                                            i = context.getPackageManager()
                                                    .getLaunchIntentForPackage("com.icontrol.aus.converge.mobileappdev");
                                        }
                                        if (i == null) {
                                            i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse("market://details?id=com.icontrol.converge.mobileapp"));
                                        }
                                        // A false result is turned into an exception, so that it
                                        // and any lookup failure end in the same "Could not link."
                                        // toast.
                                        if (!StartActivityService.startActivity(context, i, null)) throw new RuntimeException("failed start activity.");
                                    } catch (final Exception e) {
                                        Toast.makeText(context, "Could not link.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                break;
            }
            case NEST:
                // A per-call state value built from the nanosecond clock and a SecureRandom int;
                // it is joined into the authorize template before OAuthScreen receives it.
                final String appState = "app-state"+System.nanoTime()+"-"+new SecureRandom().nextInt();
                Flow.get(context).set(new OAuthScreen(
                        this,
                        ("https://home.nest.com/login/oauth2?client_id=%1$s&redirect_uri=%2$s&state="+appState),
                        "YOUR_NEST_CLIENT_ID",
                        "https://home-app.example/auth/nest/callback",
                        "https://api.home.nest.com/oauth2",
                        "access_token?client_id=%1$s&redirect_uri=%2$s&client_secret=%3$s&code=%4$s&grant_type=authorization_code",
                        context.getResources().getString(R.string.nest_client_secret)));
                break;
            // Same handoff as Nest, but with no state parameter and with scope=app in both the
            // authorize and the token templates.
            case SMART_THINGS:
                Flow.get(context).set(new OAuthScreen(
                        this,
                        "https://graph.api.smartthings.com/oauth/authorize?client_id=%1$s&redirect_uri=%2$s&scope=app&response_type=code",
                        "YOUR_SMARTTHINGS_CLIENT_ID",
                        "https://home-app.example/auth/smartthings/callback",
                        "https://graph.api.smartthings.com/oauth",
                        "token?client_id=%1$s&redirect_uri=%2$s&client_secret=%3$s&code=%4$s&grant_type=authorization_code&scope=app",
                        context.getResources().getString(R.string.smartthings_client_secret)));
                break;
            default: throw new RuntimeException("unknown service.");
        }
    }
}
