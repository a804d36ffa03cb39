/*
 * Sign-out request event. The public constructor always leaves is401 false. Only do401 builds one
 * with is401 true and no toast, and posts it through OttoService.
 */
package li.vin.home.app.event;

import android.content.Context;
import android.support.annotation.NonNull;

import li.vin.appcore.mortarflow.android.OttoService;

public final class RequestSignOutEvent {
	public final boolean showToast;
	public final boolean is401;

	public RequestSignOutEvent(boolean showToast) {
		this(showToast, false);
	}

	private RequestSignOutEvent(boolean showToast, boolean is401) {
		this.showToast = showToast;
		this.is401 = is401;
	}

	public static void do401(@NonNull Context context) {
		OttoService.postEvent(context, new RequestSignOutEvent(false, true));
	}
}
