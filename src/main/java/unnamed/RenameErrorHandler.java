/*
 * Error consumer for the cloud update in setName, holding the requested name and its controller.
 * It logs that name and reports onPowerChanged(false), mirroring the success path's true.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

public final class RenameErrorHandler implements Consumer {
    public final String name;
    public final AirSettingFusion owner;

    public RenameErrorHandler(String name, AirSettingFusion owner) {
        this.name = name;
        this.owner = owner;
    }

    @Override
    public void accept(Object it) {
        handleRenameError((Throwable) it);
    }

    public final void handleRenameError(Throwable it) {
        Logger2.logError("AirSettingFusion", "Failed to modify name='" + this.name + "'", it);
        (this.owner.callback).onPowerChanged(false);
    }
}
