/*
 * Completes a service binding on a MessengerConnection while holding its monitor. A null binder,
 * or a RemoteException while wrapping the binder, fails the connection with code 0. Otherwise the
 * messenger is stored, state becomes 2 and onServiceBound is called.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

public final class ServiceConnectTask implements Runnable {

   public final MessengerConnection connection;
   public final IBinder binder;

   public ServiceConnectTask(MessengerConnection connection, IBinder binder) {
      this.connection = connection;
      this.binder = binder;
   }

   @Override
   public final void run() {
      MessengerConnection connection = this.connection;
      IBinder binder = this.binder;
      synchronized(connection) {
         if(binder == null) {
            connection.fail(0, "Null service connection");
         } else {
            try {
               connection.messenger = new ServiceMessenger(binder);
            } catch (RemoteException e) {
               connection.fail(0, e.getMessage());
               return;
            }

            connection.state = 2;
            connection.onServiceBound();
         }

      }
   }
}
