package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.AccountBean;
import com.philips.ph.homecare.bean.AppConfig;
import com.philips.ph.homecare.bean.DeviceBean;

import java.util.ArrayList;

/**
 * Bridges the app's device and account storage to the repository interfaces; every method
 * delegates to the shared HomeCareDatabase instance.
 */
public class DeviceBridge implements DeviceRepository, AccountRepository, ApplianceStore {
    public App app;
    public HomeCareDatabase deviceStore;

    /**
     * Binds to the App singleton at construction, so the app instance must exist before a
     * DeviceBridge is created.
     */
    public DeviceBridge() {
        app = App.Companion.getInstance();
        deviceStore = HomeCareDatabase.getInstance(app);
    }

    @Override
    public void renameDevice(String deviceId, String name) {
        deviceStore.updateDeviceName(name, deviceId);
    }

    @Override
    public void saveUserInfo(CloudResponse userInfo) {
        AccountBean userData = new AccountBean();
        userData.fillFromSession(userInfo);
        deviceStore.saveUser(userData);
    }

    @Override
    public ArrayList<DeviceBean> getPmcDevices() {
        return deviceStore.getPmcDevices();
    }

    @Override
    public void addPmcDevice(DeviceContext device) {
        publishDevice("PMC", device);
    }

    @Override
    public void addPdiDevice(Device2 devicePDI) {
        AppConfig appConfig = AppConfig.Companion.getInstance();
        NetworkNode node = devicePDI.getNetworkNode();

        DeviceBean bean = new DeviceBean();
        bean.applyBrand(appConfig.getPhilipsBrand());

        String product = devicePDI.getProduct();
        bean.setPlatform("PDI", product);

        bean.deviceId = node.getCppId();
        bean.homeSsid = node.getNetworkSsid();
        bean.modelId = node.getModelId();
        bean.displayName = devicePDI.getName();
        bean.modelType = devicePDI.getModelType();
        bean.modelName = devicePDI.getModelName();
        // Reads brandName, which applyBrand set above; moving this line before applyBrand would
        // copy a stale value.
        bean.displayBrandModel = bean.brandName;

        deviceStore.addDevice(bean);
    }

    @Override
    public void addPmcDevices(ArrayList devices) {
        AppConfig appConfig = AppConfig.Companion.getInstance();
        ArrayList<DeviceBean> beans = new ArrayList<>();

        for (DeviceContext deviceInfo : (ArrayList<DeviceContext>) devices) {
            DeviceBean bean = new DeviceBean();
            bean.applyBrand(appConfig.getPhilipsBrand());
            bean.applyProductInfo(deviceInfo);

            // Devices added in bulk here get pair state 3, whereas publishDevice copies the
            // device's own pair state.
            bean.pair = 3;
            bean.deviceId = deviceInfo.deviceId;
            bean.displayName = deviceInfo.name;
            bean.homeSsid = deviceInfo.ssid;
            bean.modelId = deviceInfo.modelId;
            bean.modelType = deviceInfo.modelType;
            bean.modelName = deviceInfo.modelName;
            bean.swversion = deviceInfo.swVersion;
            bean.product = deviceInfo.type;

            beans.add(bean);
        }
        // One batch write after the loop, so an empty list still reaches addDevices with an empty
        // bean list.
        deviceStore.addDevices(beans);
    }

    @Override
    public void deleteDevice(String cppId) {
        deviceStore.deleteDevice(cppId);
        // The store row is deleted before the session is released; getDeviceSession must return
        // non-null for this id, or release throws.
        DeviceSession session = App.Companion.getInstance().getDeviceSession(cppId);
        session.release();
    }

    @Override
    public void updateDeviceModelInfo(DeviceContext deviceInfo) {
        deviceStore.updateDeviceModelInfo(deviceInfo);
    }

    @Override
    public boolean isLoggedIn() {
        return app.getUserInfo() != null;
    }

    /**
     * Logged-out users get an identity built from the install id, e.g. "ahc:id=" plus that id;
     * logged-in users get "PHILIPS:" plus their user id.
     */
    @Override
    public String getUserIdentity() {
        AccountBean userData = app.getUserInfo();
        if (userData == null) {
            return String.format("ahc:id=%s", app.getIdfv());
        }
        return String.format("PHILIPS:%s", userData.userId);
    }

    @Override
    public String getUserId() {
        AccountBean userData = app.getUserInfo();
        if (userData == null) {
            return null;
        }
        return userData.userId;
    }

    @Override
    public CloudResponse getPdaUserCredentials() {
        return deviceStore.getPdaUserCredentials();
    }

    @Override
    public void updateAccessToken(String token) {
        deviceStore.updateAccessToken(token);
    }

    @Override
    public RegionInfo getRegionInfo() {
        String regionCode = app.getRegionCode();
        String env = app.getBackendName();
        RegionInfo region = new RegionInfo(regionCode, env);

        if (AirApplianceUtils.isChinaRegion(regionCode)) {
            // China regions use one label for every backend; only name and tag vary with the
            // backend name.
            region.label = app.decryptDcko("Bgqbp8/hMnRAfJRM:4o5ORbTraam8xHYlO3eY+yuTdVRahBukU7ct31zC3gIV4hHas+NfkC7TnpcdoHrBeKA=");

            // Backend names are compared case-sensitively; any name other than these three falls
            // through to the last branch.
            if ("Development".equals(env)) {
                region.name = app.decryptDcko("m72JYQ2t2l/RCgXd:NeX8Bnk/DvS3h7EAr0PrDdj/ENyTFmSco+iWVP5dap1L5UO55Q6IWPQGDtLjLRDZ");
                region.tag = app.decryptDcko("7BNo8aca5oHp9YUT:kzuTEwLmsn1UwxgUQqKPISH9336A4s2fHW+RaNuXMzUM8/9UHUAIU08/TKbAqDI=");
            } else if ("Testing".equals(env)) {
                region.name = app.decryptDcko("c0OjGk0AL+QSpu2L:zHfgQpRQHpGo2dBLMiFYABvHi5kqwsAh5vufTLpN4rcB/65IArQaPYmJopyAGztC");
                region.tag = app.decryptDcko("ObyNtZBaGni1xhjZ:sxVCrH/N4NX9+j3kpG5tmNDBgSn76gJNv7b7wehacBOQvPouZfVrAce7PrbW3YSFrdw=");
            } else if ("Staging".equals(env)) {
                region.name = app.decryptDcko("Q9h0xS0XXJZYmz3y:NzINNKPW8IXMSdvIBRf8kqUIriP+eNvIGBOKumBOpOq90syOyRtIn9adi2A4fDZV");
                region.tag = app.decryptDcko("xQ7POh5PK8PDUiLL:4/AdrzOh2mjHpmxMYJFygI4Ld7w9O/0ERL4ZB9+jhVSbCFLxsnU0smY0Yg==");
            } else {
                region.name = app.decryptDcko("UiFmm0hSLQqv3KOm:HLcwGG0twke1cz7VGY7xMLNTuNi0LbfGeAgmiE2wcC32cmCy8mycSiNnzgP4HmN1");
                region.tag = app.decryptDcko("aU8TP+2bbdSr6qJi:ZjYk26thHGICsmMWOr188ZA5fyppR6wnojLWNLxTBR1XbRPdCtdzAbG46A//i75kgGbJ");
            }
        } else {
            // Outside China the label also depends on the backend: Development and Testing share
            // one label, Staging and the rest each get their own.
            if ("Development".equals(env)) {
                region.label = app.decryptDcko("Bgqbp8/hMnRAfJRM:4o5ORbTraam8xHYlO3eY+yuTdVRahBukU7ct31zC3gIV4hHas+NfkC7TnpcdoHrBeKA=");
                region.name = app.decryptDcko("m72JYQ2t2l/RCgXd:NeX8Bnk/DvS3h7EAr0PrDdj/ENyTFmSco+iWVP5dap1L5UO55Q6IWPQGDtLjLRDZ");
                region.tag = app.decryptDcko("7BNo8aca5oHp9YUT:kzuTEwLmsn1UwxgUQqKPISH9336A4s2fHW+RaNuXMzUM8/9UHUAIU08/TKbAqDI=");
            } else if ("Testing".equals(env)) {
                region.label = app.decryptDcko("Bgqbp8/hMnRAfJRM:4o5ORbTraam8xHYlO3eY+yuTdVRahBukU7ct31zC3gIV4hHas+NfkC7TnpcdoHrBeKA=");
                region.name = app.decryptDcko("WzRpBUldijsL32OX:a8PTdIDr8WYbDSKNY3rkLBT9vsGn/I81z+oFwa0CDy5MxwQl0rfPryhbORBSN4VD");
                region.tag = app.decryptDcko("ZUHDDJT/NiRumrmR:4f4apCd9IKRz9fsK9SqBMP87t2hhwpFe0AIhe4iIrYHT4/VtiolebLA1TtcLQUGMmcE=");
            } else if ("Staging".equals(env)) {
                region.label = app.decryptDcko("k/h/vCr6MLMQyErQ:0bwCUHPLa8QI2JQpAphywRtc7+2pRrf68SrKEWgDjECLI5DoubBJYCGzxp42IvTr0D4=");
                region.name = app.decryptDcko("3G2oZ/33bZTNT21E:69hi0eLVJDre3eLa8XLIZ+Tb1l3rCskqnwRd4U4Ud2uwXd4XINzNwN5pnQEzVaca");
                region.tag = app.decryptDcko("jKsHuolEtzYnr0mA:g1/bDyrhno+Y0gOfx8ikjgKzVKpb2dXJ/oy9SNMAus1k2rwLNy5lwK664KJj");
            } else {
                region.label = app.decryptDcko("M843xXuj3nsz8P0j:n/GmuEcFmy3wKg21NBUQ+9A34wyRTx8HrUlXrHLovBN1o7q8aEFWhgVhxFCHW2WxZtQ=");
                region.name = app.decryptDcko("TYhZCEm2ZNSUEVL2:tm1s4/wLK7O6JngKO46RHA+RMT4roteuDX2UEkSGbH10XCas+cjXjuBB9oQsTpB7");
                region.tag = app.decryptDcko("Ot8sl99ZWs2ryNX5:UskWOKc0jxi5cUJ7wSQBMlLW1pI/skVowrVi53nL2uvLantXGRWHSsfNS4yuXDeE");
            }
        }

        return region;
    }

    @Override
    public void addPdaAppliances(ArrayList devices) {
        AppConfig appConfig = AppConfig.Companion.getInstance();
        ArrayList<DeviceBean> beans = new ArrayList<>();

        for (PdaAppliance deviceInfo : (ArrayList<PdaAppliance>) devices) {
            DeviceBean bean = new DeviceBean();
            bean.applyBrand(appConfig.getPhilipsBrand());
            bean.setPlatform("PDA", null);

            bean.deviceId = deviceInfo.getDeviceId();
            bean.modelId = deviceInfo.getModelId();
            bean.displayName = deviceInfo.getName();
            bean.modelType = deviceInfo.getModelType();
            bean.wifiVersion = deviceInfo.getWifiVersion();
            bean.modelName = deviceInfo.getModelName();
            bean.swversion = deviceInfo.getSwVersion();
            // The brand-model text is the brand name alone, so applyBrand must run before this
            // line.
            bean.displayBrandModel = bean.brandName;

            beans.add(bean);
        }
        deviceStore.addDevices(beans);
    }

    @Override
    public ArrayList<DeviceBean> getPdaDevices() {
        return deviceStore.getPdaDevices();
    }

    @Override
    public void renamePdaAppliance(PdaAppliance para) {
        // Passes the name first and the id second, the reverse of the order renameDevice uses for
        // the same store call.
        deviceStore.updateDeviceName(para.getName(), para.getDeviceId());
    }

    @Override
    public void addPdaAppliance(PdaAppliance deviceInfo) {
        AppConfig appConfig = AppConfig.Companion.getInstance();
        DeviceBean bean = new DeviceBean();
        bean.applyBrand(appConfig.getPhilipsBrand());
        bean.setPlatform("PDA", null);

        bean.deviceId = deviceInfo.getDeviceId();
        bean.modelId = deviceInfo.getModelId();
        bean.displayName = deviceInfo.getName();
        bean.modelType = deviceInfo.getModelType();
        bean.wifiVersion = deviceInfo.getWifiVersion();
        bean.modelName = deviceInfo.getModelName();
        bean.swversion = deviceInfo.getSwVersion();
        bean.displayBrandModel = bean.brandName;

        deviceStore.addDevice(bean);
    }

    @Override
    public void addPdaDevice(DeviceHolder device) {
        AppConfig appConfig = AppConfig.Companion.getInstance();
        DeviceBean bean = new DeviceBean();
        bean.applyBrand(appConfig.getPhilipsBrand());
        bean.setPlatform("PDA", null);

        bean.deviceId = device.deviceId;
        bean.modelId = device.modelId;
        bean.displayName = device.name;
        bean.modelType = device.modelType;
        bean.swversion = device.swVersion;
        bean.displayBrandModel = bean.brandName;
        bean.simulator = device.simulator;

        deviceStore.addDevice(bean);
    }

    @Override
    public void updateDeviceProperty(String deviceId, String value) {
    }

    @Override
    public void updatePdaDevice(DeviceHolder device) {
    }

    @Override
    public void deletePdaDevices() {
        deviceStore.deletePdaDevices();
    }

    @Override
    public void renamePdaAppliances(ArrayList devices) {
        for (PdaAppliance deviceInfo : (ArrayList<PdaAppliance>) devices) {
            // Same argument order as renamePdaAppliance: name first, then device id.
            deviceStore.updateDeviceName(deviceInfo.getName(), deviceInfo.getDeviceId());
        }
    }

    @Override
    public boolean exists(String deviceId) {
        return deviceStore.hasDevice(deviceId);
    }

    @Override
    public void saveApplianceList(ArrayList devices) {
        for (DeviceHolder device : (ArrayList<DeviceHolder>) devices) {
            addPdaDevice(device);
        }
    }

    /**
     * The stored PDA devices are dropped first, so afterwards the store holds exactly the given list.
     */
    @Override
    public void replaceAppliances(ArrayList devices) {
        deviceStore.deletePdaDevices();
        saveApplianceList(devices);
    }

    @Override
    public void delete(String deviceId) {
        deviceStore.deleteDevice(deviceId);
    }

    @Override
    public ApplianceBase getDeviceInfo(String cppId) {
        return deviceStore.getDeviceInfo(cppId);
    }

    @Override
    public boolean hasDevice(String cppId) {
        return deviceStore.hasDevice(cppId);
    }

    // Context devices bring their own product info; any other device only gets the given platform.
    public final void publishDevice(String platform, ApplianceBase device) {
        AppConfig appConfig = AppConfig.Companion.getInstance();
        DeviceBean bean = new DeviceBean();
        bean.applyBrand(appConfig.getPhilipsBrand());

        if (device instanceof DeviceContext) {
            bean.applyProductInfo((DeviceContext)device);
        } else {
            bean.setPlatform(platform, null);
        }

        bean.pair = device.pairStatus;
        bean.deviceId = device.deviceId;
        bean.modelId = device.modelId;
        bean.displayName = device.name;
        bean.homeSsid = device.ssid;
        bean.modelType = device.modelType;
        bean.modelName = device.modelName;
        bean.swversion = device.swVersion;
        bean.product = device.type;
        bean.simulator = device.simulator;

        deviceStore.addDevice(bean);
    }
}
