/*
 * Builds a domain TemporaryProvisionClaim from its response. The certificate id and PEM text are
 * wrapped in value types, and the key pair is built by the injected KeyPairMapper.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.CertificateId;
import com.philips.cl.daconnect.iot.model.CertificatePem;
import com.philips.cl.daconnect.iot.model.KeyPair;
import com.philips.cl.daconnect.iot.model.TemporaryProvisionClaim;
import com.philips.cl.daconnect.iot.response.TemporaryProvisionClaimResponse;

public final class TemporaryProvisionClaimMapper implements Mappers.TemporaryProvisionClaimToDomain {

    public final KeyPairMapper keyPairMapper;

    public TemporaryProvisionClaimMapper(KeyPairMapper keyPairMapper) {
        this.keyPairMapper = keyPairMapper;
    }


    @Override
    public final TemporaryProvisionClaim toDomainModel(TemporaryProvisionClaimResponse from) {
        CertificateId certificateId = new CertificateId(from.getCertificateId());
        KeyPair keyPair = this.keyPairMapper.toDomainModel(from.getKeyPairResponse());
        CertificatePem certificatePem = new CertificatePem(from.getCertificatePem());
        // The constructor takes certificate id, PEM, expiration and key pair in that order, which
        // differs from the order the values are read. Expiration passes through unconverted.
        return new TemporaryProvisionClaim(certificateId, certificatePem, from.getExpiration(), keyPair);
    }

}
