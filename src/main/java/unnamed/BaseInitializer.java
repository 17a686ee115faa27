/*
 * Defines a base class that tracks a one-time initialization. The constructor calls
 * InitGuard.enter() and each successful initialization path calls InitGuard.release(), so the two
 * are paired. A second initialization attempt fails through IllegalStates, and checkInitialized
 * lets callers require the flag first.
 */
package unnamed;

public abstract class BaseInitializer extends ServiceBridge {
   public boolean initialized;

   public BaseInitializer(ComponentParams params) {
      super(params);
      InitGuard.enter();
   }

   public final void checkInitialized() {
      if (!this.isInitialized()) {
         IllegalStates.fail("Not initialized");
      }

   }

   /**
    * If shouldSkipInitialization() returns true, the call does nothing and the flag stays false,
    * so it may be called again later. This path does not call onInitialize().
    */
   public final void initializeOnce() {
      if (!this.initialized) {
         if (!this.shouldSkipInitialization()) {
            InitGuard.release();
            this.initialized = true;
         }

      } else {
         IllegalStates.fail("Can't initialize twice");
      }
   }

   public final void initialize() {
      if (!this.initialized) {
         // The hook runs before the guard is released and the flag is set.
         this.onInitialize();
         InitGuard.release();
         this.initialized = true;
      } else {
         IllegalStates.fail("Can't initialize twice");
      }
   }

   public void onInitialize() {
   }

   public final boolean isInitialized() {
      return this.initialized;
   }

   public abstract boolean shouldSkipInitialization();
}
