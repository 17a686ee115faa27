/*
 * Abstract runnable test; testCount is the description's countTests.
 */
package unnamed;

public abstract class RunnableTest {

   public abstract TestDescription getDescription();

   public int testCount() {
      return this.getDescription().countTests();
   }

   public abstract void run(TestNotifier notifier);
}
