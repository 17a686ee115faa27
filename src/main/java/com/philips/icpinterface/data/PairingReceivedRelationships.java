/*
 * Describes one received pairing relationship: its dates, permissions, relation type, delegation
 * flag and metadata, plus entity records for the from, to and delegator sides.
 */
package com.philips.icpinterface.data;

public class PairingReceivedRelationships 
{
    
    
    public String pairingRcvdRelCreationDate;
    public String pairingRcvdRelExpireDate;     
    private int pairingRcvdRelNrOfPermissionsRcvd;
    public String[] pairingRcvdRelPermissionArray;
    public String pairingRcvdRelRelationType;
    public boolean pairingRcvdRelIsAllowDelegation;
    public String pairingRcvdRelMetadata;
    public int pairingRcvdRelMetadataSize;

    public PairingEntity pairingRcvdRelEntityFrom;
    public PairingEntity pairingRcvdRelEntityTo;
    public PairingEntity pairingRcvdRelEntityDelegator;
    
    
    
    /**
     * Inner non-static class, so each instance must be created through an enclosing
     * PairingReceivedRelationships object.
     */
    public class PairingEntity
    {
          public String PairingEntityId;
          public String PairingEntityType;
          public String PairingEntityProvider;
          public String PairingEntityMetadata;
          public int PairingEntityMetadataSize;
          public boolean PairingEntityNotifyChanges;
    };
}
