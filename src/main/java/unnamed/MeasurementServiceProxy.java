/*
 * Client-side Binder proxy for the Google Play services measurement service, named by the
 * interface descriptor given to the base class. Each method takes a request Parcel from
 * obtainRequest, writes its arguments in a fixed order and sends them with a transaction code.
 * Calls without a result use transactNoReply. Calls with a result use transactForReply, read a
 * typed list, byte array, string or parcelable from the reply, and then recycle it.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.measurement.internal.zzal;
import com.google.android.gms.measurement.internal.zzmu;
import com.google.android.gms.measurement.internal.zzno;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends BaseBinderProxy implements MeasurementServiceApi {

    public MeasurementServiceProxy(IBinder iBinder) {
        // The second argument is the remote interface descriptor handed to the base proxy, and it
        // has to match the name the service expects.
        super(iBinder, "com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    public final void sendProfile(com.google.android.gms.measurement.internal.zzn measurementService) {
        // Every method follows this pattern: a fresh request, arguments in a fixed order, then a
        // transaction code that selects the remote method. No two methods here share a code, so
        // changing one sends the call to a different remote operation.
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, measurementService);
        transactNoReply(20, data);
    }

    @Override
    public final void sendPreference(com.google.android.gms.measurement.internal.zzn measurementService) {
        // This has the same single-argument shape as sendProfile, and only code 26 tells them
        // apart.
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, measurementService);
        transactNoReply(26, data);
    }

    @Override
    public final void sendScene(com.google.android.gms.measurement.internal.zzn measurementService) {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, measurementService);
        transactNoReply(6, data);
    }

    @Override
    public final List fetchInfoByName(com.google.android.gms.measurement.internal.zzn measurementService, Bundle bundle) {
        Parcel data = obtainRequest();
        // The zzn must be written before the bundle, because the service reads arguments back in
        // write order; swapping them would misparse both.
        ParcelCodec.writeParcelable(data, measurementService);
        ParcelCodec.writeParcelable(data, bundle);
        Parcel reply = transactForReply(24, data);
        // The reply is decoded as a typed list through the CREATOR of zzmu and recycled only
        // afterwards, since a recycled Parcel must not be read.
        ArrayList createTypedArrayList = reply.createTypedArrayList(zzmu.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void sendSession(com.google.android.gms.measurement.internal.zzn measurementService) {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, measurementService);
        transactNoReply(4, data);
    }

    @Override
    public final void sendIdentity(com.google.android.gms.measurement.internal.zzn measurementService) {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, measurementService);
        transactNoReply(18, data);
    }

    @Override
    public final void sendAnalytics(zzno measurementService, com.google.android.gms.measurement.internal.zzn measurementService2) {
        Parcel data = obtainRequest();
        // zzno is written first and zzn second; keep this order, because the remote reads them in
        // sequence.
        ParcelCodec.writeParcelable(data, measurementService);
        ParcelCodec.writeParcelable(data, measurementService2);
        transactNoReply(2, data);
    }

    @Override
    public final List fetchPayloadQuery(String str, String str2, boolean z, com.google.android.gms.measurement.internal.zzn measurementService) {
        Parcel data = obtainRequest();
        data.writeString(str);
        data.writeString(str2);
        // The flag goes through ParcelCodec.writeBoolean after the two strings and before the zzn,
        // matching the remote's read order.
        ParcelCodec.writeBoolean(data, z);
        ParcelCodec.writeParcelable(data, measurementService);
        Parcel reply = transactForReply(14, data);
        // The results are zzno entries, the same type that sendAnalytics sends out.
        ArrayList createTypedArrayList = reply.createTypedArrayList(zzno.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void sendEvent(com.google.android.gms.measurement.internal.zzbf bf, com.google.android.gms.measurement.internal.zzn measurementService) {
        Parcel data = obtainRequest();
        // The zzbf payload comes before the zzn here, while fetchPayload follows the zzbf with a
        // string instead.
        ParcelCodec.writeParcelable(data, bf);
        ParcelCodec.writeParcelable(data, measurementService);
        transactNoReply(1, data);
    }

    @Override
    public final void sendClear(com.google.android.gms.measurement.internal.zzn measurementService) {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, measurementService);
        transactNoReply(25, data);
    }

    @Override
    public final byte[] fetchPayload(com.google.android.gms.measurement.internal.zzbf bf, String str) {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, bf);
        data.writeString(str);
        Parcel reply = transactForReply(9, data);
        // The reply holds a single byte array; Parcel.createByteArray gives null when the service
        // wrote a null array.
        byte[] createByteArray = reply.createByteArray();
        reply.recycle();
        return createByteArray;
    }

    @Override
    public final List queryEvents(String str, String str2, String str3, boolean z) {
        Parcel data = obtainRequest();
        data.writeString(str);
        data.writeString(str2);
        data.writeString(str3);
        ParcelCodec.writeBoolean(data, z);
        Parcel reply = transactForReply(15, data);
        ArrayList createTypedArrayList = reply.createTypedArrayList(zzno.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void sendConditionalEvent(com.google.android.gms.measurement.internal.zzac zzac, com.google.android.gms.measurement.internal.zzn measurementService) {
        Parcel data = obtainRequest();
        // The zzac is written ahead of the zzn on code 12, while sendCondition sends a zzac alone
        // on code 13.
        ParcelCodec.writeParcelable(data, zzac);
        ParcelCodec.writeParcelable(data, measurementService);
        transactNoReply(12, data);
    }

    @Override
    public final void sendLog(long j, String str, String str2, String str3) {
        Parcel data = obtainRequest();
        // The long comes before the three strings; this call sends no parcelable and reads no
        // reply.
        data.writeLong(j);
        data.writeString(str);
        data.writeString(str2);
        data.writeString(str3);
        transactNoReply(10, data);
    }

    @Override
    public final List queryConditions(String str, String str2, String str3) {
        Parcel data = obtainRequest();
        data.writeString(str);
        data.writeString(str2);
        data.writeString(str3);
        Parcel reply = transactForReply(17, data);
        // The conditions come back as zzac entries, decoded with the CREATOR of zzac.
        ArrayList createTypedArrayList = reply.createTypedArrayList(com.google.android.gms.measurement.internal.zzac.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final List queryConditionsScoped(String str, String str2, com.google.android.gms.measurement.internal.zzn measurementService) {
        Parcel data = obtainRequest();
        data.writeString(str);
        data.writeString(str2);
        ParcelCodec.writeParcelable(data, measurementService);
        Parcel reply = transactForReply(16, data);
        ArrayList createTypedArrayList = reply.createTypedArrayList(com.google.android.gms.measurement.internal.zzac.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final zzal fetchAppInfo(com.google.android.gms.measurement.internal.zzn measurementService) {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, measurementService);
        Parcel reply = transactForReply(21, data);
        // A single zzal is read with its CREATOR, and the cast assumes the service wrote that
        // type.
        com.google.android.gms.measurement.internal.zzal zzal = (com.google.android.gms.measurement.internal.zzal) ParcelCodec.readParcelable(reply, com.google.android.gms.measurement.internal.zzal.CREATOR);
        reply.recycle();
        return zzal;
    }

    @Override
    public final void sendEventWithTag(com.google.android.gms.measurement.internal.zzbf bf, String str, String str2) {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, bf);
        data.writeString(str);
        data.writeString(str2);
        transactNoReply(5, data);
    }

    @Override
    public final String fetchAppId(com.google.android.gms.measurement.internal.zzn measurementService) {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, measurementService);
        Parcel reply = transactForReply(11, data);
        // The result is the first string in the reply, read before the Parcel is recycled.
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final void sendCondition(com.google.android.gms.measurement.internal.zzac zzac) {
        Parcel data = obtainRequest();
        ParcelCodec.writeParcelable(data, zzac);
        transactNoReply(13, data);
    }

    @Override
    public final void sendBundle(Bundle bundle, com.google.android.gms.measurement.internal.zzn measurementService) {
        Parcel data = obtainRequest();
        // Here the bundle comes before the zzn, the opposite order from fetchInfoByName.
        ParcelCodec.writeParcelable(data, bundle);
        ParcelCodec.writeParcelable(data, measurementService);
        transactNoReply(19, data);
    }
}
