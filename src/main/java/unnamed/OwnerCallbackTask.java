/*
 * BaseTask that hands the stored InputManager to InputManager.notifyOwner when executed, passing
 * its callback to the BaseTask constructor.
 */
package unnamed;

public final class OwnerCallbackTask extends BaseTask {

    public final InputManager owner;

    public OwnerCallbackTask(InputManager owner, TaskCallback callback) {
        super(callback);
        this.owner = owner;
    }

    @Override
    public final void execute() {
        InputManager.notifyOwner(owner);
    }
}
