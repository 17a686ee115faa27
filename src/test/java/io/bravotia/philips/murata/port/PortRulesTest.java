/*
 * Runs the DiComm ports over TableLink, an in-memory link that answers from a map keyed by request
 * path. Each test sets an answer, triggers a request and reads what the port kept. Requests
 * complete synchronously inside the call, so assertions straight after a reload or put already see
 * the result. PUTs are logged as the path plus a copy of the map. Events reach every registered
 * listener through push, which lets tests check that a port takes only events named after it.
 */
package io.bravotia.philips.murata.port;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.cdp.dicommclient.port.common.DevicePort;
import com.philips.cdp.dicommclient.port.common.ScheduleListPort;
import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;
import com.philips.cdp.dicommclient.port.common.SchedulePortListener;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.cdp.dicommclient.request.ResponseHandler;
import com.philips.cdp.dicommclient.subscription.SubscriptionEventListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConnectionContext;
import unnamed.DiCommRequests;

/** The rules the DiComm ports rest on: reading a device's answers, putting values, pushed events, schedules. */
public class PortRulesTest {

    /** A device link answering each GET/PUT from a table (a missing entry fails the request). */
    static class TableLink implements DiCommRequests {
        /**
         * Keyed by the GET/PUT path. DELETE and POST use prefixed keys, so an answer set for a
         * path serves only reads and writes of it.
         */
        final Map<String, String> answers = new HashMap<>();
        final List<String> puts = new ArrayList<>();
        final List<SubscriptionEventListener> subscribers = new ArrayList<>();

        private void answer(String path, ResponseHandler handler) {
            String answer = answers.get(path);
            // The error data is the path itself, and the request fails with NOT_CONNECTED.
            if (answer == null) handler.onError(Error.NOT_CONNECTED, path);
            else handler.onSuccess(answer);
        }

        @Override public void getRequest(String path, int port, ResponseHandler handler) { answer(path, handler); }
        @Override public void getProperty(String address, int port, ResponseHandler handler) { answer(address, handler); }
        @Override public void deleteRequest(String path, int port, ResponseHandler handler) { answer("DELETE " + path, handler); }
        @Override public void putProperties(Map data, String path, int port, ResponseHandler handler) {
            // The map is copied, so later changes by the port leave the log as it was. HashMap's
            // toString gives the {key=value} form the tests compare against.
            puts.add(path + " " + new HashMap<Object, Object>(data));
            answer(path, handler);
        }
        @Override public void postProperties(Map data, String address, int port, ResponseHandler handler) { answer("POST " + address, handler); }
        @Override public void subscribe(SubscriptionEventListener listener) { subscribers.add(listener); }
        @Override public void unsubscribe(SubscriptionEventListener listener) { subscribers.remove(listener); }
        /**
         * Subscription requests go nowhere; events reach ports only through push.
         */
        @Override public void putSubscription(String ip, int port, String path, List body, ResponseHandler handler) { }
        @Override public void getSubscription(String ip, int port, int id, ResponseHandler handler) { }
        @Override public int getRetryCount() { return 0; }

        void push(String portName, String data) {
            // Iterates over a copy, so a listener that unsubscribes while handling an event
            // doesn't disturb the loop.
            for (SubscriptionEventListener listener : new ArrayList<>(subscribers)) {
                listener.onSubscriptionEventReceived(portName, data);
            }
        }
    }

    /**
     * Counts callbacks so a test can tell how many reloads succeeded or failed.
     */
    static class Counting implements DICommPortListener {
        int updates;
        int errors;
        @Override public void onPortUpdate(DICommPort port) { updates++; }
        @Override public void onPortError(DICommPort port, Error error, String errorData) { errors++; }
    }

    @Test
    public void reloadUnwrapsTheEnvelopeAndKeepsEarlierKeys() {
        TableLink link = new TableLink();
        AirPort port = new AirPort(null, new ConnectionContext(link));
        Counting listener = new Counting();
        port.addPortListener(listener);

        // The first answer comes wrapped as port/data and the second comes bare, and both must be
        // read. The second replaces only om, so pwr stays from the first.
        link.answers.put("air", "{\"port\":\"air\",\"data\":{\"pwr\":\"1\",\"om\":3}}");
        port.reloadProperties();
        link.answers.put("air", "{\"om\":\"2\"}");
        port.reloadProperties();

        assertEquals("1", port.getStringProperty("pwr"));
        // om now holds the string "2", which getIntProperty parses to 2; updates counts one per
        // successful reload.
        assertEquals(2, port.getIntProperty("om"));
        assertEquals(2, listener.updates);
        assertTrue(port.getPortProperties() != null);
    }

    @Test
    public void aFailedRequestTellsTheListenersAndLeavesNoProperties() {
        TableLink link = new TableLink();
        // With no answer for air, the GET fails. This constructor takes the link directly rather
        // than a ConnectionContext.
        AirPort port = new AirPort(null, link);
        Counting listener = new Counting();
        port.addPortListener(listener);

        port.reloadProperties();

        assertEquals(1, listener.errors);
        // A failed first load leaves the port with no properties at all, not an empty set.
        assertNull(port.getPortProperties());
    }

    @Test
    public void aPutGoesOverTheLinkAndTheRobotPortShowsItAtOnce() {
        TableLink link = new TableLink();
        RobotPort port = new RobotPort(link);

        // No answer is set for robot, so the PUT fails over the link. The value still reads back
        // below, so the robot port keeps it whatever the reply.
        port.putProperties("OpMode", "Cleaning");

        assertEquals(1, link.puts.size());
        assertEquals("robot {OpMode=Cleaning}", link.puts.get(0));
        assertEquals("Cleaning", port.getStringProperty("OpMode"));
    }

    @Test
    public void pushedValuesReachOnlyTheirOwnPortUntilUnsubscribed() {
        TableLink link = new TableLink();
        SensorPort port = new SensorPort(new ConnectionContext(link));
        port.subscribe();

        // An event under another port name is ignored, so the sensor port still has no properties.
        link.push("air", "{\"pm25\":80}");
        assertNull(port.getPortProperties());
        link.push("sensor", "{\"port\":\"sensor\",\"data\":{\"pm25\":12,\"temp\":235,\"rh\":40}}");
        assertEquals(12, port.getPM25());
        // temp 235 comes back as 24: tenths scaled to whole units, with 23.5 going up.
        assertEquals(24, port.getTemperature());
        assertEquals(40, port.getHumidity());

        port.unsubscribe();
        // After unsubscribe the listener is gone from the link, so pm25 stays 12.
        link.push("sensor", "{\"pm25\":99}");
        assertEquals(12, port.getPM25());
    }

    @Test
    public void typedPortsReadTheirJsonWithOrWithoutTheEnvelope() {
        TableLink link = new TableLink();
        DevicePort port = new DevicePort(link);
        // The envelope's data object fills the typed DevicePortProperties fields.
        link.answers.put("device", "{\"port\":\"device\",\"data\":{\"name\":\"Living\",\"type\":\"AC2889\","
                + "\"modelid\":\"AC2889/10\",\"swversion\":\"1.2\"}}");
        port.reloadProperties();
        assertEquals("Living", port.getPortProperties().getName());
        assertEquals("AC2889/10", port.getPortProperties().getModelid());
        assertEquals("1.2", port.getPortProperties().getSwVersion());

        // The PUT needs a table answer to succeed. setDeviceName sends only the name key to the
        // device path.
        link.answers.put("device", "{\"name\":\"Bedroom\"}");
        port.setDeviceName("Bedroom");
        assertEquals("device {name=Bedroom}", link.puts.get(0));
        assertEquals("Bedroom", port.getPortProperties().getName());
    }

    @Test
    public void propertyValuesReadByTheirRules() {
        PortPropertiesImpl properties = new PortPropertiesImpl();
        properties.putProperties("a", "7");
        properties.putProperties("b", 2.9);
        properties.putProperties("c", "TRUE");
        properties.putProperties("d", 1);

        // A string of digits parses to an int, a missing key gives 0, and the double 2.9 truncates
        // to 2.
        assertEquals(7, properties.getIntProperty("a"));
        assertEquals(0, properties.getIntProperty("missing"));
        assertEquals(2, properties.getIntProperty("b"));
        // TRUE reads as true regardless of case, while the number 1 does not. hasCommand still
        // reports d as present.
        assertTrue(properties.getBooleanProperty("c"));
        assertFalse(properties.getBooleanProperty("d"));
        assertNull(properties.getStringProperty("missing"));
        assertTrue(properties.hasCommand("d"));
    }

    @Test
    public void schedulesArriveAsAListOrAsOneInFull() {
        TableLink link = new TableLink();
        ScheduleListPort port = new ScheduleListPort(link);
        final List<ScheduleListPortInfo> list = new ArrayList<>();
        final ScheduleListPortInfo[] one = new ScheduleListPortInfo[1];
        port.setSchedulePortListener(new SchedulePortListener() {
            @Override public void onSchedulesReceived(List<ScheduleListPortInfo> schedules) { list.addAll(schedules); }
            @Override public void onScheduleReceived(ScheduleListPortInfo schedule) { one[0] = schedule; }
            @Override public void onError(int error) { }
        });

        // The list answer is keyed by schedule number, so the two may arrive in either order; the
        // test finds Night by number, not by position.
        link.answers.put("schedules", "{\"1\":{\"name\":\"Morning\"},\"2\":{\"name\":\"Night\"}}");
        // The detail body carries no number, so the 2 passed to getScheduleDetails is what the
        // schedule reports.
        link.answers.put("schedules/2", "{\"name\":\"Night\",\"enabled\":true,\"time\":\"07:30\",\"days\":\"135\","
                + "\"product\":1,\"port\":\"robot\",\"command\":{\"OpMode\":\"Cleaning\"}}");
        port.getSchedules();
        // Both calls answer synchronously, so the listener holds both results before the asserts
        // run.
        port.getScheduleDetails(2);

        assertEquals(2, list.size());
        ScheduleListPortInfo night = list.get(0).getScheduleNumber() == 2 ? list.get(0) : list.get(1);
        assertEquals("Night", night.getName());
        assertEquals(2, one[0].getScheduleNumber());
        assertTrue(one[0].isEnabled());
        assertEquals("07:30", one[0].getScheduleTime());
        assertEquals("135", one[0].getDays());
        assertEquals("Cleaning", one[0].getCommand().get("OpMode"));
    }
}
