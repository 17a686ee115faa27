/*
 * Describes a device that can be reached remotely by its thing name and locally by its MAC
 * address. It also decides from the current user's member role which resource actions that user
 * may perform on it.
 */
package com.philips.cl.daconnect.core.device

import com.philips.cl.daconnect.core.resource.Resource
import com.philips.cl.daconnect.core.resource.ResourceAction
import com.philips.cl.daconnect.core.resource.ResourceMemberRole
import com.philips.cl.daconnect.iot.model.HomeId

data class Device @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(
    @Suppress("INAPPLICABLE_JVM_NAME") @get:JvmName("getId_jb0jp_0") override val id: DeviceId,
    override val myMemberRole: ResourceMemberRole,
    val homeId: HomeId?,
    val localCredentials: String?,
    val macAddress: String,
    @get:JvmName("getThingName_av5B74U") val thingName: ThingName,
    val ctn: String,
    val friendlyName: String?
) : Resource, RemoteControllableDevice,
    LocalControllableDevice {

    /**
     * Both control infos are built anew on each read from the device's own fields.
     */
    override val remoteControlInfo: RemoteControlInfo
        get() = RemoteControlInfo(thingName, id)

    override val localControlInfo: LocalControlInfo
        get() = LocalControlInfo(macAddress, id)

    override val supportedActions: Set<ResourceAction>
        get() = setOf(
            ResourceAction.CONTROL,
            ResourceAction.SHARE,
            ResourceAction.RENAME,
            ResourceAction.MANAGE_MEMBERS,
            ResourceAction.VIEW_MEMBERS
        )

    // As for a home: the action must be supported, and changing the device's sharing, name or
    // members is for its owner only.
    override fun isAllowedByMe(resourceAction: ResourceAction): Boolean =
        supportedActions.contains(resourceAction) && when (resourceAction) {
            // Example: for a role other than OWNER, CONTROL and VIEW_MEMBERS give true while
            // SHARE, RENAME and MANAGE_MEMBERS give false; an action outside supportedActions
            // gives false for every role.
            ResourceAction.SHARE,
            ResourceAction.RENAME,
            ResourceAction.MANAGE_MEMBERS -> myMemberRole == ResourceMemberRole.OWNER
            else -> true
        }
}
