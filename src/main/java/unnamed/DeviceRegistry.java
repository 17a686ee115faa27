/*
 * Lazily builds and hands out the app's device back ends: the local appliance store, the
 * DeviceManager, the cloud sync client, the account-service client and the PdaClient. The store,
 * DeviceManager and PdaClient are built with this registry's storage and serviceClient.
 * getAllItems and findItem search these back ends in a fixed order and consult the PdaClient only
 * once it exists. The nested AuthenticationProvider gives the PdaClient access and ID tokens as
 * RxJava Singles. It returns the stored account's token while it is fresh and otherwise refreshes
 * it. Companion.getInstance keeps one shared registry.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bravotia.oneid.OneIdAuth;
import com.bravotia.oneid.PHAccount;
import com.philips.cdp.registration.LoginService;
import com.philips.cdp.registration.URManager;
import com.philips.platform.appinfra.AppInfraFactory;
import com.philips.cl.daconnect.authentication.models.AccessToken;
import com.philips.cl.daconnect.authentication.models.IdToken;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.AccountBean;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Objects;

public final class DeviceRegistry {
   /**
    * Holds the registry that Companion.getInstance creates on its first call.
    */
   public static DeviceRegistry instance;
   public static final Companion Companion = new Companion(null);
   /**
    * Broadcast action that emitError sends each time a token cannot be obtained.
    */
   public static final String ACCOUNT_TOKEN_FAILED_ACTION = "com.philips.ph.homecare.ACCOUNT_TOKEN_FAILED";
   /**
    * storage and serviceClient are made once, in the constructor, and passed to the back ends this
    * registry creates.
    */
   public DeviceBridge storage;
   public DeviceInfoProvider serviceClient;
   /**
    * oneIdConfig and oneIdAuth stay null until getOneIdAuth first runs.
    */
   public OneIdConfig oneIdConfig;
   private OneIdAuth oneIdAuth;
   /**
    * Stays null until getAuthProvider runs, and getAllItems and findItem skip it while it is null.
    */
   public PdaClient authProvider;
   /**
    * Set only when getMainService has to create the DeviceManager, from the region check on the
    * app's region code.
    */
   public boolean legacyEnvironment;

   public DeviceRegistry(DefaultConstructorMarker marker) {
      this();
   }

   /**
    * The constructor builds only storage and serviceClient, and every back end is created later,
    * on first request.
    */
   public DeviceRegistry() {
      App app = App.Companion.getInstance();
      // Logging is always enabled, with debug mode on only for the app's first launch.
      Logger.setEnabled(true);
      Logger.setDebugMode(app.isFirstLaunch());
      this.storage = new DeviceBridge();
      this.serviceClient = new DeviceInfoProvider();
   }

   public static void logMessage(String message) {
      AnalyticsTracker2.trackError(message);
   }

   public final ArrayList getAllItems() {
      ArrayList items = new ArrayList();
      App app = App.Companion.getInstance();
      DeviceManager deviceManager = this.getMainService(app);
      // Local appliances come first, then the DeviceManager's devices, then the PdaClient's
      // appliances.
      items.addAll(this.getRecordStore(app).getAppliances());
      items.addAll(deviceManager.getDevices());
      if (this.authProvider != null) {
         AccountBean userInfo = app.getUserInfo();
         // PdaClient appliances are added only when user info exists and has not expired; null or
         // expired info leaves them out.
         if (userInfo != null && !userInfo.isExpired()) {
            PdaClient client = this.authProvider;
            client.getClass();
            items.addAll(client.getAppliances());
         }
      }

      return items;
   }

   public final Appliance findItem(String id) {
      if (id == null) {
         return null;
      }
      App app = App.Companion.getInstance();
      // The lookup order matches getAllItems, and the first hit wins. Unlike the list, the
      // PdaClient lookup has no user-info check, and no hit anywhere gives null.
      BaseAppliance3 localAppliance = this.getRecordStore(app).getApplianceById(id);
      if (localAppliance != null) {
         return localAppliance;
      }
      Device2 device = this.getMainService(app).findDevice(id);
      if (device != null) {
         return device;
      }
      PdaClient client = this.authProvider;
      if (client != null) {
         client.getClass();
         PdaAppliance pdaAppliance = client.findAppliance(id);
         if (pdaAppliance != null) {
            return pdaAppliance;
         }
      }

      return null;
   }

   public final DeviceManager getMainService(Context context) {
      DeviceManager manager = DeviceManager.getInstance();
      // The region decides the settings only when no DeviceManager exists yet; an existing manager
      // is returned as it is.
      if (manager == null) {
         this.legacyEnvironment = AirApplianceUtils.isChinaRegion(App.Companion.getInstance().getRegionCode());
         if (this.legacyEnvironment) {
            manager = DeviceManager.create(context, new AppSettings3(), this.storage, this.serviceClient);
         } else {
            manager = DeviceManager.create(context, new AppSettings2(), this.storage, this.serviceClient);
         }
      }

      manager.getClass();
      return manager;
   }

   public final PdaClient getAuthProvider() {
      PdaClient client = this.authProvider;
      if (client == null) {
         App app = App.Companion.getInstance();
         String environment = AppPreferences.getInstance().getDaEnvironment();
         // The stored environment picks the config: "Testing" gives TestingConfig, "Staging" gives
         // StagingConfig, and any other value, null included, gives ProductionConfig.
         // Intrinsics.areEqual compares nulls without throwing.
         AppConfig config = Intrinsics.areEqual("Testing", environment) ? (AppConfig) new TestingConfig() : (Intrinsics.areEqual("Staging", environment) ? (AppConfig) new StagingConfig() : (AppConfig) new ProductionConfig());
         // The client gets a new AuthenticationProvider, whose token refreshes go through this
         // registry's getOneIdAuth.
         client = this.authProvider = new PdaClient(app, Objects.requireNonNull(this.serviceClient), Objects.requireNonNull(this.storage), new AuthenticationProvider(), config);
      }

      client.getClass();
      return client;
   }

   public final BaseAppliance3 findAccount(String id) {
      if (id == null) {
         return null;
      }
      App app = App.Companion.getInstance();
      // Unlike findItem, this searches only the local appliance store.
      return this.getRecordStore(app).getApplianceById(id);
   }

   public final ApplianceManager getRecordStore(Context context) {
      // An existing store from peekInstance is reused; only when there is none is getInstance
      // called with this registry's storage and serviceClient.
      ApplianceManager manager = ApplianceManager.peekInstance();
      if (manager == null) {
         manager = ApplianceManager.getInstance(context, this.storage, this.serviceClient);
      }

      manager.getClass();
      return manager;
   }

   public final MxchipCloudClient getSyncClient(Application application) {
      MxchipCloudClient client = MxchipCloudClient.getInstance();
      if (client == null) {
         MxchipCloudClient created = MxchipCloudClient.init(application, this.storage);
         // The log listener is set only on a client created here, and it sends the client's
         // messages to logMessage and so to AnalyticsTracker2.trackError.
         created.setLogListener(DeviceRegistry::logMessage);
         return created;
      }

      return client;
   }

   public final OneIdAuth getOneIdAuth() {
      OneIdConfig config = this.oneIdConfig;
      if (config == null) {
         // The config is created first because the auth object is built from it.
         config = new OneIdConfig();
         this.oneIdConfig = config;
      }

      OneIdAuth auth = this.oneIdAuth;
      if (auth == null) {
         auth = new OneIdAuth(Objects.requireNonNull(config));
         this.oneIdAuth = auth;
      }

      auth.getClass();
      return auth;
   }

   public static final String access$getACCOUNT_TOKEN_FAILED_ACTION$cp() {
      return ACCOUNT_TOKEN_FAILED_ACTION;
   }

   public static DeviceRegistry getInstance() {
      return Companion.getInstance();
   }

   public static final DeviceRegistry access$getInstance$cp() {
      return instance;
   }

   public static final void access$setInstance$cp(DeviceRegistry registry) {
      instance = registry;
   }

   public final class AuthenticationProvider implements PdaClient.AuthRefreshProvider {
      /**
       * When true, the next token request skips the stored token and refreshes. refreshAccessToken
       * sets it, and each refresh attempt clears it before starting.
       */
      public boolean refreshing;

      public static final boolean access$getRefreshing(AuthenticationProvider provider) {
         return provider.refreshing;
      }

      public static final void access$emitError(AuthenticationProvider provider, String message, SingleObserver observer) {
         provider.emitError(message, observer);
      }

      public static final void access$setRefreshing(AuthenticationProvider provider, boolean refreshing) {
         provider.refreshing = refreshing;
      }

      @Override
      public synchronized void setRefreshing(boolean refreshing) {
         this.refreshing = refreshing;
      }

      // Reports the failure through a broadcast and fails the observer.
      public final void emitError(String message, SingleObserver observer) {
         Logger2.logWarning("AuthenticationProvider", message);
         // Receivers of the token-failed action hear of the failure before the observer does.
         Intent intent = new Intent(DeviceRegistry.Companion.getTokenFailedAction());
         App.Companion.getInstance().sendBroadcast(intent);
         // onSubscribe with an already-disposed Disposable comes first, as SingleObserver
         // requires, and then onError with a RuntimeException carrying the message.
         observer.onSubscribe(Disposable.disposed());
         observer.onError(new RuntimeException(message));
      }

      @Override
      public Single getAccessToken() {
         Logger.logDebug("AuthenticationProvider", "AccessToken");
         final DeviceRegistry registry = DeviceRegistry.this;
         // The work runs on each subscription, so every subscriber reads the current preferences
         // and user info afresh.
         return new Single() {
            @Override
            public void subscribeActual(SingleObserver observer) {
               observer.getClass();
               // When the fakeEmpty preference is set, the request fails just as if no account
               // were stored.
               boolean fakeEmpty = AppPreferences.getInstance().isV3InAppNotifyEnabled();
               AccountBean userInfo = App.Companion.getInstance().getUserInfo();
               PHAccount account;
               if (userInfo != null) {
                  account = userInfo.toPhAccount();
               } else {
                  account = null;
               }

               Logger.logDebug("AuthenticationProvider", "AccessToken, UDIFakeEmpty = " + fakeEmpty + ", Profile = " + account);
               if (!fakeEmpty && account != null) {
                  // The stored token is returned directly only when no refresh was asked for and
                  // the account is not expiring soon; otherwise the token is refreshed.
                  if (!AuthenticationProvider.access$getRefreshing(AuthenticationProvider.this) && !account.isExpiringSoon()) {
                     observer.onSubscribe(Disposable.disposed());
                     String token = account.accessToken;
                     token.getClass();
                     observer.onSuccess(new AccessToken(token));
                     return;
                  }
                  // The flag is cleared before the refresh starts, so one refreshAccessToken call
                  // forces one refresh. The result or failure arrives later through
                  // AccessTokenRefreshCallback.
                  AuthenticationProvider.access$setRefreshing(AuthenticationProvider.this, false);
                  registry.getOneIdAuth().refreshToken(account, new AccessTokenRefreshCallback(AuthenticationProvider.this, observer, account));
                  return;
               }
               // Reached when fakeEmpty is set or no user info is stored.
               AuthenticationProvider.access$emitError(AuthenticationProvider.this, "Failed to get Token", observer);
            }
         };
      }

      /** Called after a 401: the token that follows comes from a refresh. */
      @Override
      public Single refreshAccessToken() {
         // Setting the flag at call time makes the next subscription to either token Single
         // refresh, even when the stored token is fresh.
         setRefreshing(true);
         return getAccessToken();
      }

      @Override
      public Single getIdToken() {
         Logger.logDebug("AuthenticationProvider", "IdToken");
         final DeviceRegistry registry = DeviceRegistry.this;
         // Follows the same flow as getAccessToken, sharing its refreshing flag, but delivers the
         // account's ID token and completes a refresh through IdTokenRefreshCallback.
         return new Single() {
            @Override
            public void subscribeActual(SingleObserver observer) {
               observer.getClass();
               boolean fakeEmpty = AppPreferences.getInstance().isV3InAppNotifyEnabled();
               AccountBean userInfo = App.Companion.getInstance().getUserInfo();
               PHAccount account;
               if (userInfo != null) {
                  account = userInfo.toPhAccount();
               } else {
                  account = null;
               }

               Logger.logDebug("AuthenticationProvider", "IdToken, UDIFakeEmpty = " + fakeEmpty + ", Profile = " + account);
               if (!fakeEmpty && account != null) {
                  if (!AuthenticationProvider.access$getRefreshing(AuthenticationProvider.this) && !account.isExpiringSoon()) {
                     observer.onSubscribe(Disposable.disposed());
                     String token = account.idToken;
                     token.getClass();
                     observer.onSuccess(new IdToken(token));
                     return;
                  }
                  AuthenticationProvider.access$setRefreshing(AuthenticationProvider.this, false);
                  registry.getOneIdAuth().refreshToken(account, new IdTokenRefreshCallback(AuthenticationProvider.this, observer, account));
                  return;
               }
               AuthenticationProvider.access$emitError(AuthenticationProvider.this, "Failed to get Token", observer);
            }
         };
      }
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final String getTokenFailedAction() {
         return DeviceRegistry.access$getACCOUNT_TOKEN_FAILED_ACTION$cp();
      }

      public final DeviceRegistry getInstance() {
         // The registry is created on the first call, and the same instance is returned
         // afterwards.
         if (DeviceRegistry.access$getInstance$cp() == null) {
            DeviceRegistry.access$setInstance$cp(new DeviceRegistry(null));
         }

         return DeviceRegistry.access$getInstance$cp();
      }
   }

   /** The user-registration SDK's sign-in (a stand-in in stubs/). */
   public final LoginService getUDIManager(Context context) {
      // A new LoginService is built on every call, and nothing is cached.
      return new LoginService(context);
   }

   /** The user-registration SDK's account registration (a stand-in in stubs/). */
   public final URManager getURManager(Context context) {
      return new URManager(context);
   }

   /** Supplies the AppInfra the consumer-care SDK is launched with. */
   public final AppInfraFactory createFactory(Context context) {
      // createFactory and createUrFactory each build a new AppInfraFactory on every call.
      return new AppInfraFactory(context);
   }

   /** Supplies the AppInfra and the user-registration consents the privacy settings show. */
   public final AppInfraFactory createUrFactory(Context context) {
      return new AppInfraFactory(context);
   }
}
