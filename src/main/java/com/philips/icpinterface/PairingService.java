/*
 * Gathers the request and reply values for eleven native pairing operations, each a no-argument
 * call that returns an int status. They cover getting and setting own metadata; getting, adding
 * and removing relationships; setting relationship metadata; resetting a TTL; and querying,
 * getting, adding and removing permissions. All of them share one set of fields: entity references
 * for trustor, trustee, target and delegator, a relationship description, metadata strings and
 * sizes, and array-and-count pairs for received relationships and permissions. Values left by one
 * call stay in the fields for the next, because nothing here resets them.
 */
package com.philips.icpinterface;

import com.philips.icpinterface.data.PairingEntitiyReference;
import com.philips.icpinterface.data.PairingInfo;
import com.philips.icpinterface.data.PairingReceivedRelationships;
import com.philips.icpinterface.data.PairingRelationship;

/**
 * The Class PairingService.
 * 
 *        Defines the Pairing Service related Request and Response parameters
 *        and its related interfaces.
 * 
 */
public class PairingService extends c_2 {

	private int psOffset;
	private int psResetTTL;
	private int psMetadataSize;
	private int psMetadataSizeAtServer;
	private int psGrandTotRelAtServer;
	private int psNrOfRcvd;
	private int psRcvdMetadataSize;
	private String psRcvdEntityMetadata;
	private PairingInfo psPairingInfo;
	private PairingEntitiyReference psTrustor;
	private PairingEntitiyReference psTrustee;
	private PairingEntitiyReference psTarget;
	private PairingRelationship psRelationshipAttrib;
	private int psMaxRelations;
	/**
	 * The brackets after the name declare the same array type as PairingReceivedRelationships[]
	 * psReceivedRelationShips.
	 */
	private PairingReceivedRelationships psReceivedRelationShips[];
	private boolean psIncludeOutgoing;
	private boolean psIncludeIncoming;
	private boolean bIsPermissinExist;
	private String psQueryPermission;
	private PairingEntitiyReference psDelegator;
	private String psRelationType;
	private boolean bIsAllowDelegation;
	private int psNrOfPermissionsRcvd;
	/**
	 * A String array as well, written C-style with the brackets after the name.
	 */
	private String psPermissionArray[];
	private int psCmd;
	private String psAddRelationshipStatus;
	private int psMaxPermissions;
	private String psSetMetadata;

	/**
	 * Callback function.This function is called by C++ sync wrapper.
	 * 
	 * @param clientHandle
	 *            the client handle
	 * @param operationStatus
	 *            the operation status
	 */
	private void callbackFunction(int clientHandle, int operationStatus) {
		// Both arguments are ignored, so the outcome of any of the eleven calls reaches the caller
		// only as the int that call returns.
		System.out.println("Pairing Callback Handler is NULL");
	}

	/**
	 * This function is used to get the my metadata details from device through
	 * ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeGetMyMetadataRequest();

	/**
	 * This function is used to set my metadata details to the
	 * devicethrough ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeSetMyMetadataRequest();

	/**
	 * This function is used to get the relationships from device through
	 * ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeGetRelationshipsRequest();

	/**
	 * This function is used to set the relationship metadata details of the device through
	 * ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeSetRelationshipMetadataRequest();

	/**
	 * This function is used to reset TTL details of the device through ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeResetTTLRequest();

	/**
	 * This function is used to remove the relationship of the device through ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeRemoveRelationshipRequest();

	/**
	 * This function is used to know the status of the permission details from device through
	 * ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeQueryPermissionRequest();

	/**
	 * This function is used to add the relationship details of the device through ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeAddRelationshipRequest();

	/**
	 * This function is used to get the permission details from device through
	 * ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeGetPermissionsRequest();

	/**
	 * This function is used to add the permission details of the device through ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeAddPermissionsRequest();

	/**
	 * This function is used to remove the permission of the device through ICP.
	 *
	 * @return the return value of the operation.
	 */
	private native int nativeRemovePermissionsRequest();
}
