/*
 * Task that forwards an intent to the measurement service's remote interface, which is checked
 * non-null before setSgtmDebugInfo is called on it.
 */
package unnamed;

import android.content.Intent;

public final class SgtmDebugTask extends MeasurementService.Task {
    public final Intent intent;
    public final MeasurementService service;

    public SgtmDebugTask(MeasurementService br, Intent intent) {
        // Task is an inner class of MeasurementService, so br.super() binds the task to that outer
        // instance.
        br.super();
        this.intent = intent;
        this.service = br;
    }

    @Override
    public final void execute() {
        ((MeasurementInterface) Preconditions2.checkNotNull(MeasurementService.getRemoteService(this.service))).setSgtmDebugInfo(this.intent);
    }
}
