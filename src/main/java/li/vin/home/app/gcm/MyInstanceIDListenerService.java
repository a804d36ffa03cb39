/*
 * Tracks the push-messaging token in a private preferences file under two keys: the accepted
 * current token and a pending new one. On a token refresh, a background thread fetches the token.
 * If it is non-blank and differs from the current one, the thread stores it as pending and
 * broadcasts GCM_TOKEN_REFRESH_ACTION. makeGcmTokenCurrent promotes a token to current and drops
 * the pending entry, while clearGcmToken erases both. Every read and write goes through the
 * application context, so any caller context reaches the same file.
 */
package li.vin.home.app.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;

import li.vin.home.R;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

	private static final String TAG = "MyInstanceIDLS";
	private static final String CURRENT_GCM_TOKEN = "CURRENT_GCM_TOKEN";
	private static final String NEW_GCM_TOKEN = "NEW_GCM_TOKEN";
	public static final String GCM_TOKEN_REFRESH_ACTION = "li.vin.home.action.GCM_TOKEN_REFRESHED";

	@Nullable
	@WorkerThread
	public static String getCurrentGcmToken(@NonNull Context context) {
		return context.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).getString(CURRENT_GCM_TOKEN, null);
	}

	@Nullable
	@WorkerThread
	public static String getNewGcmToken(@NonNull Context context) {
		return context.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).getString(NEW_GCM_TOKEN, null);
	}

	@WorkerThread
	public static void clearGcmToken(@NonNull Context context) {
		context.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().clear().apply();
	}

	@WorkerThread
	public static void makeGcmTokenCurrent(@NonNull Context context, @NonNull String newToken) {
		context.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
				.putString(CURRENT_GCM_TOKEN, newToken).remove(NEW_GCM_TOKEN).apply();
	}

	/**
	 * A failed fetch is logged and leaves token null, so nothing is stored or broadcast. A failed
	 * broadcast is ignored after the pending token is already saved.
	 */
	public static void checkForNewGcmToken(@NonNull final Context context) {
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			@WorkerThread
			public void run() {
				InstanceID instanceID;
				String token = null;
				try {
					instanceID = InstanceID.getInstance(appContext);
					token = instanceID.getToken(context.getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
				}
				catch (Exception e) {
					Log.e(TAG, "failed onTokenRefresh", e);
				}

				// A token equal to the current one is skipped, so repeated refreshes with the same
				// value send no broadcast.
				if (token != null && TextUtils.getTrimmedLength(token) != 0 && !token.equals(getCurrentGcmToken(appContext))) {
					appContext.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString(NEW_GCM_TOKEN, token).apply();

					Intent intent = new Intent();
					intent.setAction(MyInstanceIDListenerService.GCM_TOKEN_REFRESH_ACTION);
					try {
						appContext.sendBroadcast(intent);
					}
					catch (Exception ignored) {

					}
				}
			}
		}).start();
	}

	@Override
	public void onTokenRefresh() {
		checkForNewGcmToken(getApplicationContext());
	}
}
