/*
 * Immutable record of one session: its id, the first session's id, an index, an event timestamp, a
 * data-collection status, an installation id and an authentication token. The constructor rejects
 * null for every reference field, and hashCode relies on that by calling their hashCode without
 * checks. equals compares all seven fields.
 */
package unnamed;

public final class SessionInfo {

    public final String sessionId;

    public final String firstSessionId;

    public final int sessionIndex;

    public final long eventTimestampUs;

    public final DataCollectionStatus dataCollectionStatus;

    public final String firebaseInstallationId;

    public final String firebaseAuthenticationToken;

    public SessionInfo(
            String sessionId,
            String firstSessionId,
            int sessionIndex,
            long eventTimestampUs,
            DataCollectionStatus dataCollectionStatus,
            String firebaseInstallationId,
            String firebaseAuthenticationToken
    ) {
        // getClass on a null argument throws NullPointerException, so these five calls act as null
        // checks, and they run before any field is assigned.
        sessionId.getClass();
        firstSessionId.getClass();
        dataCollectionStatus.getClass();
        firebaseInstallationId.getClass();
        firebaseAuthenticationToken.getClass();
        this.sessionId = sessionId;
        this.firstSessionId = firstSessionId;
        this.sessionIndex = sessionIndex;
        this.eventTimestampUs = eventTimestampUs;
        this.dataCollectionStatus = dataCollectionStatus;
        this.firebaseInstallationId = firebaseInstallationId;
        this.firebaseAuthenticationToken = firebaseAuthenticationToken;
    }

    public final DataCollectionStatus getDataCollectionStatus() {
        return this.dataCollectionStatus;
    }

    public final long getEventTimestampUs() {
        return this.eventTimestampUs;
    }

    public final String getFirebaseAuthenticationToken() {
        return this.firebaseAuthenticationToken;
    }

    public final String getFirebaseInstallationId() {
        return this.firebaseInstallationId;
    }

    public final String getFirstSessionId() {
        return this.firstSessionId;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final int getSessionIndex() {
        return this.sessionIndex;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SessionInfo)) {
            return false;
        } else {
            SessionInfo obj = (SessionInfo) other;
            // Fields are compared in declaration order, and the first mismatch returns false; the
            // two primitive fields use ==.
            if (!xw0.a(this.sessionId, obj.sessionId)) {
                return false;
            } else if (!xw0.a(this.firstSessionId, obj.firstSessionId)) {
                return false;
            } else if (this.sessionIndex != obj.sessionIndex) {
                return false;
            } else if (this.eventTimestampUs != obj.eventTimestampUs) {
                return false;
            } else if (!xw0.a(this.dataCollectionStatus, obj.dataCollectionStatus)) {
                return false;
            } else if (!xw0.a(this.firebaseInstallationId, obj.firebaseInstallationId)) {
                return false;
            } else {
                return xw0.a(this.firebaseAuthenticationToken, obj.firebaseAuthenticationToken);
            }
        }
    }

    /**
     * Folds the seven field hashes with multiplier 31, starting from sessionId, and Long.hashCode
     * XORs the timestamp's high and low halves. Example: when only the token differs, the two
     * results differ by exactly the difference of the token hashes, modulo int overflow.
     */
    public int hashCode() {
        int hash = this.sessionId.hashCode();
        return (((((hash * 31 + this.firstSessionId.hashCode()) * 31 + Integer.hashCode(this.sessionIndex)) * 31
                + Long.hashCode(this.eventTimestampUs)) * 31 + this.dataCollectionStatus.hashCode()) * 31
                + this.firebaseInstallationId.hashCode()) * 31
                + this.firebaseAuthenticationToken.hashCode();
    }

    @Override
    public String toString() {
        return "SessionInfo(sessionId=" + this.sessionId + ", firstSessionId=" + this.firstSessionId + ", sessionIndex="
                + this.sessionIndex + ", eventTimestampUs=" + this.eventTimestampUs + ", dataCollectionStatus="
                + this.dataCollectionStatus + ", firebaseInstallationId=" + this.firebaseInstallationId
                + ", firebaseAuthenticationToken=" + this.firebaseAuthenticationToken + ")";
    }
}
