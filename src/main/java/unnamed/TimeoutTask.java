/*
 * Runnable tied to one MxchipDevice; running it is the timeout itself, and it reports
 * Code.CHECK_CONNECTION_FAIL through that device's connect callback.
 */
package unnamed;

import com.valtedor.locklib.utils.Code;

/**
 * Scheduled after each packet MxchipDevice sends: when the device hasn't answered in time (an
 * answer removes the pending task), the connection is reported as failed.
 */
public class TimeoutTask implements Runnable {
    public final MxchipDevice device;

    public TimeoutTask(MxchipDevice device) {
        this.device = device;
    }

    @Override
    public void run() {
        // A device without a connect callback lets the timeout pass unreported.
        if (device.connectCallback != null) {
            device.connectCallback.onFail(Code.CHECK_CONNECTION_FAIL);
        }
    }
}
