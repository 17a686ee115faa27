/*
 * Drives sign-on and keeps the client state; getInstance returns the static signOn field. A static
 * block loads the ICPClient native library, the native methods run initialization, sign-on,
 * updates and error lookup, and callbackFunction records success in the static isSignOnSuccess. A
 * key-value cache lives in an app-private file as key#value lines. readCacheFileData must run
 * before createCacheFile, because it stores the file name the write uses, while
 * getUpdatedByteArray and getValueForKey work on the in-memory cacheData bytes. As an
 * ICPClientToAppInterface, it hands its certificate bytes to b_2's loadCertificate and checks
 * connectivity through ConnectivityManager.
 */
package com.philips.icpinterface;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.philips.icpinterface.data.ErrorDetails;
import com.philips.icpinterface.data.NVMComponentInfo;
import com.philips.icpinterface.data.NVMDeviceProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.StringTokenizer;

/**
 * The Class SignOn.
 * 
 *        Defines SignOn Class mapped to JNI. Contains the Functions and Datas
 *        required for Sign On and Component Update Services.
 */

public class SignOn extends c_2 implements ICPClientToAppInterface {

    /**
     * The Enum InstanceType.
     */
    public static enum InstanceType {

        /**
         * No instance created.
         */
        NO_INSTANCE,

        /**
         * The Sign On Direct Instance Type.
         */
        SIGNON_DIRECT_INSTANCE_TYPE,

        /**
         * The Acl Instance Type.
         */
        ACL_INSTANCE_TYPE
    };

    /** The signOn. */
    private static SignOn signOn = null;

    /** The created instance type. */
    private static InstanceType createdInstanceType = InstanceType.NO_INSTANCE;

    /**
     * The Private Key will be updated by the Native Code after Sign On is
     * Success.
     */
    private String PrivateKey;

    /** Cache Data array. */
    private byte[] cacheData = null;

    /** This will be used always when we cache the data. */
    private String cacheFileName = null;

    /**
     * Session Key that will be used in every Subsequent communication with
     * DCS.Updated by the Native Code after Sign On is Success.
     */
    private byte[] sessionKey;

    /** ssoToken */
    private byte[] ssoToken;

    /** if any Error Occurs Error Details will Update by the Native Code. */
    private ErrorDetails errorDetailsInfo;

    /** Non Volatile memory component info. */
    private NVMComponentInfo[] nvmComponentInfo;

    /** The NVM component count. */
    private int nvmComponentCount;

    /** The NVM device property info. */
    private NVMDeviceProperty[] nvmDevicePropertyInfo;

    /** The NVM device property count. */
    private int nvmDevicePropertyCount;

    /**
     * loadCertificates reads only this array's length and passes the array on; an empty array
     * makes that method return false.
     */
    private byte[] certificate;

    /** Whether the last Sign On succeeded. */
    private static boolean isSignOnSuccess = false;

    /* Interface to App */
    private ICPClientToAppInterface clientToAppInterfaceHandler;

    /** The android context. */
    private Context androidContext;

    /**
     * Configuration parameter: maximum number of retries.
     */
    private int maxNrofRetry;

    /** Configuration parameter: DCS time out. */
    private int dCSTimeout;

    /** Configuration parameter: HTTP time out.
     */
    private int httpTimeout;

    /**
     * The Eui64.
     */
    private String Eui64;

    /**
     * The configuration parameters.
     */
    h7.a_2 configurationParameters;

    /**
     * The Product Key Release Information.
     */
    private String productId;

    private String productLanguage;

    private String productCountry;

    private String bootStrapProductId;

    /**
     * The Bootstrap Information.
     */
    private String bootStrapID;

    private String bootStrapKey;

    /**
     * The Client Key Release Information.
     */
    private int productVersion;

    private int priority;

    private int stackSize;

    /**
     * Server Portals.
     */

    ServicePortal servicePortal;

    private String devicePortalURL1;

    private String devicePortalURL2;

    private String devicePortalURL3;

    private String devicePortalURL4;

    /** The service portal request status. */
    private int servicePortalRequestStatus;

    /**
     * Get DateTimeInfo.
     */

    DateTimeInfo dateTimeInfo;

    /**
     * Get dateTimeRequestStatus.
     */

    private int dateTimeRequestStatus;

    /**
     * Get TimeZones.
     */

    TimeZones timeZones;

    /**
     * Get timeZonesRequestStatus.
     */

    private int timeZonesRequestStatus;

    /**
     * Get Event Filter.
     */
    private String eventFilter;

    /** A Special Flag to check Cache File is First Time or not. */
    private boolean isFirstTime;

    /** The tok delimit. */
    private static final String TOKEN_DELIMIT = "#";

    /** The new line. */
    private static final String NEW_LINE = "\n";

    static {
        // If the library cannot be loaded, only a warning is printed. The class still initializes,
        // and each native method then fails with UnsatisfiedLinkError when it is called.
        try {
            System.loadLibrary("ICPClient");
        } catch (UnsatisfiedLinkError ule) {
            System.out.println("WARNING: Could not load ICPClient");
        }
    }

    /**
     * This Function is called by the wrapper C++ Code after Sign On Process is
     * Finished. This Function is not supposed to be called by the JAVA and C++
     * Users directly. Updates the Sign On success flag.
     * 
     * @param status
     *            Status : Request Status
     * @param response
     *            Response : Response of Sign On
     */
    private void callbackFunction(int status, int response) {
        // Only a status of 0 touches the flag: response 0 sets it true and any other response sets
        // it false. A non-zero status leaves the last value in place.
        if (status == 0) {
            if (response == 0) {
                isSignOnSuccess = true;
            } else {
                isSignOnSuccess = false;
            }
        }
        // Printed on every call, whatever the status.
        System.out.println("SignOn Callback Handler is NULL");
    }

    /**
     * This Function is used for reading of the Cache File. Remembers the
     * cache file name and returns the content of the file, or null if it does
     * not exist.
     * 
     * @param cacheFileName
     *            the cache file name
     * @return the byte[]
     */
    private byte[] readCacheFileData(String cacheFileName) {

        byte[] fileData = null;
        // Without a context the method returns null and leaves cacheFileName as it was.
        if (androidContext != null) {
            // Stored before the existence check, so a first call for a missing file still tells
            // createCacheFile where to write.
            this.cacheFileName = cacheFileName;
            try {
                File file = new File(androidContext.getFilesDir(), cacheFileName);
                if (file.exists()) {
                    // The cast to int sizes the array from the file length, so the file must be
                    // shorter than 2^31 bytes.
                    fileData = new byte[(int) file.length()];
                    FileInputStream fileInputStream = new FileInputStream(file);
                    fileInputStream.read(fileData);
                    fileInputStream.close();

                }
            } catch (Exception e) {
                // the data read so far is returned

            }

        }
        return fileData;

    }

    /**
     * This Function is used for Creation of Cache File Exclusively By the Java
     * User. To be called by the JAVA User Exclusively for Creation of Cache
     * Data . After Creating the Cache ,The Boolean Returns True or False.
     * 
     * @param cacheData
     *            the cache data
     * @return true, if successful
     */
    private boolean createCacheFile(byte[] cacheData) {
        boolean isCreated = false;
        // Without a context nothing is written and false is returned.
        if (androidContext != null) {
            try {
                // MODE_PRIVATE replaces any earlier content, so the bytes passed in must be the
                // complete cache, such as the result of getUpdatedByteArray.
                FileOutputStream outputStream = androidContext.openFileOutput(
                        cacheFileName, Context.MODE_PRIVATE);
                outputStream.write(cacheData);
                outputStream.close();
                isCreated = true;

            } catch (Exception e) {
                isCreated = false;
            }
        }
        return isCreated;
    }

    /**
     * Builds the cache content with the value of the given key updated, added
     * or, for a null value, removed.
     * 
     * @param keyField
     *            the key field
     * @param valueField
     *            the value field
     * @return the updated byte array
     */
    private byte[] getUpdatedByteArray(String keyField, String valueField) {

        // Builds new bytes without touching cacheData, so the caller must store or write the
        // result. Example: for the cache a#1\nb#2\n, (b, 3) gives a#1\nb#3\n, (c, 4) appends
        // c#4\n, and (a, null) gives b#2\n.
        byte[] cacheByteData = null;
        // With no cache yet, the result is just the single key#value line.
        if (cacheData == null) {
            cacheByteData = (keyField + TOKEN_DELIMIT + valueField + NEW_LINE)
                    .getBytes();
            return cacheByteData; // new cache
        }

        try {
            StringBuilder stringBuilderObj = new StringBuilder();
            // StringTokenizer skips empty tokens, so blank lines and doubled # signs disappear
            // from the rebuilt cache.
            StringTokenizer strTokenForLine = new StringTokenizer(new String(
                    cacheData), NEW_LINE);
            boolean isNewKey = true;
            while (strTokenForLine.hasMoreTokens()) {
                String lineValue = strTokenForLine.nextToken();
                StringTokenizer strTokenForKeyWord = new StringTokenizer(
                        lineValue, TOKEN_DELIMIT);
                // Tokens on a line are read in key/value pairs, so a#1#b#2 yields two entries. An
                // odd token count makes nextToken throw, and the whole result becomes null.
                while (strTokenForKeyWord.hasMoreTokens()) {
                    String key = strTokenForKeyWord.nextToken();
                    String value = strTokenForKeyWord.nextToken();
                    // A null value removes every pair with this key.
                    if (key.equals(keyField) && (valueField == null)) {
                        continue;
                    }
                    stringBuilderObj.append(key + TOKEN_DELIMIT);
                    // Every pair with the key gets the new value in place, which keeps the cache's
                    // order.
                    if (key.equals(keyField)) {
                        stringBuilderObj.append(valueField + NEW_LINE);
                        isNewKey = false;
                    } else {
                        stringBuilderObj.append(value + NEW_LINE);
                    }
                }
            }
            // A key not seen before goes at the end; removing a key that is absent changes
            // nothing.
            if (isNewKey && (valueField != null)) {
                stringBuilderObj.append(keyField + TOKEN_DELIMIT);
                stringBuilderObj.append(valueField + NEW_LINE);
            }
            // Encoded with the platform default charset, the same one that new String(cacheData)
            // decodes with.
            cacheByteData = stringBuilderObj.toString().getBytes();
        } catch (Exception e) {
            cacheByteData = null;
            /**
             * If the cache data is malformed This Function Returns Null
             */
        }
        return cacheByteData;
    }

    /**
     * Gets the value for key.
     * 
     * @param key
     *            the key
     * @return the value for key
     */
    private String getValueForKey(String key) {
        // No cache means no value.
        if (cacheData == null) {
            return null;
        }
        try {
            StringTokenizer strTokenForLine = new StringTokenizer(new String(
                    cacheData), NEW_LINE);
            while (strTokenForLine.hasMoreTokens()) {
                String lineValue = strTokenForLine.nextToken();
                StringTokenizer strTokenForKeyWord = new StringTokenizer(
                        lineValue, TOKEN_DELIMIT);
                while (strTokenForKeyWord.hasMoreTokens()) {
                    // The first matching pair wins. A malformed line reached before it makes the
                    // lookup return null.
                    String keyValue = strTokenForKeyWord.nextToken();
                    String valueField = strTokenForKeyWord.nextToken();
                    if (keyValue.equals(key)) {
                        return valueField;
                    }
                }
            }

        } catch (Exception e) {
            /* If the cache data is malformed the key is treated as not found */
        }
        return null;
    }

    /**
     * Gets Instance of the SignOn Object.
     * 
     * @return the instance
     */
    public static SignOn getInstance() {
        // Returns the static field, which starts as null.
        return signOn;
    }

    /**
     * This call loads the certificates required to establish the connection
     * from the data file.
     * 
     * @return the return True, if successful or else return False.
     */
    @Override
    public boolean loadCertificates() {
        b_2 manager = b_2.getInstance();
        // An empty certificate array returns false without calling the manager; otherwise true is
        // returned once the bytes are passed on.
        if (certificate.length == 0) {
            return false;
        }

        manager.loadCertificate(certificate);
        return true;
    }

    /**
     * This call check the network state.
     */
    @Override
    public void checkNetworkState() {
        try {
            // Any failure here, including a missing context or service, is caught below and
            // rethrown.
            ConnectivityManager connectivityManager = (ConnectivityManager) androidContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // No active network, or one that is neither connected nor connecting, counts as no
            // network.
            if (networkInfo == null
                    || !networkInfo.isConnectedOrConnecting()) {
                throw new Exception("No Network Exist");
            }
        } catch (Exception e) {
            // sneakyThrow never returns. The throw only satisfies the compiler, while the original
            // checked exception leaves this method without being declared.
            throw SignOn.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Rethrows the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased at runtime, so no ClassCastException occurs and
        // the checked exception escapes unchanged. The RuntimeException return type lets callers
        // write throw in front of the call.
        throw (T) thrown;
    }

    /**
     * Client version.
     * 
     * @return the string
     */

    private native String nativeClientVersion();

    /**
     * Native function which is called to initialise the C++ datafields, and any
     * other required initialisations at C++.
     *
     * @return return 'success code' if initialization was successful, return
     *         'error code' otherwise
     */
    private native int nativeInit();

    /**
     * Closes the native Sign On instance.
     *
     * @return return 'success code' if close was successful, return 'error code'
     *         otherwise
     */
    private native int nativeClose();

    /**
     * This Function starts the Sign On through the native layer.
     *
     * @return the return value of the operation.
     */
    private native int nativeSignOn();

    /**
     * This Function requests the device properties, which are stored in the
     * NVMDeviceProperty array.
     *
     * @return the return value of the operation.
     */
    private native int nativeDevicePropertiesUpdate();

    /**
     * This Function requests the component details.
     *
     * @return the return value of the operation.
     */
    private native int nativeComponentUpdate();

    /**
     * Gets the error details.
     * 
     * @return the error details
     */
    private native int nativeGetErrorDetails();

    private native void nativeSetLocale();

    /**
     * Static, so it can be called with an int id without a SignOn instance.
     */
    private static native boolean nativeIsServiceEnabled(final int id);

    private static native boolean nativeIsTLSEnabled();

}
