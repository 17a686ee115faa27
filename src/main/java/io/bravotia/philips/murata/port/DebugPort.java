/*
 * Base for the ports here: it wraps DICommPort so that, while debug logging is enabled, each
 * outgoing property write and the latest incoming response are kept as a text log. Every
 * putProperties overload forwards to DICommPort first and then appends a timestamped line to the
 * push record. processResponse stores the raw response as the pull record. getDebugCommand joins
 * the port name, the pull record and the push record into one block with HTML line breaks.
 * Subclasses that override processResponse must call super to keep the pull record current.
 */
package io.bravotia.philips.murata.port;

import com.philips.cdp.dicommclient.port.DICommPort;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.DiCommRequests;
import unnamed.Logger;

public abstract class DebugPort<T extends PortProperties> extends DICommPort<T> {
    private final String SIGN_LINE_SEPARATOR = "\r\n";
    /**
     * Only ever appended to, so it holds every recorded write since construction.
     */
    private StringBuilder pushCommandRecord;
    /**
     * Holds only the latest response. It is null until one is recorded, and getDebugCommand then
     * prints it as "null".
     */
    private String pullCommandRecord;

    @Override
    public void putProperties(String key, String value) {
        super.putProperties(key, value);

        recordPushCommand(key, value);
    }

    @Override
    public void putProperties(String key, int value) {
        super.putProperties(key, value);

        recordPushCommand(key, value);
    }

    @Override
    public void putProperties(String key, boolean value) {
        super.putProperties(key, value);

        recordPushCommand(key, value);
    }

    /**
     * The array is wrapped in a single-entry map for DICommPort and recorded through the String
     * overload, so ["a","b"] is logged as "key"="[a, b]".
     */
    public void putProperties(String key, String[] values) {
        HashMap<String, Object> properties = new HashMap();
        properties.put(key, values);
        super.putProperties(properties);

        recordPushCommand(key, Arrays.toString(values));
    }

    @Override
    public void putProperties(Map<String, Object> bundle) {
        super.putProperties(bundle);

        recordPushCommand(bundle);
    }

    private void recordPushCommand(String key, boolean value) {
        if (!Logger.isDebugEnabled()) return;
        pushCommandRecord.append(new Date().toLocaleString());
        // Non-string values are written unquoted, e.g. "pwr"=1 or "lock"=true; only the String
        // overload quotes the value.
        pushCommandRecord.append(String.format("\"%s\"=%s", key, value));
        pushCommandRecord.append(SIGN_LINE_SEPARATOR);
    }

    private void recordPushCommand(String key, int value) {
        if (!Logger.isDebugEnabled()) return;
        pushCommandRecord.append(new Date().toLocaleString());
        pushCommandRecord.append(String.format("\"%s\"=%s", key, value));
        pushCommandRecord.append(SIGN_LINE_SEPARATOR);
    }

    private void recordPushCommand(String key, String value) {
        if (!Logger.isDebugEnabled()) return;
        pushCommandRecord.append(new Date().toLocaleString());
        pushCommandRecord.append(String.format("\"%s\"=\"%s\"", key, value));
        pushCommandRecord.append(SIGN_LINE_SEPARATOR);
    }


    private void recordPushCommand(Map<String, Object> bundle) {
        if (!Logger.isDebugEnabled()) return;
        pushCommandRecord.append(new Date().toLocaleString());
        pushCommandRecord.append(bundle.toString());
        pushCommandRecord.append(SIGN_LINE_SEPARATOR);
    }

    /**
     * The record buffer exists from construction; records are written while debug logging is on.
     */
    public DebugPort(DiCommRequests diCommRequests) {
        super(diCommRequests);
        // Command records are only written in debug mode, which may be turned on later
        pushCommandRecord = new StringBuilder();
    }

    @Override
    public Class<T> getPortPropertiesClass() {
        return null;
    }

    public String getDebugCommand() {
        if (!Logger.isDebugEnabled()) return null;
        return String.format("%s:<br>%s<br><br>put command:<br>%s<br>#####################################################<br><br><br>", getDICommPortName(), pullCommandRecord, pushCommandRecord);
    }

    private void recordPullCommand(String pullData) {
        if (!Logger.isDebugEnabled()) return;
        this.pullCommandRecord = pullData;
    }

    @Override
    public void processResponse(String pullData) {
        recordPullCommand(pullData);
    }


}
