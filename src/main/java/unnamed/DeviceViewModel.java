/*
 * List item wrapping a DeviceBean. setDevice copies the bean's product and display name and picks
 * a view type from the bean's type code and model, either directly per type or through
 * applyDapModelType or applyModelType. selected and expanded are plain UI flags with no link to
 * the bean.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import com.philips.ph.homecare.bean.DeviceBean;

public final class DeviceViewModel extends BaseItem {
    public boolean expanded;
    public boolean selected;
    public String deviceType;
    public String deviceName;
    public DeviceBean device = new DeviceBean();

    public DeviceViewModel(DeviceBean deviceBean) {
        super(0, 1, null);
        setDevice(deviceBean);
    }

    public final boolean isPaired() {
        return Intrinsics.areEqual("", this.device.platform);
    }

    public final boolean isShared() {
        return Intrinsics.areEqual("", this.device.platform);
    }

    public final boolean isOnline() {
        return Intrinsics.areEqual("", this.device.platform);
    }

    public final DeviceBean getDevice() {
        return this.device;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean getSelected() {
        return selected;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public final boolean getExpanded() {
        return expanded;
    }

    public final String getDeviceType() {
        return this.deviceType;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final void setDevice(DeviceBean deviceBean) {
        this.device = deviceBean;
        this.deviceType = deviceBean.product;
        // setDeviceName also writes the name back into device.displayName, so a later rename
        // reaches the bean too.
        setDeviceName(deviceBean.displayName);
        String type = deviceBean.type;
        // A switch on a null String throws NullPointerException, so a null type leaves the view
        // type untouched.
        if (type != null) {
            switch (type) {
                case "DAP":
                    {
                        String model = deviceBean.modelId;
                        // DAP uses modelId, falling back to modelType only when modelId is null.
                        applyDapModelType(model == null ? deviceBean.modelType : model);
                        return;
                    }
                case "DIA":
                    setViewType(16);
                    return;
                case "DIP":
                    // DIP, MCP and TYP fall through to applyModelType(modelId); any type not
                    // listed returns without setting a view type.
                    break;
                case "DIR":
                    setViewType(17);
                    return;
                case "MCF":
                    setViewType(18);
                    return;
                case "MCP":
                    break;
                case "TYP":
                    break;
                default:
                    return;
            }
            applyModelType(deviceBean.modelId);
        }
    }

    public final void applyDapModelType(String model) {
        // A null model, or one starting with the first prefix, gives 12; otherwise a model
        // starting with the second or third prefix gives 19, and any other model gives 11.
        setViewType(model != null && !StringUtils2.startsWith$default(model, "", false, 2, null)
                ? !StringUtils2.startsWith$default(model, "", false, 2, null) && !StringUtils2.startsWith$default(model, "", false, 2, null) ? 11 : 19 : 12);
    }

    public final void applyModelType(String model) {
        // Starts from 11. If the platform comparison matches: a matching type comparison or an
        // FC87 series model gives 16, otherwise a null or AC66 series model gives 10 and type DIR
        // gives 17. If it does not match, a matching type comparison gives 18.
        boolean platformMatches = Intrinsics.areEqual("", this.device.platform);
        DeviceBean device = this.device;
        int i = 11;
        if (platformMatches) {
            if (!Intrinsics.areEqual("", device.type) && !AirApplianceUtils.isFC87Series(model)) {
                if (model != null && !AirApplianceUtils.isAC66Series(model)) {
                    if (Intrinsics.areEqual("DIR", this.device.type)) {
                        i = 17;
                    }
                } else {
                    i = 10;
                }
            } else {
                i = 16;
            }
        } else if (Intrinsics.areEqual("", device.type)) {
            i = 18;
        }
        setViewType(i);
    }

    public final void setDeviceName(String name) {
        this.deviceName = name;
        this.device.displayName = name;
    }
}
