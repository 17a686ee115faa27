/*
 * Contract for storing and reading the signed-in user: saveUserInfo takes a cloud response, and
 * the getters read identity, credentials and region back.
 */
package unnamed;

/**
 * The signed-in account as the device clouds need it: who the user is, the stored cloud session
 * and token, and the cloud region to use.
 */
public interface AccountRepository {
    void saveUserInfo(CloudResponse userInfo);

    boolean isLoggedIn();

    String getUserIdentity();

    String getUserId();

    CloudResponse getPdaUserCredentials();

    void updateAccessToken(String token);

    RegionInfo getRegionInfo();
}
