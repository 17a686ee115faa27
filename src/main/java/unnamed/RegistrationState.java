package unnamed;

/**
 * Immutable registration record built through an abstract builder. Each with-method starts from
 * toBuilder, changes some fields and returns the newly built state, while the is- and needs-
 * checks read only the status.
 */
public abstract class RegistrationState {
    /**
     * Built from builder defaults: expiry 0, creation time 0 and ATTEMPT_MIGRATION status, so both
     * needsRegistration and isMigrating are true for it.
     */
    public static RegistrationState EMPTY = builder().build();

    public static abstract class Builder {
        public abstract RegistrationState build();

        public abstract Builder setAuthToken(String str);

        public abstract Builder setCreationTime(long j);

        public abstract Builder setExpiresInMillis(long j);

        public abstract Builder setFid(String str);

        public abstract Builder setRefreshToken(String str);

        public abstract Builder setStatus(Registration.Status aVar);

        public abstract Builder setToken(String str);
    }

    public static Builder builder() {
        // These are the defaults every new builder starts with; fields not set here remain
        // whatever the builder implementation leaves them.
        return new RegistrationStateImpl.Builder().setExpiresInMillis(0L).setStatus(Registration.Status.ATTEMPT_MIGRATION).setCreationTime(0L);
    }

    public abstract String getAuthToken();

    public abstract long getCreationTime();

    public abstract long getExpiresInMillis();

    public abstract String getFid();

    public abstract String getRefreshToken();

    public abstract Registration.Status getRegistrationStatus();

    public abstract String getToken();

    public abstract Builder toBuilder();

    /**
     * Arguments are token, creation time and expiry, in that order; the status and the other
     * fields are carried over.
     */
    public RegistrationState withTokenAndExpiry(String str, long j, long j2) {
        return toBuilder().setToken(str).setCreationTime(j).setExpiresInMillis(j2).build();
    }

    public RegistrationState withoutToken() {
        // Only the token is cleared; the status and the other fields stay as they were.
        return toBuilder().setToken(null).build();
    }

    public boolean isRegisterError() {
        return getRegistrationStatus() == Registration.Status.REGISTER_ERROR;
    }

    public boolean needsRegistration() {
        // True for two statuses: NOT_GENERATED and ATTEMPT_MIGRATION.
        return getRegistrationStatus() == Registration.Status.NOT_GENERATED || getRegistrationStatus() == Registration.Status.ATTEMPT_MIGRATION;
    }

    public boolean isRegistered() {
        return getRegistrationStatus() == Registration.Status.REGISTERED;
    }

    public boolean isUnregistered() {
        return getRegistrationStatus() == Registration.Status.UNREGISTERED;
    }

    public boolean isMigrating() {
        return getRegistrationStatus() == Registration.Status.ATTEMPT_MIGRATION;
    }

    public RegistrationState withRegisterError(String str) {
        // The argument is stored as the auth token alongside the REGISTER_ERROR status.
        return toBuilder().setAuthToken(str).setStatus(Registration.Status.REGISTER_ERROR).build();
    }

    public RegistrationState withNotGenerated() {
        return toBuilder().setStatus(Registration.Status.NOT_GENERATED).build();
    }

    public RegistrationState withRegistered(String str, String str2, long j, String str3, long j2) {
        // Arguments map out of order: str is the fid, str2 the refresh token, j the expiry, str3
        // the token and j2 the creation time.
        return toBuilder().setFid(str).setStatus(Registration.Status.REGISTERED).setToken(str3).setRefreshToken(str2).setCreationTime(j2).setExpiresInMillis(j).build();
    }

    public RegistrationState withUnregistered(String str) {
        return toBuilder().setFid(str).setStatus(Registration.Status.UNREGISTERED).build();
    }
}
