/*
 * Finishes a remote service binding. It wraps the received binder as a RemoteService and hands it
 * to the manager. It then drains the manager's queue of tasks that were deferred until the
 * connection existed.
 */
package unnamed;

import android.os.IBinder;

import java.util.List;

public final class RemoteServiceCleanup extends RemoteTask {
    public final IBinder binder;
    public final ServiceConnectionHandler serviceHolder;

    public RemoteServiceCleanup(ServiceConnectionHandler connectionHandler, IBinder iBinder) {
        super();
        this.binder = iBinder;
        this.serviceHolder = connectionHandler;
    }

    @Override
    public final void execute() {
        RemoteService service = RemoteServiceStub.asInterface(this.binder);
        // The service is stored and the binding flag cleared before queued tasks run, so each task
        // sees a connected manager.
        RemoteServiceManager.setService(this.serviceHolder.manager, service);
        RemoteServiceManager.onServiceConnected(this.serviceHolder.manager);
        RemoteServiceManager.setBinding(this.serviceHolder.manager, false);
        for (Runnable run : (List<Runnable>) RemoteServiceManager.getPendingTasks(this.serviceHolder.manager)) {
            run.run();
        }
        // Cleared only after the loop has run every queued task in list order.
        RemoteServiceManager.getPendingTasks(this.serviceHolder.manager).clear();
    }
}
