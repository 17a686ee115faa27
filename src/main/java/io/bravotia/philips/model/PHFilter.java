/*
 * Tracks one filter's lifetime, remaining time and derived percentage, plus product details for
 * display, and passes it between components as a Parcelable. The update methods set visibility and
 * recompute remainingRatio when the remaining time changes. applyDetails copies names, URLs and
 * actions from a DeviceInfo.ProductInfo. Filters sort by remainingRatio through compareTo, while
 * equals and hashCode compare action type, lifetime, name and two URLs.
 */
package io.bravotia.philips.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.bravotia.philips.appliance.R;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.AirApplianceUtils;

public class PHFilter implements Parcelable, Comparable<PHFilter> {
    public String name;
    public String model;
    public String description;
    public String displayName;
    public int lifetime;
    public int remainingTime;
    public int remainingRatio;
    public int icon;
    public int statusColor;
    public String statusText;
    public String imageUrl;
    public String purchaseUrl;
    public String maintenanceUrl;
    public boolean pending = false;
    public boolean visible = true;
    public boolean enabled = true;
    public boolean warning = false;
    public int actionType;
    public int actionResId;
    public String command;
    public int position;
    public ArrayList<DeviceInfo.ActionInfo> actions;

    public PHFilter(String name, int actionType) {
        this(name, actionType, null);
    }

    /**
     * An actionType of 1 picks the clean action string; any other value, including 0, picks the
     * replace string. command may be null, as the shorter constructors pass.
     */
    public PHFilter(String name, int actionType, String command) {
        this.name = name;
        this.command = command;
        this.actionType = actionType;
        if (1 == actionType) {
            actionResId = R.string.Philips_FilterClean;
        } else {
            actionResId = R.string.Philips_FilterReplace;
        }
    }

    /**
     * Delegates first so the action resource is set, then records lifetime without computing
     * remainingRatio. The ratio stays 0 until an update call.
     */
    public PHFilter(String name, int lifetime, int actionType, String command) {
        this(name, actionType, command);
        this.lifetime = lifetime;
    }

    public PHFilter(String name, int lifetime, int actionType) {

        this(name, lifetime, actionType, null);
    }

    /**
     * A remaining time of 0xFFFF or a lifetime of 0 hides the filter and leaves all stored numbers
     * untouched. Otherwise lifetime is stored, and remainingRatio is recomputed only when
     * remainingTime differs from the stored value. This branch also guarantees lifetime is nonzero
     * whenever updateRemainingRatio runs from here.
     */
    public void updateLifetimeAndRemaining(int lifetime, int remainingTime) {
        if (0xFFFF == remainingTime || lifetime == 0) {
            visible = false;
        } else {
            visible = true;
            this.lifetime = lifetime;
            if (this.remainingTime != remainingTime) {
                this.remainingTime = remainingTime;
                updateRemainingRatio();
            }
        }
    }

    /**
     * Uses the lifetime already stored, so a filter whose lifetime was never set stays hidden.
     * Unlike updateLifetimeAndRemaining, it does not treat 0xFFFF as a marker for hiding.
     */
    public void updateRemainingTime(int remainingTime) {
        if (lifetime == 0) {
            visible = false;
        } else {
            visible = true;
            if (this.remainingTime != remainingTime) {
                this.remainingTime = remainingTime;
                updateRemainingRatio();
            }
        }
    }

    /**
     * Takes the lifetime from AirApplianceUtils for the fqs code, then follows the same
     * hide-or-update rules as updateLifetimeAndRemaining.
     */
    public void updateFromCode(String fqs, int remainingTime) {
        int lifetime = AirApplianceUtils.getFilterHoursByCode(fqs);
        updateLifetimeAndRemaining(lifetime, remainingTime);
    }

    /**
     * Rounds the remaining percentage up. For example, remainingTime 1000 with lifetime 4800 gives
     * 1000 * 100 / 4800 = 20.83, stored as 21. Because the math is in float, a lifetime of 0 does
     * not throw; it yields Infinity, which the int cast turns into Integer.MAX_VALUE. The update
     * methods check lifetime before calling this.
     */
    public final void updateRemainingRatio() {
        remainingRatio = (int) Math.ceil(this.remainingTime * 100.0F / lifetime);
    }

    /**
     * Orders filters by ascending remaining percentage, so the one closest to exhaustion sorts
     * first. It ignores the fields equals uses, so two unequal filters can still compare as 0.
     */
    @Override
    public int compareTo(PHFilter o) {
        return Float.compare(remainingRatio, o.remainingRatio);
    }

    /**
     * A null product changes nothing. displayName is replaced only by a non-empty brand, so an
     * earlier value survives otherwise. The actions list reference is shared with the product
     * rather than copied.
     */
    public void applyDetails(DeviceInfo.ProductInfo product) {
        if (product != null) {
            this.name = product.name;
            this.model = product.model;
            this.description = product.description;
            this.imageUrl = product.imageUrl;
            this.purchaseUrl = product.purchaseUrl;
            this.maintenanceUrl = product.maintenanceUrl;
            this.actions = product.actions;
            if (!TextUtils.isEmpty(product.brand)) {
                this.displayName = product.brand;
            }
        }
    }

    /**
     * Must read in the same order writeToParcel writes. The four booleans travel as bytes, with
     * nonzero meaning true. position and actions are not parceled, so a copy comes back with
     * position 0 and actions null.
     */
    public PHFilter(Parcel in) {
        this.name = in.readString();
        this.model = in.readString();
        this.description = in.readString();
        this.displayName = in.readString();
        this.lifetime = in.readInt();
        this.remainingTime = in.readInt();
        this.remainingRatio = in.readInt();
        this.icon = in.readInt();
        this.statusColor = in.readInt();
        this.statusText = in.readString();
        this.imageUrl = in.readString();
        this.purchaseUrl = in.readString();
        this.maintenanceUrl = in.readString();
        this.pending = in.readByte() != 0;
        this.visible = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
        this.warning = in.readByte() != 0;
        this.actionType = in.readInt();
        this.actionResId = in.readInt();
        this.command = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PHFilter filter = (PHFilter) o;
        return actionType == filter.actionType &&
                lifetime == filter.lifetime &&
                Objects.equals(name, filter.name) &&
                Objects.equals(imageUrl, filter.imageUrl) &&
                Objects.equals(purchaseUrl, filter.purchaseUrl);
    }

    /**
     * Uses only fields that equals() compares, so equal filters hash alike.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result += actionType;
        result += lifetime;
        result += name == null ? 0 : name.hashCode();
        result += imageUrl == null ? 0 : imageUrl.hashCode();
        result += purchaseUrl == null ? 0 : purchaseUrl.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "PHFilter{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", lifetime=" + lifetime +
                ", remainingTime=" + remainingTime +
                ", remainingRatio=" + remainingRatio +
                ", icon=" + icon +
                ", statusColor=" + statusColor +
                ", statusText='" + statusText + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", purchaseURL='" + purchaseUrl + '\'' +
                ", maintenanceUrl='" + maintenanceUrl + '\'' +
                ", visible=" + visible +
                ", warning=" + warning +
                ", actionType=" + actionType +
                ", action=" + actionResId +
                ", command='" + command + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.model);
        dest.writeString(this.description);
        dest.writeString(this.displayName);
        dest.writeInt(this.lifetime);
        dest.writeInt(this.remainingTime);
        dest.writeInt(this.remainingRatio);
        dest.writeInt(this.icon);
        dest.writeInt(this.statusColor);
        dest.writeString(this.statusText);
        dest.writeString(this.imageUrl);
        dest.writeString(this.purchaseUrl);
        dest.writeString(this.maintenanceUrl);
        dest.writeByte((byte) (this.pending ? 1 : 0));
        dest.writeByte((byte) (this.visible ? 1 : 0));
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeByte((byte) (this.warning ? 1 : 0));
        dest.writeInt(this.actionType);
        dest.writeInt(this.actionResId);
        dest.writeString(this.command);
    }

    public static final Parcelable.Creator<PHFilter> CREATOR = new Parcelable.Creator<PHFilter>() {
        @Override
        public PHFilter createFromParcel(Parcel source) {
            return new PHFilter(source);
        }

        @Override
        public PHFilter[] newArray(int size) {
            return new PHFilter[size];
        }
    };
}
