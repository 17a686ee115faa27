/*
 * Builds one encrypted CoAP control message for a device session and posts it. run advances the
 * session's client message id, then hashes the session key with that id to get a key for this
 * message. It encrypts the content with the two halves of that digest and appends a SHA-256 digest
 * of id plus ciphertext. The result is posted to the session host, and this task goes to the
 * response handler.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.valtedor.locklib.utils.ByteUtils;
import com.valtedor.sdk.coap.CoapConstants;
import com.valtedor.sdk.coap.interfaces.ISendMsgListener;
import com.valtedor.util.AESCBCUtil;
import com.valtedor.util.DigitalTrans;
import com.valtedor.util.MxEncryptTool;
import com.valtedor.util.OptionUtil;

import org.eclipse.californium.core.CoapClient;

public class SendMessageTask implements Runnable {

  public final CoapDeviceSession session;

  public final ISendMsgListener listener;

  public final String content;

  public SendMessageTask(CoapDeviceSession session, String content, ISendMsgListener listener) {
    this.session = session;
    this.content = content;
    this.listener = listener;
  }

  @Override
  public void run() {
    // Once the previous id reaches 2000000000 the counter restarts at 1; otherwise it is
    // incremented.
    if (CoapDeviceSession.readClientMsgIdPre(session) == 2000000000) {
      CoapDeviceSession.writeClientMsgIdNew(session, 1);
    } else {
      CoapDeviceSession.incrementClientMsgId(session);
    }
    String clientMsgIdHex = DigitalTrans.algorismToHEXString(CoapDeviceSession.readClientMsgId(session), 8);
    // A key equal to FOUND_DEVICE_SECRET is hashed as text joined to the hex id; any other key is
    // parsed as hex bytes and merged with the id's bytes.
    String sharedKey = TextUtils.equals(CoapConstants.FOUND_DEVICE_SECRET,
        CoapDeviceSession.getAesKey(session)) ?
        MxEncryptTool.encryptMD5ToString(
            CoapDeviceSession.getAesKey(session) + clientMsgIdHex) :
        MxEncryptTool.encryptMD5ToString(
            ByteUtils.byteMerger(AESCBCUtil.hexStr2Bytes(CoapDeviceSession.getAesKey(session)), clientMsgIdHex.getBytes()));
    // A 32-character MD5 hex string splits into two 16-character halves.
    String keyHex1 = sharedKey.substring(sharedKey.length() / 2, sharedKey.length());
    String encryptorObj = sharedKey.substring(0, sharedKey.length() / 2);
    String encryptorMsg ;
    // An empty TLS type selects encrypt; a non-numeric one makes parseInt throw.
    if (
        (!TextUtils.isEmpty(CoapDeviceSession.readTlsType(session)) && OptionUtil.isTls(Integer.parseInt(CoapDeviceSession.readTlsType(session)))))
        encryptorMsg = AESCBCUtil.encryptNew(content, encryptorObj, keyHex1);
    else
        encryptorMsg = AESCBCUtil.encrypt(content, encryptorObj, keyHex1);
    // The frame is the 8-digit hex id, then the ciphertext, then a SHA-256 hex digest of those
    // two.
    String messageDarta = clientMsgIdHex + encryptorMsg + MxEncryptTool.encryptSHA256ToString(
        clientMsgIdHex + encryptorMsg);

    Uri sendMessageUri = null;
    try {
      sendMessageUri = Uri.parse("coap://" + CoapDeviceSession.readHost(session) + ":5683/sys/dev/control");
    } catch (Exception e) {
      e.printStackTrace();
    }
    CoapClient coapClient = new CoapClient(String.valueOf(sendMessageUri));
    coapClient.post(new SendResponseHandler(this), messageDarta, 0);
  }

}
