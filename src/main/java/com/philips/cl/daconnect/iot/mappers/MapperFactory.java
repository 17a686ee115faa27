/*
 * Wires the mapper graph. Each field is a lazy holder whose value is built by a static create
 * method on the first getValue, and later reads return the same instance. Dependent mappers read
 * other holders inside their create methods, so one RoleMapper is shared by the device, home, home
 * member and device user mappers, and one StatusMapper by both pairing claim mappers. Because
 * creation happens only on access, a holder may depend on one declared after it.
 */
package com.philips.cl.daconnect.iot.mappers;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Holds the mappers, each created on first use.
 */
public final class MapperFactory {

    /**
     * The sub-mappers for this holder are built fresh inside the create method rather than taken
     * from other holders.
     */
    public final Lazy<DeviceProvisionConfigurationMapper> provisionConfigurationMapper = LazyKt.lazy(MapperFactory::createProvisionConfigurationMapper);

    public final Lazy<RoleMapper> roleMapper = LazyKt.lazy(MapperFactory::createRoleMapper);

    /**
     * The lambda captures this so that the create method can read roleMapper.
     * deviceMigrationMapper reads this holder in turn, so both use one DeviceMapper.
     */
    public final Lazy<DeviceMapper> deviceMapper = LazyKt.lazy(() -> createDeviceMapper(this));

    public final Lazy<HomeMapper> homeMapper = LazyKt.lazy(() -> createHomeMapper(this));

    public final Lazy<HomeMemberMapper> homeMemberMapper = LazyKt.lazy(() -> createHomeMemberMapper(this));

    public final Lazy<DeviceUserMapper> deviceUserMapper = LazyKt.lazy(() -> createDeviceUserMapper(this));

    /**
     * This holder is named listMapper, but it builds a DeviceTaskScheduleDataMapper with its own
     * new TaskConfigurationMapper.
     */
    public final Lazy<DeviceTaskScheduleDataMapper> listMapper = LazyKt.lazy(MapperFactory::createListMapper);

    public final Lazy<DeviceTaskScheduleMapper> deviceTaskScheduleMapper = LazyKt.lazy(MapperFactory::createDeviceTaskScheduleMapper);

    public final Lazy<HomeInvitationMapper> homeInvitationMapper = LazyKt.lazy(MapperFactory::createHomeInvitationMapper);

    public final Lazy<DeviceInvitationMapper> deviceInvitationMapper = LazyKt.lazy(MapperFactory::createDeviceInvitationMapper);

    public final Lazy<StatusMapper> statusMapper = LazyKt.lazy(MapperFactory::createStatusMapper);

    /**
     * The lambda captures this to reach statusMapper, which pairingClaimMapper also reads.
     */
    public final Lazy<PairingClaimStateMapper> pairingClaimStateMapper = LazyKt.lazy(() -> createPairingClaimStateMapper(this));

    public final Lazy<PairingClaimMapper> pairingClaimMapper = LazyKt.lazy(() -> createPairingClaimMapper(this));

    /**
     * This holder is named keyPairMapper, yet it holds a TemporaryProvisionClaimMapper wrapping a
     * new KeyPairMapper.
     */
    public final Lazy<TemporaryProvisionClaimMapper> keyPairMapper = LazyKt.lazy(MapperFactory::createKeyPairMapper);

    public final Lazy<DeviceMigrationRequestMapper> deviceMigrationRequestMapper = LazyKt.lazy(MapperFactory::createDeviceMigrationRequestMapper);

    public final Lazy<DeviceMigrationMapper> deviceMigrationMapper = LazyKt.lazy(() -> createDeviceMigrationMapper(this));

    public final Lazy<ControlServiceRequestMapper> controlServiceRequestMapper = LazyKt.lazy(MapperFactory::createControlServiceRequestMapper);

    public final Lazy<OtaJobMapper> otaJobMapper = LazyKt.lazy(MapperFactory::createOtaJobMapper);

    public static final ControlServiceRequestMapper createControlServiceRequestMapper() {
        return new ControlServiceRequestMapper();
    }

    public static final DeviceInvitationMapper createDeviceInvitationMapper() {
        return new DeviceInvitationMapper();
    }

    public static final DeviceMigrationRequestMapper createDeviceMigrationRequestMapper() {
        return new DeviceMigrationRequestMapper();
    }

    public static final DeviceTaskScheduleMapper createDeviceTaskScheduleMapper() {
        return new DeviceTaskScheduleMapper();
    }

    public static final HomeInvitationMapper createHomeInvitationMapper() {
        return new HomeInvitationMapper();
    }

    public static final OtaJobMapper createOtaJobMapper() {
        return new OtaJobMapper();
    }

    /**
     * Reading roleMapper forces the shared holder, creating the RoleMapper if no other mapper has
     * done so yet.
     */
    public static final HomeMemberMapper createHomeMemberMapper(MapperFactory factory) {
        return new HomeMemberMapper(factory.roleMapper.getValue());
    }

    /**
     * Reading deviceMapper may in turn create the RoleMapper, so a first call can build three
     * mappers in a chain.
     */
    public static final DeviceMigrationMapper createDeviceMigrationMapper(MapperFactory factory) {
        return new DeviceMigrationMapper(factory.deviceMapper.getValue());
    }

    public static final DeviceMapper createDeviceMapper(MapperFactory factory) {
        return new DeviceMapper(factory.roleMapper.getValue());
    }

    public static final DeviceUserMapper createDeviceUserMapper(MapperFactory factory) {
        return new DeviceUserMapper(factory.roleMapper.getValue());
    }

    /**
     * Builds a complete fresh tree of provisioning mappers. The lazy holder limits this to one run
     * per factory.
     */
    public static final DeviceProvisionConfigurationMapper createProvisionConfigurationMapper() {
        return new DeviceProvisionConfigurationMapper(
                new SupportedProvisionTypeMapper(new SoftApMapper(), new BleMapper()),
                new ProvisionTypeMapper(),
                new WifiProvisionTypeMapper());
    }

    public static final HomeMapper createHomeMapper(MapperFactory factory) {
        return new HomeMapper(factory.roleMapper.getValue());
    }

    /**
     * Both pairing mappers receive the same StatusMapper instance through statusMapper.
     */
    public static final PairingClaimStateMapper createPairingClaimStateMapper(MapperFactory factory) {
        return new PairingClaimStateMapper(factory.statusMapper.getValue());
    }

    public static final PairingClaimMapper createPairingClaimMapper(MapperFactory factory) {
        return new PairingClaimMapper(factory.statusMapper.getValue());
    }

    public static final RoleMapper createRoleMapper() {
        return new RoleMapper();
    }

    public static final StatusMapper createStatusMapper() {
        return new StatusMapper();
    }

    public static final DeviceTaskScheduleDataMapper createListMapper() {
        return new DeviceTaskScheduleDataMapper(new TaskConfigurationMapper());
    }

    public static final TemporaryProvisionClaimMapper createKeyPairMapper() {
        return new TemporaryProvisionClaimMapper(new KeyPairMapper());
    }

}
