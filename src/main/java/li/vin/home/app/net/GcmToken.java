/*
 * Request body holding one push token, set only through seed.
 */
package li.vin.home.app.net;

import android.support.annotation.NonNull;

class GcmToken {

	private String token;

	static GcmToken seed(@NonNull String token) {
		GcmToken gcmToken = new GcmToken();
		gcmToken.token = token;
		return gcmToken;
	}
}
