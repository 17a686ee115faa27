/*
 * Runnable wrapper that hands its stored connection to the handler with UnitValue.DEFAULT when
 * run.
 */
package unnamed;

public final class ConnectionTask implements Runnable {
   public final Connection connection;
   public final ConnectionHandler handler;

   public ConnectionTask(Connection connection, ConnectionHandler handler) {
      this.connection = connection;
      this.handler = handler;
   }

   public void run() {
      this.handler.process(this.connection, UnitValue.DEFAULT);
   }
}
