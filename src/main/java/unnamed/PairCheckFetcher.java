/*
 * Runs two kinds of pairing checks for a listener. The first is a background fetch of tips,
 * reported through onAllChecked. The second is a set of per-device checks started on a shared
 * pool, each reported through onDeviceChecked. release stops both, shuts the pool down and clears
 * the listener, so results that arrive later are dropped by the listener null checks.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.philips.ph.homecare.App;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PairCheckFetcher implements PairingSetup {
   public ExecutorService executor;
   public DeviceCallback callback;
   public ArrayList devices;
   public PairCheckListener listener;
   public FetchTask fetchTask;
   public Context context;
   // The host is the backend's setting, "homecare.backend.url" (a system property), by default a
   // service on this machine; the paths stay.
   public final String host = System.getProperty("homecare.backend.url", "http://localhost:8095");
   public final String cnUrl = host + "/app/brand/pair_check/cn_en.json";
   public final String rowUrl = host + "/app/brand/pair_check/row_en.json";
   /**
    * The two %s slots take a prefix and a language: prefix "row" with language "en" gives host +
    * "/app/brand/pair_check/row_en.json".
    */
   public final String localeUrlPattern = host + "/app/brand/pair_check/%s_%s.json";

   public PairCheckFetcher(Context context, PairCheckListener listener) {
      this.context = context;
      this.listener = listener;
   }

   @Override
   public void release() {
      this.cancelFetch();
      this.detachDevices();
      if (this.executor != null) {
         this.executor.shutdown();
         this.executor = null;
      }

      this.callback = null;
      this.context = null;
      this.listener = null;
   }

   public void cancelFetch() {
      // Only a live task is cancelled, with interruption. The field is cleared in every case so
      // that startFetch can begin again.
      if (this.fetchTask != null && !this.fetchTask.isCancelled() && this.fetchTask.getStatus() != AsyncTask.Status.FINISHED) {
         this.fetchTask.cancel(true);
      }

      this.fetchTask = null;
   }

   public void startFetch() {
      // A new task starts only when none exists or the last one was cancelled or finished, so
      // repeated calls while one runs do nothing.
      if (this.fetchTask == null || this.fetchTask.isCancelled() || this.fetchTask.getStatus() == AsyncTask.Status.FINISHED) {
         this.fetchTask = new FetchTask();
         this.fetchTask.execute();
      }
   }

   public void attachDevices(ArrayList devices) {
      this.devices = devices;
      if (this.executor == null) {
         // The first list attached fixes the pool size and later lists reuse the pool.
         // Executors.newFixedThreadPool rejects an empty first list with IllegalArgumentException.
         this.executor = Executors.newFixedThreadPool(devices.size());
      }

      if (this.callback == null) {
         // One callback is shared by every device and is kept across reattachment until release.
         this.callback = new DeviceCallback();
      }

      Iterator iterator = devices.iterator();

      while(iterator.hasNext()) {
         ConnectionCheckGroup device = (ConnectionCheckGroup)iterator.next();
         device.start(this.executor, this.callback);
      }

   }

   public void detachDevices() {
      if (this.devices != null) {
         Iterator iterator = this.devices.iterator();

         while(iterator.hasNext()) {
            ConnectionCheckGroup device = (ConnectionCheckGroup)iterator.next();
            device.cancel();
         }

         // Clearing the list makes a second detach a no-op.
         this.devices = null;
      }

   }

   public interface PairCheckListener {
      void onDeviceChecked(ConnectionCheckGroup group);

      void onAllChecked(ArrayList devices);
   }

   public class FetchTask extends AsyncTask<Void, Void, PairCheckResponse> {
      public FetchTask() {
      }

      @Override
      public PairCheckResponse doInBackground(Void... voids) {
         CloudApi cloudApi = CloudApi.getInstance(PairCheckFetcher.this.context);
         App app = App.Companion.getInstance();
         String lang = app.getLanguageCode();
         String region = app.getRegionCode();
         PairCheckResponse defResp;
         String url;
         // An empty region requests the file with an empty prefix, such as "_en.json" for language
         // "en", and falls back to the cn_en file. Any other region uses the "row" prefix, with
         // rowUrl as the fallback.
         if ("".equals(region)) {
            url = String.format(localeUrlPattern, "", lang);
            defResp = cloudApi.fetchTips(url);
            if (!defResp.isSuccess()) {
               defResp = cloudApi.fetchTips(cnUrl);
            }
         } else {
            url = String.format(localeUrlPattern, "row", lang);
            defResp = cloudApi.fetchTips(url);
            if (!defResp.isSuccess()) {
               defResp = cloudApi.fetchTips(rowUrl);
            }
         }

         return defResp;
      }

      @Override
      public void onPostExecute(PairCheckResponse tipList) {
         // A listener cleared by release stops delivery.
         if (PairCheckFetcher.this.listener != null && !this.isCancelled()) {
            PairCheckFetcher.this.listener.onAllChecked(tipList.devices);
         }

      }
   }

   public class DeviceCallback implements ConnectionCheckGroup.CompletionListener {
      public DeviceCallback() {
      }

      @Override
      public void check(ConnectionCheckGroup data) {
         if (PairCheckFetcher.this.listener != null) {
            PairCheckFetcher.this.listener.onDeviceChecked(data);
         }

      }
   }
}
