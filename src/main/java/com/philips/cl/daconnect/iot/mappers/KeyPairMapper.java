package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.KeyPair;
import com.philips.cl.daconnect.iot.model.PrivateKey;
import com.philips.cl.daconnect.iot.model.PublicKey;
import com.philips.cl.daconnect.iot.response.KeyPairResponse;

/**
 * Converts a key pair response into typed public and private keys.
 */
public final class KeyPairMapper implements Mappers.KeyPairToDomain {

    @Override
    public Object toDomainModel(Object o) {
        KeyPairResponse source = (KeyPairResponse) o;
        // The trailing null fills the constructor's extra parameter slot.
        return new KeyPair(PublicKey.constructor_impl(source.getPublicKey()), PrivateKey.constructor_impl(source.getPrivateKey()), null);
    }
}
