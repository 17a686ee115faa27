/*
 * Immutable holder for one session id. equals compares the ids through xw0.a, and hashCode uses
 * the id's own hash, or 0 when the id is null.
 */
package unnamed;

public final class FirebaseSessionsData {

    public final String sessionId;

    public FirebaseSessionsData(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FirebaseSessionsData)) {
            return false;
        } else {
            FirebaseSessionsData obj = (FirebaseSessionsData) other;
            return xw0.a(this.sessionId, obj.sessionId);
        }
    }

    @Override
    public int hashCode() {
        String id = this.sessionId;
        int hash;
        if (id == null) {
            hash = 0;
        } else {
            hash = id.hashCode();
        }

        return hash;
    }

    @Override
    public String toString() {
        return "FirebaseSessionsData(sessionId=" + this.sessionId + ")";
    }
}
