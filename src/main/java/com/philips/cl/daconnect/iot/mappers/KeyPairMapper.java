/*
 * Converts a key pair response into a domain KeyPair by wrapping the public and private key values
 * in their own typed classes.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.KeyPair;
import com.philips.cl.daconnect.iot.model.PrivateKey;
import com.philips.cl.daconnect.iot.model.PublicKey;
import com.philips.cl.daconnect.iot.response.KeyPairResponse;

public final class KeyPairMapper implements Mappers.KeyPairToDomain {

    @Override
    public KeyPair toDomainModel(KeyPairResponse source) {
        return new KeyPair(new PublicKey(source.getPublicKey()), new PrivateKey(source.getPrivateKey()));
    }
}
