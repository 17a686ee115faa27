/*
 * Holds an account's token and profile strings plus an absolute expiry time, copied through
 * Android Parcels or partly filled from a JSON token response. The Parcel constructor and
 * writeToParcel must handle fields in the same order, because Parcel reads are positional, and
 * CREATOR routes unparceling to that constructor.
 */
package com.bravotia.oneid;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PHAccount implements Parcelable {

    public String accountName;
    public String deviceId;
    public String tokenType;
    /**
     * Epoch milliseconds, compared against System.currentTimeMillis.
     */
    public long expiresAt;
    public String refreshToken;
    public String accessToken;
    public String idToken;
    public String userId;
    public String scope;
    public String sessionId;
    public String clientId;
    public String email, phone, picture;
    public String termsDocumentUrl;

    public PHAccount(){

    }

    /**
     * Reads in writeToParcel's order, with expiresAt the only long, between sessionId and
     * clientId; changing one list alone shifts every later field.
     */
    public PHAccount(Parcel p){
        userId = p.readString();

        tokenType = p.readString();
        refreshToken = p.readString();
        accessToken = p.readString();
        idToken = p.readString();
        scope = p.readString();
        deviceId = p.readString();
        accountName = p.readString();
        sessionId = p.readString();
        expiresAt = p.readLong();
        clientId = p.readString();
        email = p.readString();
        phone = p.readString();
        picture = p.readString();
        termsDocumentUrl = p.readString();
    }

    public boolean isExpiringSoon() {
        // Also true for a past expiry or the default 0; e.g. 30000 ms left gives 30000 ≤ 60000, so
        // true.
        return expiresAt - System.currentTimeMillis() <= 60000;
    }

    public PHAccount(String json) throws JSONException {
        JSONObject uri = new JSONObject(json);
        tokenType = uri.optString("token_type");
        // expires_in counts seconds from now, so 3600 becomes now plus 3,600,000 ms; a missing key
        // gives 0, so the account is expiring at once.
        expiresAt= uri.optLong("expires_in") * 1000 + System.currentTimeMillis();
        accessToken = uri.optString("access_token");
        idToken = uri.optString("id_token");
        refreshToken = uri.optString("refresh_token");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints only expiresAt, its local date form and isExpiringSoon.
        return "PHAccount{" +
                ", expires=" + expiresAt+", "+new Date(expiresAt).toLocaleString()+", " +isExpiringSoon() +
                '}';
    }

    public static final Creator<PHAccount> CREATOR = new Creator<PHAccount>() {
        @Override
        public PHAccount[] newArray(int size) {
            return new PHAccount[size];
        }

        @Override
        public PHAccount createFromParcel(Parcel p) {
            return new PHAccount(p);
        }
    };

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(userId);
        p.writeString(tokenType);
        p.writeString(refreshToken);
        p.writeString(accessToken);
        p.writeString(idToken);
        p.writeString(scope);
        p.writeString(deviceId);
        p.writeString(accountName);
        p.writeString(sessionId);
        p.writeLong(expiresAt);
        p.writeString(clientId);
        p.writeString(email);
        p.writeString(phone);
        p.writeString(picture);
        p.writeString(termsDocumentUrl);
    }
}
