/*
 * Client for the API named "ClientTelemetry.API", built from the static key and builder, which are
 * passed together into the api descriptor. sendTelemetry wraps the data in a TelemetryRequest with
 * the telemetry feature flags and auto-resolve off, hands the built request to the inherited e,
 * and returns that Task.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.internal.TelemetryData;

public final class TelemetryClient extends com.google.android.gms.common.api.b implements TelemetryApi {
    @SuppressWarnings("unchecked")
    public static final com.google.android.gms.common.api.a.g telemetryKey = new com.google.android.gms.common.api.a.g();

    @SuppressWarnings("unchecked")
    public static final com.google.android.gms.common.api.a.a_2 clientSettings = new TelemetryClientBuilder();

    @SuppressWarnings("unchecked")
    public static final com.google.android.gms.common.api.a api = new com.google.android.gms.common.api.a("ClientTelemetry.API", clientSettings, telemetryKey);

    public TelemetryClient(Context context, GetSetDetailsType details) {
        super(context, api, details, com.google.android.gms.common.api.b.a.c);
    }

    @Override
    public final Task sendTelemetry(TelemetryData telemetryData) {
        ApiRequest.Builder builder = ApiRequest.builder();
        builder.setFeatures(TelemetryFlags.FEATURES);
        builder.setAutoResolve(false);
        builder.setApiCall(new TelemetryRequest(telemetryData));
        return e(builder.build());
    }
}
