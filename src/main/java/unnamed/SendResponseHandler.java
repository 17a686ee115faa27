/*
 * Turns the device's reply to a control frame into a result. Only the exact failed and success
 * status texts call notifySendResult, which also updates the online state. Any other reply text
 * leaves the listener uncalled. A transport error tells only the listener and leaves the online
 * state unchanged.
 */
package unnamed;

import com.valtedor.log.LogUtil;

import org.eclipse.californium.core.CoapHandler;
import org.eclipse.californium.core.CoapResponse;

public class SendResponseHandler implements CoapHandler {

  public final SendMessageTask task;

  public SendResponseHandler(SendMessageTask task) {
    this.task = task;
  }

  @Override
  public void onError() {
    LogUtil.v(CoapDeviceSession.readTag(task.session), " <=== send lan msg ===> "
        + " 局域网消息发送 <===  失败  ===> " + CoapDeviceSession.readDeviceIdForFailure(task.session) + " host ===> " + CoapDeviceSession.readHostForFailure(task.session));
    if (task.listener != null) task.listener.isSuccess(false);
  }

  @Override
  public void onLoad(CoapResponse coapResponse) {
    // Replies are compared as exact strings, so extra whitespace or fields fall through both
    // branches.
    if ("{\"status\":\"failed\"}".equals(coapResponse.getResponseText())) {
      LogUtil.v(CoapDeviceSession.readTag(task.session), " <=== send lan msg ===> "
          + " 局域网消息发送 <===  失败  ===> " + CoapDeviceSession.readDeviceIdForSend(task.session) + " host ===> " + CoapDeviceSession.readHostForSend(task.session));
      task.session.notifySendResult(task.listener, false);
    } else if ("{\"status\":\"success\"}".equals(coapResponse.getResponseText())) {
      LogUtil.v(CoapDeviceSession.readTag(task.session), " <=== send lan msg ===> "
          + " 局域网消息发送 <===  成功  ===> " + CoapDeviceSession.readDeviceIdForSuccess(task.session) + " host ===> " + CoapDeviceSession.readHostForSuccess(task.session));
      task.session.notifySendResult(task.listener, true);
    }
  }
}
