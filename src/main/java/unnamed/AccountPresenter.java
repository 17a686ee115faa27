/*
 * Runs an account's sign-in and sign-out flows and reports progress through Listener. start
 * reconciles stored devices with two cloud services and fires onDataReady once both sides have
 * answered. resetSession drops devices, logs out and cleans up devices after a new cloud login,
 * then fires onAccountReady. Two bitsets track this: flags, filled by applyFlags during start, and
 * pendingFlags, filled by updateDsfState during a reset. Cloud steps run as callbacks, and the
 * account load runs in LoginTask off the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.bravotia.oneid.PHAccount;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.AccountBean;
import com.philips.ph.homecare.bean.DeviceBean;

import java.util.ArrayList;

public final class AccountPresenter implements PairingSetup {

    /**
     * Single-bit masks: account 2, device 4, local 8, remote 16. applyFlags maps account onto
     * local and device onto remote.
     */
    private final int flagDevice;

    private final int flagAccount;
    private final int flagLocal;
    private final int flagRemote;
    private Context context;
    private MxchipCloudClient cloudService;
    private ApplianceManager deviceManager;
    /**
     * Bits gathered by updateDsfState during resetSession, kept apart from flags.
     */
    private int pendingFlags;
    private AccountBean accountBean;
    private Listener listener;

    private App app;
    private CloudApi repository;//云端repo
    private final HomeCareDatabase localStore;//本地持久化保存;
    private PHAccount phAccount;
    /**
     * Bits gathered by applyFlags during start. Only the local and remote bits ever get set here,
     * since applyFlags maps account and device onto them.
     */
    private int flags;

    /**
     * onDataReady ends start, onAccountReady ends resetSession, and onLogoutState ends
     * checkSession.
     */
    public interface Listener {

        void onDataReady(boolean result);

        void onAccountReady(boolean result);
        void onLogoutState(boolean logout);
    }

    /**
     * Restores the last stored viewer or phone user so start can tell whether an account exists.
     * With none stored, phAccount stays null.
     */
    public AccountPresenter(Listener callback, Context context) {
        this.listener = callback;
        this.context = context;
        flagAccount = 1 << 1;
        flagDevice = 1 << 2;
        flagLocal = 1 << 3;
        flagRemote = 1 << 4;

        app = App.Companion.getInstance();
        repository = CloudApi.getInstance(context);
        localStore = HomeCareDatabase.getInstance(context);
        accountBean = localStore.getViewerOrPhoneUser();
        if (accountBean != null) {
            phAccount = accountBean.toPhAccount();
        }
        //初始化云上设备清单读取请求及配置;
        deviceManager = DeviceRegistry.Companion.getInstance().getRecordStore(context);
        cloudService = DeviceRegistry.Companion.getInstance().getSyncClient(app);
    }

    /**
     * True only while the app holds user info that has not expired. No device list is consulted.
     */
    public boolean hasBoundDevice() {
        AccountBean account = app.getUserInfo();
        if (account == null) {
            return false;
        }
        return !account.isExpired();
    }

    /**
     * Logs out when the auth provider reports a session, otherwise clears its user data. Both
     * paths end in observeLogout.
     */
    public void checkSession() {
        PdaClient client = DeviceRegistry.Companion.getInstance().getAuthProvider();
        if (client.isLoggedIn()) {
            client.logout(this::observeFusionLogoutFailed);
        } else {
            client.clearUserData2(this::observeFusionLogoutDone);
        }
    }

    /**
     * unbindDevices must run before logout, because logout nulls accountBean and unbindDevices
     * returns early without it. Setting the saved dsf to 0 discards the bits applyFlags persisted.
     */
    public void resetSession() {
        App app = this.app;
        if (app != null) {
            AppPreferences pref = app.getPreferences();
            if (pref != null) {
                pref.setDsf(0);
            }
        }
        unbindDevices();
        logout();

        // Logs in to the cloud again after the session is dropped. Its device step, together with
        // the logout callback, drives onAccountReady.
        verifyAccount();
    }

    //步骤-登录
    private void verifyAccount() {
        cloudService.login(new unnamed.BindCallback() {
            public void onLoggedIn(CloudResponse data) {
                bindAnonymousDevices();
            }

            @Override
            public void onError(ApiError err) {
                // A login error still marks the device step done, so onAccountReady can fire once
                // the logout callback also arrives.
                updateDsfState(flagDevice);
            }

            @Override
            public void onSuccess(Object data) {
                onLoggedIn((CloudResponse) data);
            }
        });
    }


    /**
     * Binds the given ids in one batch, passing null push details once release has cleared app.
     * Only errors are observed.
     */
    private void addDevicesFromList(ArrayList<String> devices) {
        App app = this.app;
        cloudService.batchBindDevices(devices.toArray(new String[]{}), app != null ? app.getPushPlatform() : null, app != null ? app.getPushRegistrationId() : null, new BindCallback());
    }

    /**
     * Fire-and-forget callback for batch bind and unbind: errors are logged and results ignored.
     * It shadows unnamed.BindCallback inside this class, so the anonymous callbacks name the base
     * type in full.
     */
    public final class BindCallback extends unnamed.BindCallback {

        @Override
        public void onError(ApiError err) {
            Logger2.logError("AccountPresenter", "Bind of mxchip device failed, " + err, null);
        }

        public void onBound(ArrayList data) {
        }

        @Override
        public void onSuccess(Object data) {
            onBound((ArrayList) data);
        }
    }


    private void notifyLogoutState(boolean logout) {
        if (listener != null) {
            listener.onLogoutState(logout);
        }
    }

    /**
     * Logs only a failed logout. Either way the flow continues to observeLogout.
     */
    private void observeFusionLogoutFailed(boolean result) {
        if (!result) {
            Logger2.logError("PhilipsAccount", "Logout fusion failed", null);
        }
        observeLogout();
    }

    private void observeFusionLogoutDone(boolean result) {
        observeLogout();
    }

    /**
     * Calls the auth provider's login and forwards its boolean result to the listener as the
     * logout state.
     */
    public void observeLogout() {
        PdaClient client = DeviceRegistry.Companion.getInstance().getAuthProvider();
        client.login(this::notifyLogoutState);
    }

    private void syncDevices() {
        App app = this.app;
        cloudService.updatePushId(app != null ? app.getPushPlatform() : null, app != null ? app.getPushRegistrationId() : null, null);
        cloudService.listDevices(new unnamed.BindCallback() {

            @Override
            public void onError(ApiError err) {
                // A login or listing error still records the local bit, so start can finish.
                applyFlags(flagLocal);
            }

            // Each local device found in the cloud list is removed from it, and local ones missing
            // there are bound in one batch. What remains is cloud-only and is saved locally. For
            // example, local {A,B} and cloud {B,C} binds A and saves C. Matching relies on
            // DeviceContext equality.
            public void onDevicesLoaded(ArrayList<DeviceContext> devices) {
                ArrayList<String> newDevices = new ArrayList<>();
                ArrayList<DeviceContext> localDevices = localStore.getPmcDevices();
                if (!Utils.isListEmpty(localDevices)) {
                    for (DeviceContext d : localDevices) {
                        if (!devices.remove(d)) {
                            newDevices.add(d.deviceId);
                        }
                    }
                    if (!Utils.isListEmpty(newDevices)) {
                        addDevicesFromList(newDevices);
                    }
                }
                if (!Utils.isListEmpty(devices)) {
                    for (DeviceContext d : devices) {
                        ApplianceManager manager = deviceManager;
                        manager.saveAppliance(d);
                    }
                    if (context != null) {
                        context.sendBroadcast(new Intent("com.philips.ph.homecare.MXCHIP_ADDED"));
                    }
                }
                // Recorded as the local bit; the batch bind is not awaited.
                applyFlags(flagAccount);
            }

            @Override
            public void onSuccess(Object data) {
                onDevicesLoaded((ArrayList<DeviceContext>) data);
            }
        });

    }

    /**
     * ORs the flag into pendingFlags. It fires onAccountReady once both the account bit (from
     * onLogoutFusion) and the device bit (from the anonymous-device step) are present, in
     * whichever order they arrive.
     */
    private void updateDsfState(int flag) {
        int dsf = pendingFlags | flag;
        pendingFlags = dsf;
        if (flagAccount == (dsf & flagAccount) && flagDevice == (dsf & flagDevice)) {
            if (listener != null) {
                listener.onAccountReady(true);
            }
        }
    }

    /**
     * Sends a REMOVE update through updateAlexaDevice for each device DeviceManager holds,
     * stamping each with the stored user id first.
     */
    public void unbindDevices() {
        if (accountBean == null) {
            return;
        }
        DeviceManager deviceManager = DeviceManager.getInstance();
        if (deviceManager != null) {
            ArrayList<Device2> devices = deviceManager.getDevices();
            if (!Utils.isListEmpty(devices)) {
                for (Device2 d : devices) {
                    d.setUserId(accountBean.userId);
                    if(cloudService!=null) {
                        cloudService.updateAlexaDevice(d.getDeviceId(), "REMOVE", "HSDP");
                    }
                }
            }
        }
    }

    /**
     * Clears the account from memory, the cloud client, local storage and App. The auth provider's
     * result lands in onLogoutFusion.
     */
    private void logout() {
        accountBean = null;
        if (cloudService != null) {
            cloudService.logout();
        }
        localStore.deleteViewerAndPhoneUsers();

        DeviceRegistry.Companion.getInstance().getAuthProvider().logout(this::onLogoutFusion);
        app.setUserInfo(null);
    }

    /**
     * Marks the account step of a reset done even when the fusion logout failed, which is only
     * logged.
     */
    private void onLogoutFusion(boolean logout) {
        updateDsfState(flagAccount);
        if (!logout) {
            Logger2.logError("PhilipsAccount", "Logout fusion failed", null);
        }
    }


    private void bindAnonymousDevices() {
        App app = this.app;
        cloudService.updatePushId(app != null ? app.getPushPlatform() : null, app != null ? app.getPushRegistrationId() : null, null);
        cloudService.listDevices(new unnamed.BindCallback() {
            public void onDevicesLoaded(ArrayList<DeviceContext> devices) {
                ArrayList<String> newDevices = new ArrayList<>();
                ArrayList<DeviceContext> localDevices = localStore.getPmcDevices();
                if (!Utils.isListEmpty(localDevices)) {
                    for (DeviceContext d : localDevices) {
                        if (!devices.remove(d)) {
                            newDevices.add(d.deviceId);
                        }
                    }
                    if (!Utils.isListEmpty(newDevices)) {
                        addDevicesFromList(newDevices);
                    }
                }
                // Unlike syncDevices, cloud-listed devices with no local counterpart are unbound
                // in one batch instead of being saved locally.
                if (!Utils.isListEmpty(devices)) {
                    //unbindDevice anonymous account uploaded
                    String[] anonymousBusinesses = new String[devices.size()];
                    int j = 0;
                    for (DeviceContext c : devices) {
                        anonymousBusinesses[j++] = c.deviceId;
                    }
                    cloudService.batchUnbindDevices(anonymousBusinesses, new BindCallback());
                }
                // The device bit is recorded without waiting for the bind or unbind batches.
                updateDsfState(flagDevice);
            }


            @Override
            public void onError(ApiError err) {
                updateDsfState(flagDevice);
                Logger2.logError("AccountPresenter","Failed to obtain the device for the anonymous account, " + err, null);
            }

            @Override
            public void onSuccess(Object data) {
                onDevicesLoaded((ArrayList<DeviceContext>) data);
            }
        });
    }


    private void applyFlags(int flag) {
        // account and device results are recorded as their local and remote counterparts
        int dsf = flag == flagAccount ? flagLocal : flag;
        dsf = flag == flagDevice ? flagRemote : dsf;
        flags |= dsf;

        // Every flag this class passes maps to local or remote, so the accumulated bits are
        // persisted on each call.
        if (dsf == flagLocal || dsf == flagRemote) {
            App app = this.app;
            if (app != null) {
                AppPreferences appPref = app.getPreferences();
                if (appPref != null) {
                    appPref.setDsf(flags);
                }
            }
        }

        // Either bit of a pair counts, and since only local and remote are ever set, this waits
        // for both. Example: start without an account sets 8 and then 24, firing onDataReady on
        // the second call.
        boolean dsf1 = flagAccount == (flags & flagAccount) || flagLocal == (flags & flagLocal);
        boolean dsf2 = flagDevice == (flags & flagDevice) || flagRemote == (flags & flagRemote);
        if (!(dsf1 && dsf2)) {
            return;
        }
        if (listener != null) {
            listener.onDataReady(true);
        }
    }

    /**
     * Replaces the account in memory, App and local storage, and resets the saved dsf to 0. It
     * starts no sync, and the in-memory flags keep whatever start recorded.
     */
    public void saveAccount(PHAccount data) {
        phAccount = data;
        AccountBean bean = new AccountBean();
        bean.fillFromPhAccount(data);
        accountBean = bean;
        App app = this.app;
        if (app != null) {
            app.setUserInfo(bean);
        }
        localStore.saveUser(bean);
        if (app != null) {
            AppPreferences pref = app.getPreferences();
            if (pref != null) {
                pref.setDsf(0);
            }
        }
    }

    private void fetchAccountDevices() {
        cloudService.login(new unnamed.BindCallback() {
            public void onLoggedIn(CloudResponse data) {
                syncDevices();
            }

            @Override
            public void onError(ApiError err) {
                applyFlags(flagLocal);
            }

            @Override
            public void onSuccess(Object data) {
                onLoggedIn((CloudResponse) data);
            }
        });
    }

    /**
     * Without an account, both bits are set at once and onDataReady fires immediately. Otherwise
     * the cloud device sync (local bit) and LoginTask (remote bit) run concurrently, and
     * onDataReady waits for both.
     */
    public void start() {
        PHAccount account = phAccount;
        if (account == null) {
            applyFlags(flagLocal);
            applyFlags(flagRemote);
        } else {
            fetchAccountDevices();
            executeLogin(account);
        }
    }

    /**
     * Keeps the task in a field so cancelTask and release can stop it. onPostExecute clears it.
     */
    public void executeLogin(PHAccount account) {
        LoginTask task = new LoginTask(account);
        this.task = task;
        task.execute();
    }
    /**
     * Cancelling first matters because AsyncTask calls onCancelled instead of onPostExecute for a
     * cancelled task, so that code never reads the nulled fields.
     */
    @Override
    public void release() {
        cancelTask();
        app = null;
        listener = null;
        context = null;
        repository = null;
        accountBean = null;
    }

    /**
     * Only an unfinished, uncancelled task is cancelled with interruption, and only then is the
     * field cleared.
     */
    public void cancelTask() {
        AsyncTask task = this.task;
        if (task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
            this.task = null;
        }
    }

    private LoginTask task;

    /**
     * Loads the account from CloudApi on a background thread and merges its devices with locally
     * stored PDI devices. It then reports the result on the main thread as the remote bit.
     */
    public final class LoginTask extends AsyncTask<Void, Void, AccountBean> {

        private final PHAccount account;

        public LoginTask(PHAccount account) {
            this.account = account;
        }



        @Override
        protected AccountBean doInBackground(Void... voids) {
            CloudApi repository = AccountPresenter.this.repository;

            // The lookup key joins a fixed prefix, the user id and the access token with colons.
            String combinationId = String.format("PHILIPS:%s:%s", account.userId, account.accessToken);

            AccountBean user = repository.loadAccount(combinationId, "V");
            user.fillFromPhAccount(account);
            try {
                if (user.isSuccess()) {
                    ArrayList<DeviceBean> devices = user.parseDeviceList();
                    ArrayList<DeviceBean> pdiDevices = localStore.getPdiDevices();
                    // Remote devices already stored locally are dropped, and the rest are saved
                    // and appended. Example: remote {X,Y} with local {Y} saves X and yields {Y,X}.
                    // An empty remote list leaves only the local devices.
                    if (!Utils.isListEmpty(devices)) {
                        for (DeviceBean rd : pdiDevices) {
                            devices.remove(rd);
                        }
                        localStore.saveDevices(devices);
                        pdiDevices.addAll(devices);
                    }

                    devices = pdiDevices;
                    user.setDeviceList(devices);

                    repository.syncDevice(user);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return user;
        }

        @Override
        protected void onPostExecute(AccountBean result) {
            AccountPresenter.this.task = null;
            // Both outcomes set the remote bit, since flagDevice maps onto flagRemote in
            // applyFlags. Only success stores the user and may broadcast.
            if (result.isSuccess()) {
                accountBean = result;
                App app = AccountPresenter.this.app;
                if (app != null) {
                    app.setUserInfo(result);
                }

                localStore.saveUser(result);
                ArrayList<DeviceBean> devices = result.parseDeviceList();

                if (!Utils.isListEmpty(devices)) {
                    context.sendBroadcast(new Intent("com.philips.ph.homecare.DICOMM_ADDED"));
                }
                applyFlags(flagDevice);
            } else {
                applyFlags(flagRemote);
            }
        }
    }
}
