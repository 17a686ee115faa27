/*
 * Abstract service base that keeps no state of its own: its pause, resume and stop lifecycle calls
 * and every manager getter forward to static InitGuard methods. Subclasses still supply the
 * TaskCallback methods.
 */
package unnamed;

public abstract class ServiceBridge extends ServiceBase implements TaskCallback {
    public ServiceBridge(ComponentParams componentParams) {
        super(componentParams);
        // The check runs only after the superclass constructor has already received
        // componentParams.
        Preconditions2.checkNotNull(componentParams);
    }

    @Override
    public void pause() {
        InitGuard.getController().pause();
    }

    @Override
    public void resume() {
        // Unlike pause and stop, resume calls InitGuard directly instead of going through
        // getController().
        InitGuard.resume();
    }

    @Override
    public void stop() {
        InitGuard.getController().stop();
    }

    public CoreManager getCoreManager() {
        return InitGuard.getCoreManager();
    }

    public SyncManager getSyncManager() {
        return InitGuard.getSyncManager();
    }

    public StorageManager getStorageManager() {
        return InitGuard.getStorageManager();
    }

    /**
     * The getter is named for layout but returns the GatewayHost that InitGuard.getLayoutManager
     * provides.
     */
    public GatewayHost getLayoutManager() {
        return InitGuard.getLayoutManager();
    }

    public RenderManager getRenderManager() {
        return InitGuard.getRenderManager();
    }

    public InputManager getInputManager() {
        return InitGuard.getInputManager();
    }

    public NetworkManager getNetworkManager() {
        return InitGuard.getNetworkManager();
    }
}
