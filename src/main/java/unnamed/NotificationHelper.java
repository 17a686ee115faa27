/*
 * Builds and posts Android notifications for push messages arriving as bundles with cn.jpush keys
 * or as Firebase RemoteMessages. Each show or handle path first picks a PendingIntent. It is
 * either a broadcast to AppReceiver that opens a device with an id and text, a LAUNCH broadcast,
 * or a TrampolineActivity start carrying a URL. The path then ensures the AirQuality channel
 * exists, builds a big-text notification, sets auto-cancel, posts it under an id and records the
 * message in analytics. A separate low-importance AppWidget channel backs buildNotification, which
 * has an optional Close action.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.philips.ph.homecare.AppReceiver;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.TrampolineActivity;

import java.util.Map;

import org.json.JSONObject;

public final class NotificationHelper {

	/**
	 * The helper holds no state, so one shared instance serves every caller.
	 */
	public static final NotificationHelper INSTANCE = new NotificationHelper();

	public final void cancelNotification(Context context, int notiId) {
		// These getClass calls serve only as null checks, throwing NullPointerException before any
		// work is done.
		context.getClass();
		NotificationManagerCompat manager = NotificationManagerCompat.from(context);
		manager.getClass();
		manager.cancel(notiId);
	}

	public final NotificationChannel createAirQualityChannel(Context context) {
		// "notification" is the Context.NOTIFICATION_SERVICE name.
		Object service = context.getSystemService("notification");
		service.getClass();
		NotificationManager manager = (NotificationManager) service;
		NotificationChannel channel = manager.getNotificationChannel("AirQuality");
		// Name, description, light colour and visibility are only set when the channel does not
		// exist yet.
		if (channel == null) {
			// Importance 3 is IMPORTANCE_DEFAULT. Visibility 1 below is VISIBILITY_PUBLIC, which
			// shows full content on the lock screen.
			channel = new NotificationChannel("AirQuality",
					context.getString(R.string.settings_notification_pollution), 3);
			channel.setDescription(context.getString(R.string.notifications_indoor_air_desc));
			channel.setLightColor(context.getColor(R.color.philips_blue));
			channel.setShowBadge(true);
			channel.setLockscreenVisibility(1);
			manager.createNotificationChannel(channel);
		}
		return channel;
	}

	public final NotificationChannel createAppWidgetChannel(Context context) {
		Object service = context.getSystemService("notification");
		service.getClass();
		NotificationManager manager = (NotificationManager) service;
		NotificationChannel channel = manager.getNotificationChannel("AppWidget");
		if (channel == null) {
			// Importance 2 is IMPORTANCE_LOW, so widget notifications make no sound.
			channel = new NotificationChannel("AppWidget", "App Widget", 2);
			channel.setLightColor(context.getColor(R.color.philips_blue));
			channel.setLockscreenVisibility(1);
			manager.createNotificationChannel(channel);
		}
		return channel;
	}

	public final Notification buildNotification(Context context, String text, PendingIntent closeIntent) {
		context.getClass();
		text.getClass();
		NotificationChannel channel = createAppWidgetChannel(context);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.getId());
		// Priority -1 is PRIORITY_LOW and visibility 1 is public. There is no title and no content
		// intent, only text.
		NotificationCompat.Builder result = builder.setDefaults(0)
				.setContentText(text)
				.setColor(context.getColor(R.color.philips_notification_color))
				.setSmallIcon(R.mipmap.jpush_notification_icon)
				.setVisibility(1)
				.setPriority(-1)
				.setCategory("msg");
		// The Close action is added only when a close intent is given.
		if (closeIntent != null) {
			result.addAction(R.drawable.ic_close, "Close", closeIntent);
		}
		Notification notification = result.build();
		notification.getClass();
		// auto-cancel when tapped
		notification.flags |= 0x10;
		return notification;
	}

	public static Notification buildNotification$default(NotificationHelper helper, Context context, String text,
			PendingIntent closeIntent, int mask, Object marker) {
		// Bit 4 of mask means the caller omitted closeIntent, so null is used in its place.
		return helper.buildNotification(context, text, (mask & 4) != 0 ? null : closeIntent);
	}

	public final PendingIntent createDeviceIntent(Context context, Bundle data, int requestCode) {
		Intent intent = new Intent(context, AppReceiver.class);
		intent.setAction("com.philips.ph.homecare.DEVICE_NOTIFICATION_OPEN");
		intent.addCategory("com.philips.ph.homecare");
		intent.setPackage("com.philips.ph.homecare");
		// Every extra in the bundle is copied first. device_id and text are then taken from the
		// cppId and message keys, and are null when those keys are absent.
		intent.putExtras(data);
		intent.putExtra("device_id", data.getString("cppId"));
		intent.putExtra("text", data.getString("cn.jpush.android.MESSAGE"));

		// 0x4000000 is FLAG_IMMUTABLE. The request code keeps pending intents with different ids
		// distinct, so each notification keeps its own extras.
		PendingIntent result = PendingIntent.getBroadcast(context, requestCode, intent, 0x4000000);
		result.getClass();
		return result;
	}

	public final PendingIntent createLaunchIntent(Context context, String url, int requestCode) {
		// A null or empty URL leads to the LAUNCH broadcast. Any other URL opens
		// TrampolineActivity with it.
		if (url == null || url.length() == 0) {
			Intent launchIntent = new Intent(context, AppReceiver.class);
			launchIntent.setAction("com.philips.ph.homecare.LAUNCH");
			launchIntent.addCategory("com.philips.ph.homecare");
			launchIntent.setPackage("com.philips.ph.homecare");
			PendingIntent result = PendingIntent.getBroadcast(context, requestCode, launchIntent, 0x4000000);
			result.getClass();
			return result;
		}

		Intent trampolineIntent = new Intent(context, TrampolineActivity.class);
		trampolineIntent.setPackage("com.philips.ph.homecare");
		trampolineIntent.addCategory("com.philips.ph.homecare");
		trampolineIntent.putExtra("url", url);
		// FLAG_UPDATE_CURRENT combined with FLAG_IMMUTABLE. An existing pending intent with the
		// same request code has its url extra replaced.
		PendingIntent result = PendingIntent.getActivity(context, requestCode, trampolineIntent, 0x8000000 | 0x4000000);
		result.getClass();
		return result;
	}

	public final PendingIntent createDeviceIntentWithIds(Context context, String deviceId, String message, int notiId) {
		Intent intent = new Intent(context, AppReceiver.class);
		intent.setAction("com.philips.ph.homecare.DEVICE_NOTIFICATION_OPEN");
		intent.addCategory("com.philips.ph.homecare");
		intent.setPackage("com.philips.ph.homecare");
		intent.putExtra("device_id", deviceId);
		intent.putExtra("text", message);

		// The notification id doubles as the request code.
		PendingIntent result = PendingIntent.getBroadcast(context, notiId, intent, 0x4000000);
		result.getClass();
		return result;
	}

	public final Notification buildContentNotification(Context context, PendingIntent pendingIntent,
													   String channelId, String title, String message) {
		int color = context.getColor(R.color.philips_notification_color);
		// The small icon is tinted with the notification colour.
		IconCompat smallIcon = IconCompat.createWithResource(context, R.mipmap.jpush_notification_icon).setTint(color);
		smallIcon.getClass();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
		// Defaults 1|4 are DEFAULT_SOUND and DEFAULT_LIGHTS, without vibration. The big-text style
		// lets long messages expand.
		Notification notification = builder.setDefaults(1 | 4)
				.setTicker(message)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(pendingIntent)
				.setSmallIcon(smallIcon)
				.setShowWhen(true)
				.setVisibility(1)
				.setPriority(0)
				.setCategory("msg")
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(message)
						.setBigContentTitle(title))
				.build();
		notification.getClass();
		return notification;
	}

	public final void postNotification(Context context, int notiId, Notification notification) {
		NotificationManagerCompat manager = NotificationManagerCompat.from(context);
		manager.getClass();
		manager.notify(notiId, notification);
	}

	public final void showPushMessage(Context context, Bundle data) {
		try {
			context.getClass();
			data.getClass();

			String title = data.getString("cn.jpush.android.TITLE");
			String message = data.getString("cn.jpush.android.MESSAGE");
			// Without an explicit id, the current time in milliseconds truncated to int is used.
			// The same value is the intent request code.
			int notiId = data.getInt("cn.jpush.android.NOTIFICATION_ID", (int) System.currentTimeMillis());
			String extra = data.getString("cn.jpush.android.EXTRA");

			String redirectUrl = null;
			// optString returns "" rather than null for a missing redirect_url. So any non-empty
			// extra leads to createLaunchIntent, and "" there becomes the LAUNCH broadcast. Only a
			// missing or empty extra gets the device intent. Malformed extra JSON throws here.
			if (extra != null && extra.length() != 0) {
				redirectUrl = new JSONObject(extra).optString("redirect_url");
			}

			PendingIntent pendingIntent;
			if (redirectUrl == null) {
				pendingIntent = createDeviceIntent(context, data, notiId);
			} else {
				pendingIntent = createLaunchIntent(context, redirectUrl, notiId);
			}

			NotificationChannel channel = createAirQualityChannel(context);
			Notification notification = buildContentNotification(context, pendingIntent, channel.getId(), title, message);
			notification.flags |= 0x10;
			postNotification(context, notiId, notification);
			AnalyticsTracker2.trackPushNotificationReceived(message);
		} catch (Throwable thrown) {
			// Rethrows the original throwable unwrapped, including a checked JSONException,
			// without declaring it.
			throw sneakyThrow(thrown);
		}
	}

	public final void showRemoteMessage(Context context, RemoteMessage.Notification remoteMessage) {
		context.getClass();
		remoteMessage.getClass();

		String title = remoteMessage.getTitle();
		String message = remoteMessage.getBody();
		// These notifications carry an empty device id.
		String cppId = "";

		NotificationChannel channel = createAirQualityChannel(context);
		// The truncated current time is both the notification id and the request code. Two
		// messages in the same millisecond share an id, so the later one replaces the earlier.
		int notiId = (int) System.currentTimeMillis();
		Notification notification = buildContentNotification(context,
				createDeviceIntentWithIds(context, cppId, message, notiId),
				channel.getId(), title, message);
		notification.flags |= 0x10;
		postNotification(context, notiId, notification);
		AnalyticsTracker2.trackPushNotificationReceived(message);
	}

	public final void handleRemoteMessage(Context context, RemoteMessage remoteMessage) {
		context.getClass();
		remoteMessage.getClass();

		Map<String, String> data = remoteMessage.getData();
		data.getClass();

		// alert_url may be absent. createLaunchIntent then falls back to the LAUNCH broadcast.
		String trampolineUrl = data.get("alert_url");
		String title = data.get("title");

		// The title falls back from title to alert_title and then to "Home Air". For example, a
		// missing title with alert_title "Hi" gives "Hi". An alert_title that is present but empty
		// is kept as empty.
		if (title == null || title.length() == 0) {
			title = data.get("alert_title");
			if (title == null) {
				title = "Home Air";
			}
		}

		String message = data.get("alert");
		// The message falls back to alert_body and may still be null.
		if (message == null || message.length() == 0) {
			message = data.get("alert_body");
		}

		int notiId = (int) System.currentTimeMillis();
		PendingIntent pendingIntent;

		// Only the presence of the notification_type key matters, not its value.
		if (data.containsKey("notification_type")) {
			pendingIntent = createLaunchIntent(context, trampolineUrl, notiId);
		} else {
			pendingIntent = createDeviceIntentWithIds(context, "", message, notiId);
		}

		NotificationChannel channel = createAirQualityChannel(context);
		Notification notification = buildContentNotification(context, pendingIntent, channel.getId(), title, message);
		notification.flags |= 0x10;
		postNotification(context, notiId, notification);
		AnalyticsTracker2.trackPushNotificationReceived(message);
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
