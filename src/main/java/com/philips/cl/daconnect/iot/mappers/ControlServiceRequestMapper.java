/*
 * Builds the network request for a control-service call from domain parameters. Skill id and
 * service are copied, and the ports of an enable call are reduced to their port names.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.device_control.model.remote.port.PortInfo;
import com.philips.cl.daconnect.iot.params.ControlServiceParams;
import com.philips.cl.daconnect.iot.requestparams.ControlServiceRequest;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class ControlServiceRequestMapper implements Mappers.ControlServiceRequestToNetwork {

    @Override
    public ControlServiceRequest transform(ControlServiceParams input) {
        String skillId = input.getSkillId();
        String service = input.getService();
        // Only the enable variant carries ports; every other variant sends an empty list.
        Iterable portNames = ((null != (input instanceof ControlServiceParams.Enable ? (ControlServiceParams.Enable)input : null)) ? ((ControlServiceParams.Enable)input).getPorts() : null);
        // A non-enable variant leaves portNames null here, so it becomes an empty list and the
        // request carries an empty name list rather than null.
        if (null == portNames) {
            portNames = CollectionsKt.emptyList();
        }
        // The list is presized to the source size when it is a collection, otherwise to 10. For
        // example, two ports give a two-element name list in port order.
        ArrayList<String> portNameList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(portNames, 10));
        for (PortInfo port : (Iterable<PortInfo>) portNames) {
            portNameList.add(port.getPortName());
        }
        return new ControlServiceRequest(skillId, service, portNameList);
    }
}
