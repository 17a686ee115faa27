/*
 * Client contract: send string messages, create or re-create an observation, and release resources
 * through onDestory.
 */
package unnamed;

import com.valtedor.sdk.coap.interfaces.ICreateObserveListener;
import com.valtedor.sdk.coap.interfaces.ISendMsgListener;

public interface CoapClient2 {
   void sendMessage(String data, ISendMsgListener listener);

   void createObserve(ICreateObserveListener listener);

   void reCreateObserve();

   void onDestory();
}
