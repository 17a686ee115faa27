/*
 * Holds a Result that is supplied later and lets listeners wait for it. Until setDelegate runs,
 * delegate is EMPTY_PROVIDER and any listeners added meanwhile are chained into one listener.
 * setDelegate swaps in the real delegate under the lock and then calls that chain once, outside
 * it. Listeners added later are called at once with the delegate, and get() forwards to whichever
 * delegate is current.
 */
package unnamed;

public class DelegateFactory implements Result, ResponseCallback {
   public static final ResponseCallback.ResponseListener2 NO_OP_LISTENER = (provider) -> {
   };
   /**
    * Sentinel compared by identity to tell whether a delegate has been set; its get() returns
    * null.
    */
   public static final Result EMPTY_PROVIDER = () -> null;
   public ResponseCallback.ResponseListener2 listener;
   public volatile Result delegate;

   public DelegateFactory(ResponseCallback.ResponseListener2 listener, Result delegate) {
      this.listener = listener;
      this.delegate = delegate;
   }

   public static DelegateFactory empty() {
      return new DelegateFactory(NO_OP_LISTENER, EMPTY_PROVIDER);
   }

   public static DelegateFactory withProvider(Result provider) {
      return new DelegateFactory(null, provider);
   }

   @Override
   public void addListener(ResponseCallback.ResponseListener2 responseListener) {
      // Read without the lock for the case where a delegate is already set; because the field is
      // volatile, a delegate set on another thread is seen.
      Result currentProvider = this.delegate;
      if (currentProvider != EMPTY_PROVIDER) {
         responseListener.onResult(currentProvider);
      } else {
         Result newProvider = null;
         synchronized(this) {
            // Checked again under the lock, since setDelegate may have run between the first read
            // and here.
            currentProvider = this.delegate;
            if (currentProvider != EMPTY_PROVIDER) {
               newProvider = currentProvider;
            } else {
               // Chain the new listener so it runs once the delegate is set.
               ResponseCallback.ResponseListener2 mostRecentListener = this.listener;
               this.listener = (provider) -> {
                  mostRecentListener.onResult(provider);
                  responseListener.onResult(provider);
               };
            }
         }

         // The listener is called only after the lock is released.
         if (newProvider != null) {
            responseListener.onResult(currentProvider);
         }

      }
   }

   public void setDelegate(Result delegate) {
      // A second call fails; a factory from withProvider already holds a non-empty delegate, so
      // this path succeeds only for one made by empty().
      if (this.delegate != EMPTY_PROVIDER) {
         IllegalStates.fail("provide() can be called only once.");
      } else {
         ResponseCallback.ResponseListener2 listener;
         synchronized(this) {
            listener = this.listener;
            this.listener = null;
            this.delegate = delegate;
         }

         // The chain is taken and the field nulled under the lock, then called after leaving it.
         listener.onResult(delegate);
      }
   }

   @Override
   public Object get() {
      return this.delegate.get();
   }
}
