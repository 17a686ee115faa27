/*
 * Static helpers used across the app: null-safe checks on strings, collections and arrays, lenient
 * JSON and number parsing, date formatting and parsing, hashing, gzip and Base64 coding,
 * permission and system-state queries, and launching store, browser and email screens. Static
 * methods are called directly, and instance methods are reached through INSTANCE. The static date
 * helpers forward to formatDateInZone or parseDateInZone, which pick a shared formatter by pattern
 * code through getDateFormat and lock it while setting its zone. The formatters and zones are
 * built once at class load and shared by all threads, and appContext is the one mutable static
 * that a method fills and then reuses.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Utils {
   /**
    * Cache for the English-configured context built by getEnglishString; null until that method
    * first runs, after which every call reuses it.
    */
   public static Context appContext;
   /**
    * Single instance through which the static helpers reach instance methods such as
    * formatDateInZone and parseDateInZone.
    */
   public static final Utils INSTANCE = new Utils();
   public static final TimeZone GMT;
   /**
    * Captured once at class load, so formatMillis, formatDate and parseDate keep using this zone
    * even if the device zone changes later.
    */
   public static final TimeZone defaultTimeZone;
   /**
    * These formatters are shared by all callers; SimpleDateFormat keeps mutable state, so
    * formatDateInZone and parseDateInZone lock on the instance before touching it.
    */
   public static final SimpleDateFormat dateTimeFormat;
   public static final SimpleDateFormat minuteFormat;
   public static final SimpleDateFormat hourFormat;
   public static final SimpleDateFormat dayFormat;
   public static final SimpleDateFormat monthFormat;
   public static final SimpleDateFormat hourIsoFormat;
   public static final SimpleDateFormat isoFormat;

   static {
      GMT = TimeZone.getTimeZone("GMT");
      defaultTimeZone = TimeZone.getDefault();
      // The fixed locale keeps the numeric output independent of the device locale, so strings
      // sent to or read from other systems stay stable.
      dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
      minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
      hourFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA);
      dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
      monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
      hourIsoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH", Locale.CHINA);
      // XXX writes the offset with a colon, for example 2024-01-02T03:04:05+08:00, and writes Z
      // when the zone is GMT.
      isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.CHINA);
   }

   public static final boolean isBlankOrNull(String text) {
      // Treats the literal text "null" in any letter case as blank as well, so "NULL" and "Null"
      // return true, which lets the parse helpers turn such values into zero without an exception.
      return TextUtils.isEmpty(text) || kotlin.text.StringsKt.equals("null", text, true);
   }

   public static final boolean isListEmpty(List<?> list) {
      if (list != null) {
         return list.isEmpty();
      }
      return true;
   }

   public static final boolean isMapEmpty(Map<?, ?> map) {
      if (map != null) {
         return map.isEmpty();
      }
      return true;
   }

   public static final boolean isByteArrayEmpty(byte[] bytes) {
      if (bytes != null) {
         return bytes.length == 0;
      }
      return true;
   }

   public static final boolean isIntArrayEmpty(int[] ints) {
      if (ints != null) {
         return ints.length == 0;
      }
      return true;
   }

   public static final boolean isListIndexOutOfRange(List<?> list, int index) {
      // Checks in this order so a negative index or a null list returns true before size() is
      // called; for a list of size 3, index 3 is out of range and index 2 is not.
      return index < 0 || list == null || list.size() <= index;
   }

   public static final boolean isArrayIndexOutOfRange(Object[] array, int index) {
      return index < 0 || array == null || array.length <= index;
   }

   public static final boolean isListNotEmpty(List<?> list) {
      return list != null && !list.isEmpty();
   }

   public static final boolean isWebViewAvailable(Context context) {
      WebView webView;
      try {
         Context applicationContext = context.getApplicationContext();
         // Prefers the application context so the probe holds no reference to an activity;
         // construction throws when no WebView implementation can be loaded, which is the case
         // reported as unavailable.
         webView = new WebView(applicationContext != null ? applicationContext : context);
      } catch (Throwable e) {
         Logger2.logError("Utils", "WebView is unavailable.", e);
         return false;
      }

      try {
         // Only construction decides the result, so a failure to destroy the probe is logged and
         // true is still returned.
         webView.destroy();
      } catch (Throwable e) {
         Logger2.logError("Utils", "Unable to destroy WebView probe.", e);
      }

      return true;
   }

   // True when the given time lies on the local day before today.
   public static final boolean isYesterday(long timeMillis) {
      // Shifts both times by the zone's raw offset, floors each to a whole day of 86400000 ms, and
      // requires the floors to differ by exactly one day; with offset 0, a time on day N-1 at
      // 23:00 against now on day N at 10:00 gives a difference of 86400000 and true, while two
      // days back or any time today gives false.
      int value = TimeZone.getDefault().getRawOffset();
      long localTimeOfNow = System.currentTimeMillis() + (long)value;
      long localTimeOfMidnightOfNow = localTimeOfNow - localTimeOfNow % 86400000L;
      long localTimeOfMidnightOfNowAdjusted = timeMillis + (long)value;
      long localTimeOfMidNightOfGivenTime = localTimeOfMidnightOfNowAdjusted - localTimeOfMidnightOfNowAdjusted % 86400000L;
      long localTimeDiff = localTimeOfMidnightOfNow - localTimeOfMidNightOfGivenTime;
      return localTimeDiff == 86400000L;
   }

   public static void openMarketPage$default(Utils utils, Context context, String overrideUrl, int mask, Object marker) {
      // Kotlin default-argument bridge: bit 2 of mask marks overrideUrl as omitted, in which case
      // null is passed and the store fallback URL is skipped.
      utils.openMarket(context, (mask & 2) != 0 ? null : overrideUrl);
   }

   public static void openCustomTab$default(Utils utils, Context context, String url, boolean trackExit, int mask, Object marker) {
      // Bit 4 of mask marks trackExit as omitted, and an omitted trackExit defaults to true.
      utils.openCustomTab(context, url, (mask & 4) != 0 ? true : trackExit);
   }

   public static final Date parseDateGmt(String dateStr, int pattern) {
      return INSTANCE.parseDateInZone(dateStr, GMT, pattern);
   }

   public static final float parseFloatOrZero(String text) {
      // Blank input returns zero without an exception; other unparsable text such as "abc" is
      // logged and also yields zero.
      if (isBlankOrNull(text)) {
         return 0.0F;
      }
      try {
         return Float.parseFloat(text);
      } catch (Exception e) {
         e.printStackTrace();
         return 0.0F;
      }
   }

   public static final float optFloat(JSONObject object, String key) {
      if (object == null) {
         return 0.0F;
      }
      // opt returns null for a missing key and JSONObject.NULL for an explicit JSON null; both
      // fall through to zero, as does a value of another type such as a boolean or a nested
      // object.
      Object value = object.opt(key);
      if (value != JSONObject.NULL && value != null) {
         if (value instanceof Number) {
            return ((Number)value).floatValue();
         }
         if (value instanceof String) {
            // Numeric strings such as "3.5" are parsed, so numbers sent as quoted text still read
            // as 3.5.
            return parseFloatOrZero((String)value);
         }
      }
      return 0.0F;
   }

   public static final String optString(JSONObject object, String key) {
      return optStringOr(object, key, null);
   }

   public static final String optStringOr(JSONObject object, String key, String defaultValue) {
      if (object == null) {
         return null;
      }
      Object value = object.opt(key);
      if (value != JSONObject.NULL && value != null) {
         // Non-string values are converted with toString, so 12 becomes "12" and a nested object
         // becomes its JSON text.
         return value.toString();
      }
      return defaultValue;
   }

   public static final String stripQuotes(String text) {
      // The length check keeps a lone quote character unchanged; "\"abc\"" becomes abc, while a
      // string quoted on one side only is returned as is.
      if (text.length() >= 2 && kotlin.text.StringsKt.startsWith(text, "\"", false) && kotlin.text.StringsKt.endsWith(text, "\"", false)) {
         return text.substring(1, text.length() - 1);
      } else {
         return text;
      }
   }

   public static final String formatMillis(long date, int pattern) {
      return INSTANCE.formatDateInZone(new Date(date), defaultTimeZone, pattern);
   }

   public static final boolean isAllZero(int[] arr) {
      // An empty array returns false, so true means there is at least one element and every
      // element is zero.
      if (arr.length == 0) {
         return false;
      }
      for (int value : arr) {
         if (value != 0) {
            return false;
         }
      }
      return true;
   }

   public static final String formatDate(Date date, int pattern) {
      return INSTANCE.formatDateInZone(date, defaultTimeZone, pattern);
   }

   public static final String formatMillisGmt(long date, int pattern) {
      return INSTANCE.formatDateInZone(new Date(date), GMT, pattern);
   }

   public static final String userAgent() {
      App app = App.Companion.getInstance();
      // Produces text of the form name/version (Android; Android release; brand model) App
      // channel, reading version and channel from the running App instance.
      String userAgent = "HomeCare/" + app.getVersionName() + " (Android; Android " + Build.VERSION.RELEASE + "; " + Build.BRAND + " " + Build.MODEL + ')';
      userAgent = userAgent + " App " + app.getChannel();
      return userAgent;
   }

   /**
    * Base64 flag 2 is NO_WRAP, so the signature is one line. Key and message are UTF-8, and null
    * is returned if the algorithm or key is rejected (an empty key is rejected too).
    */
   public static final String hmacSha1Base64(String message, String apiKey) {
      try {
         SecretKeySpec key = new SecretKeySpec(apiKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1");
         Mac shaHMAC = Mac.getInstance("HmacSHA1");
         shaHMAC.init(key);
         byte[] data = message.getBytes(StandardCharsets.UTF_8);
         shaHMAC.update(data);
         // doFinal computes the MAC over everything passed to update and resets the Mac, which is
         // created fresh on each call anyway.
         return Base64.encodeToString(shaHMAC.doFinal(), Base64.NO_WRAP);
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      } catch (InvalidKeyException | IllegalArgumentException e) {
         e.printStackTrace();
      }

      return null;
   }

   public final boolean isAppInForeground(Context context) {
      ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
      // Looks at up to 100 tasks and returns true when the app's package appears as either the top
      // or the base activity of any of them, so a task that was started from the app also counts.
      for (ActivityManager.RunningTaskInfo runningTaskInfo : activityManager.getRunningTasks(100)) {
         ComponentName topActivity = runningTaskInfo.topActivity;
         if (Intrinsics.areEqual("com.philips.ph.homecare", topActivity != null ? topActivity.getPackageName() : null)) {
            return true;
         }
         ComponentName baseActivity = runningTaskInfo.baseActivity;
         if (Intrinsics.areEqual("com.philips.ph.homecare", baseActivity != null ? baseActivity.getPackageName() : null)) {
            return true;
         }
      }
      return false;
   }

   public final boolean isAppOnTop(Context context) {
      ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
      // Asks only for the first task and checks only its top activity, which is stricter than
      // isAppInForeground.
      List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
      if (taskInfoList == null) {
         return false;
      }
      if (taskInfoList.size() > 0) {
         ComponentName topActivity = taskInfoList.get(0).topActivity;
         if (Intrinsics.areEqual("com.philips.ph.homecare", topActivity != null ? topActivity.getPackageName() : null)) {
            return true;
         }
      }
      return false;
   }

   public final boolean isBluetoothEnabled() {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      // A null default adapter means the device has no Bluetooth, which is reported as disabled.
      return adapter != null && adapter.isEnabled();
   }

   public final boolean containsSupportedModel(ArrayList<DeviceContext> models) {
      if (models == null) {
         return false;
      }
      // Matching is exact and case-sensitive on modelId; the method returns true as soon as one
      // device in the list matches and false for a null or empty list.
      List<String> legalModelList = Arrays.asList(new String[]{"AC4550/10", "AC4552/00", "AC4556/00", "AC4558/00", "AC4550/50", "AC4558/50", "AC4558/31", "AC4558/80"});
      Iterator<DeviceContext> iterator = models.iterator();
      while (iterator.hasNext()) {
         DeviceContext model = iterator.next();
         if (legalModelList.contains(model.modelId)) {
            return true;
         }
      }
      return false;
   }

   public final boolean isLocationEnabled2(Context context) {
      LocationManager lm = (LocationManager)context.getApplicationContext().getSystemService("location");
      // Reads the system-wide location setting, not whether this app holds a location permission.
      return lm.isLocationEnabled();
   }

   public final boolean isDeviceStateReport(Appliance appliance) {
      // True when the appliance is an instance of any of the seven listed types; null matches none
      // of them and gives false.
      return appliance instanceof ConnectedDeviceState || appliance instanceof IdleDeviceState || appliance instanceof PairingDeviceState || appliance instanceof PumaModel || appliance instanceof FilteredAppliance || appliance instanceof BaseAppliance3 || appliance instanceof UpdatingDeviceState;
   }

   public final String md5Hex(String message) {
      if (message == null) {
         return null;
      }
      try {
         MessageDigest md = MessageDigest.getInstance("MD5");
         // The message is encoded as UTF-8 before hashing, and the 16-byte digest becomes a
         // 32-character lowercase hex string through toHexString.
         byte[] hash = md.digest(message.getBytes(StandardCharsets.UTF_8));
         return isByteArrayEmpty(hash) ? null : toHexString(hash);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public final void openMarket(Context context, String overrideUrl) {
      try {
         Intent intent = new Intent("android.intent.action.VIEW");
         // NEW_TASK is set because the context may not be an activity, and starting an activity
         // from another context requires it.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.setData(Uri.parse("market://details?id=com.philips.ph.homecare"));
         // Tries the store scheme first; only if no installed app can handle it, and overrideUrl
         // is not empty, the same intent is reused with that URL, otherwise nothing is opened.
         if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
         } else if (overrideUrl != null && overrideUrl.length() != 0) {
            intent.setData(Uri.parse(overrideUrl));
            context.startActivity(intent);
         }
      } catch (ActivityNotFoundException e) {
         e.printStackTrace();
      }
   }

   public final void openUrl(Context context, String url) {
      // With Chrome present, the URL opens in a custom tab without exit tracking; otherwise it
      // goes to whatever app handles a plain view intent.
      if (this.isChromeInstalled(context)) {
         this.openCustomTab(context, url, false);
      } else {
         this.openUrlWithIntent(context, url);
      }
   }

   public final void openUrlWithIntent(Context context, String url) {
      if (TextUtils.isEmpty(url)) {
         return;
      }

      try {
         Uri uri = Uri.parse(url);
         Intent intent = new Intent("android.intent.action.VIEW", uri);
         // An activity context starts the target in its own task, while any other context needs
         // NEW_TASK or startActivity throws.
         if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         }

         context.startActivity(intent);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void openCustomTab(Context context, String url, boolean trackExit) {
      if (TextUtils.isEmpty(url)) {
         return;
      }

      if (trackExit) {
         // Tracking happens before the launch, so the exit link is recorded even if opening the
         // tab then fails.
         AnalyticsTracker2.trackExitLink(url);
      }

      try {
         // Reads colorPrimary from the context's theme, falling back to 0 when the theme does not
         // define it; the TypedArray is recycled straight after the read because it is a pooled
         // resource.
         TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.colorPrimary});
         int colorPrimary = typedArray.getColor(0, 0);
         typedArray.recycle();
         CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
         builder.addDefaultShareMenuItem();
         builder.enableUrlBarHiding();
         builder.setShowTitle(true);
         builder.setToolbarColor(colorPrimary);
         builder.setNavigationBarColor(colorPrimary);
         builder.setColorScheme(0);
         CustomTabsIntent intent = builder.build();
         // Same rule as openUrlWithIntent: the flag is needed only when the context is not an
         // activity.
         if (!(context instanceof Activity)) {
            intent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         }

         intent.launchUrl(context, Uri.parse(url));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final Date parseDate(String dateStr, int pattern) {
      return this.parseDateInZone(dateStr, defaultTimeZone, pattern);
   }

   public final Date parseDateInZone(String dateStr, TimeZone zone, int pattern) {
      // Empty input returns null without touching the formatter; text that does not match the
      // chosen pattern also returns null after the exception is logged.
      if (TextUtils.isEmpty(dateStr)) {
         return null;
      }
      try {
         SimpleDateFormat formatter = this.getDateFormat(pattern);
         // setTimeZone and parse must happen under one lock on the shared formatter, otherwise
         // another thread could change its zone between the two calls and the text would be read
         // in the wrong zone.
         synchronized (formatter) {
            formatter.setTimeZone(zone);
            return formatter.parse(dateStr);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public final boolean hasFineLocationPermission(Context context) {
      return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
   }

   public final boolean hasBluetoothOrLocationPermission(Context context) {
      // Below API 31 either fine or coarse location is enough, while from 31 on both the Bluetooth
      // connect and scan permissions must be granted.
      if (Build.VERSION.SDK_INT < 31) {
         return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
      } else {
         return ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED;
      }
   }

   public final int parseIntOrZero(String text) {
      if (isBlankOrNull(text)) {
         return 0;
      }
      try {
         // Accepts only a plain integer; "3.5" or "12abc" is logged and gives zero, and a blank or
         // "null" value gives zero without an exception.
         return Integer.parseInt(text);
      } catch (Exception e) {
         e.printStackTrace();
         return 0;
      }
   }

   public final boolean hasCameraPermission(Context context) {
      return ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
   }

   public final boolean isChromeInstalled(Context context) {
      try {
         PackageManager pm = context.getPackageManager();
         // getPackageInfo throws NameNotFoundException for a package that is not installed, which
         // reaches the catch and returns false.
         if (pm.getPackageInfo("com.android.chrome", 0) == null) {
            return pm.getPackageInfo("com.google.android.apps.chrome", 0) == null;
         }
         return true;
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         return false;
      }
   }

   public final float optFloatOr(JSONObject object, String key, float defaultValue) {
      if (object == null) {
         return 0.0F;
      }
      Object value = object.opt(key);
      if (value != JSONObject.NULL && value != null) {
         // Same conversion as optFloat, but a missing key or JSON null returns defaultValue
         // instead of zero, while an unparsable string still gives zero.
         if (value instanceof Number) {
            return ((Number)value).floatValue();
         }
         if (value instanceof String) {
            return parseFloatOrZero((String)value);
         }
      }
      return defaultValue;
   }

   public final boolean hasLocalNetworkPermission(Context context) {
      // Versions below API 37 are treated as granted without a check.
      if (Build.VERSION.SDK_INT < 37) {
         return true;
      }
      return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_LOCAL_NETWORK") == PackageManager.PERMISSION_GRANTED;
   }

   public final boolean hasLocationPermission(Context context) {
      return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
   }

   public final String gzipBase64(String text) {
      String returnVal = null;
      GZIPOutputStream gzipOutputStream = null;
      ByteArrayOutputStream byteArrayOutputStream = null;

      try {
         byteArrayOutputStream = new ByteArrayOutputStream();
         // The gzip stream writes into the in-memory buffer, so the buffer's bytes are only
         // complete after finish below.
         gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
         byte[] strByteArray = text.getBytes(StandardCharsets.UTF_8);
         gzipOutputStream.write(strByteArray);
         gzipOutputStream.flush();
         // finish writes the gzip trailer; taking the bytes before this would produce a stream
         // that cannot be decompressed.
         gzipOutputStream.finish();
         byteArrayOutputStream.flush();
         // Base64.DEFAULT breaks the output into lines, and gunzipBase64 decodes with the same
         // flag so it accepts those line breaks; an IOException leaves the result null.
         returnVal = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            if (gzipOutputStream != null) {
               gzipOutputStream.close();
            }

            if (byteArrayOutputStream != null) {
               byteArrayOutputStream.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return returnVal;
   }

   public final void sendFeedbackEmail(String subject, String body, Activity activity) {
      // A null or empty body sends nothing and shows nothing.
      if (body != null && body.length() != 0) {
         try {
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("mailto:"));
            String[] sendTo = new String[]{"feedback+debug@support.example", "developer@support.example"};
            intent.putExtra("android.intent.extra.EMAIL", sendTo);
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            // The body is read as HTML, so tags such as <br> become formatting in the mail text.
            intent.putExtra("android.intent.extra.TEXT", Html.fromHtml(body));
            activity.startActivity(intent);
         } catch (ActivityNotFoundException e) {
            ToastUtil.Companion toast = ToastUtil.Companion;
            String message = activity.getString(R.string.open_email_fail);
            toast.show(message, toast.getDefaultDuration());
         }
      }
   }

   public final Context withLocale(Context context, Locale locale) {
      Configuration configuration = context.getResources().getConfiguration();
      // Forcing fontScale to 1.0 makes text in the returned context ignore the user's font size
      // setting, along with switching its locale.
      configuration.fontScale = 1.0F;
      configuration.setLocales(new LocaleList(locale));
      return context.createConfigurationContext(configuration);
   }

   public final ArrayList<Float> toFloatList(ArrayList<?> list) {
      if (list == null) {
         return null;
      }
      ArrayList<Float> result = new ArrayList<>();
      Iterator<?> iterator = list.iterator();
      while (iterator.hasNext()) {
         Object item = iterator.next();
         // Each element must be a numeric string: another type throws ClassCastException, text
         // such as "x" throws NumberFormatException, and neither is caught here.
         result.add(Float.valueOf((String)item));
      }
      return result;
   }

   public final String gunzipBase64(String base64String) {
      String returnVal = null;
      ByteArrayOutputStream byteArrayOutputStream = null;
      ByteArrayInputStream byteArrayInputStream = null;
      GZIPInputStream gzipInputStream = null;

      try {
         byteArrayOutputStream = new ByteArrayOutputStream();
         // Decodes the Base64 text produced by gzipBase64 back to gzip bytes before inflating
         // them.
         byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
         byteArrayInputStream = new ByteArrayInputStream(bytes);
         gzipInputStream = new GZIPInputStream(byteArrayInputStream);
         byte[] buffer = new byte[65536];

         int count;
         // Reads the inflated data in 64 KiB chunks until read returns -1 at the end of the
         // stream, appending only the bytes actually read each time.
         while((count = gzipInputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, count);
         }

         byteArrayOutputStream.flush();
         // toString decodes the bytes with the platform default charset, which is UTF-8 on
         // Android, matching the UTF-8 encoding used in gzipBase64.
         returnVal = byteArrayOutputStream.toString();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            if (byteArrayOutputStream != null) {
               byteArrayOutputStream.close();
            }

            if (gzipInputStream != null) {
               gzipInputStream.close();
            }

            if (byteArrayInputStream != null) {
               byteArrayInputStream.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return returnVal;
   }

   public final int rssiToBars(int rssi) {
      int bars = 1;
      // Above -50 dBm stays at 1; -55 gives 2, -65 gives 3, and -70 or lower gives 4. Each
      // boundary value falls into the higher bar count, so -60 gives 3.
      if (rssi <= -50 && -60 < rssi) {
         bars = 2;
      } else if (rssi <= -60 && -70 < rssi) {
         bars = 3;
      } else if (rssi <= -70) {
         bars = 4;
      }

      return bars;
   }

   public final String toHexString(byte[] byteArray) {
      StringBuilder hexString = new StringBuilder();
      for (byte b : byteArray) {
         // Masking with 255 turns the signed byte into 0 to 255, so -1 becomes ff; values below 16
         // get a leading zero, so 5 becomes 05 and every byte adds exactly two characters.
         String hex = Integer.toHexString(b & 255);
         if (hex.length() < 2) {
            hexString.append(0);
         }

         hexString.append(hex);
      }

      return hexString.toString();
   }

   public final String formatDateGmt(Date date, int pattern) {
      return this.formatDateInZone(date, GMT, pattern);
   }

   public final String formatDateInZone(Date date, TimeZone zone, int pattern) {
      if (date == null) {
         // A null date yields an empty string, not null.
         return "";
      }
      SimpleDateFormat formatter = this.getDateFormat(pattern);
      // The lock keeps the zone set here in place until format has run, since other threads share
      // the same formatter.
      synchronized (formatter) {
         formatter.setTimeZone(zone);
         return formatter.format(date);
      }
   }

   // Formats hour and minute as HH:mm, or in the locale's 12-hour form when the system is not set to 24-hour time.
   public final String formatTime(int hour, int minute) {
      // Checks the 24-hour setting against the App instance, not a caller's context; for example,
      // 9 and 5 become 09:05.
      if (android.text.format.DateFormat.is24HourFormat(App.Companion.getInstance())) {
         return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
      }
      String formatted;
      try {
         // Only hour and minute of this date are printed, so the year, month and day passed here
         // do not matter.
         Date date = new Date(0, 0, 0, hour, minute);
         Locale locale = Locale.getDefault();
         // Chinese puts the AM/PM marker before the time; other locales put it after, as in 09:05
         // AM.
         SimpleDateFormat formatter = Intrinsics.areEqual("zh", locale.getLanguage()) ? new SimpleDateFormat("a hh:mm", locale) : new SimpleDateFormat("hh:mm a", locale);
         formatted = formatter.format(date);
      } catch (Exception e) {
         e.printStackTrace();
         // If formatting fails, the 24-hour form is returned instead.
         formatted = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
      }
      return formatted;
   }

   // 0: date time, 1: minute, 2: hour, 3: day, 4: month, 5: ISO 8601; anything else: day.
   public final SimpleDateFormat getDateFormat(int pattern) {
      switch(pattern) {
      case 0:
         return dateTimeFormat;
      case 1:
         return minuteFormat;
      case 2:
         return hourFormat;
      case 3:
         return dayFormat;
      case 4:
         return monthFormat;
      case 5:
         return isoFormat;
      default:
         // Codes outside 0 to 5 fall back to the day format rather than failing.
         return dayFormat;
      }
   }

   public final String getCountryCode() {
      TelephonyManager manager = (TelephonyManager)App.Companion.getInstance().getSystemService("phone");
      // Tries the network country first, then the SIM country, both upper-cased with the root
      // locale so the result does not depend on the device language.
      String cc = manager.getNetworkCountryIso();
      if (!TextUtils.isEmpty(cc)) {
         return cc.toUpperCase(Locale.ROOT);
      }
      String mccCountry = manager.getSimCountryIso();
      if (!TextUtils.isEmpty(mccCountry)) {
         return mccCountry.toUpperCase(Locale.ROOT);
      }
      // The locale country needs no case change here; when even that is empty, the US country code
      // is returned.
      String country = Locale.getDefault().getCountry();
      if (!TextUtils.isEmpty(country)) {
         return country;
      }
      return Locale.US.getCountry();
   }

   public final String getEnglishString(Context context, int stringResId) {
      // Once cached, the English context is reused for every later call, so the context argument
      // only matters on the first call.
      Context englishContext = appContext;
      if (englishContext == null) {
         Configuration config = new Configuration();
         config.setLocale(Locale.ENGLISH);
         englishContext = context.createConfigurationContext(config);
         appContext = englishContext;
      }

      return englishContext.getResources().getString(stringResId);
   }

   public final int lengthOf(JSONArray array) {
      // A null array counts as length zero.
      return array != null ? array.length() : 0;
   }

   public final String deviceInfo() {
      // Uses the default locale for formatting and puts two spaces before the brand.
      return String.format("Android %s (%s)  %s %s", Build.VERSION.RELEASE, Build.VERSION.SDK, Build.BRAND, Build.MODEL);
   }

   public final View inflateLayout(Context context, int layoutId) {
      LayoutInflater llf = (LayoutInflater)context.getSystemService("layout_inflater");
      // Inflating with no parent drops the layout parameters declared on the layout's root
      // element.
      return llf.inflate(layoutId, null);
   }

   public final View inflateLayoutInto(Context context, ViewGroup parent, int layoutId) {
      LayoutInflater llf = (LayoutInflater)context.getSystemService("layout_inflater");
      // Passing the parent lets the root's layout parameters be applied, while false leaves
      // attaching the view to the caller.
      return llf.inflate(layoutId, parent, false);
   }

   public final boolean isInWifiRange(int value) {
      boolean inRange = false;
      // True only for values from 2401 to 2499 inclusive; 2400 and 2500 both give false.
      if (2401 <= value) {
         if (value < 2500) {
            inRange = true;
         }
      }

      return inRange;
   }
}
