/*
 * Drives one exchange with a Bluetooth lock over a BleLockManager. The constructor sends the key
 * in chunks right away, and replies that arrive as notifications are reassembled, parsed as JSON
 * and turned into ConnectCallback calls. The default path registers notifyListener on the command
 * characteristic and writes the chunks; the other path sends them through sendLogBytes without
 * registering. Each completed send schedules a TimeoutTask 20000 ms later on handler, and
 * parseMessage clears all pending handler work, so a reply cancels the timeouts. Construct it on a
 * thread with a Looper, because a field initializer creates a Handler bound to that thread.
 */
package unnamed;

import android.os.Handler;

import com.valtedor.locklib.entity.DiscoveredBluetoothDevice;
import com.valtedor.locklib.service.ConnectCallback;
import com.valtedor.locklib.utils.BleLockCharacteristics;
import com.valtedor.locklib.utils.ByteUtils;
import com.valtedor.locklib.utils.Code;
import com.valtedor.log.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class MxchipDevice {
    public static String TAG = "Mxchip";
  /**
   * Delay in milliseconds before the TimeoutTask posted after each send runs.
   */
  public final int timeoutMs = 20000;
    public DiscoveredBluetoothDevice device;
    public BleLockManager bleClient;
    public ConnectCallback connectCallback;
    public int attempts;
    public byte[] key;
    public Handler handler = new Handler();
  public AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Runs once per sent chunk, so a key split into several chunks leaves several TimeoutTasks
     * pending until parseMessage clears them.
     */
    public BleCallbackA sendCallback = (bluetoothDevice, data) -> {
        LogUtil.e(TAG, "发送成功");
        handler.postDelayed(new TimeoutTask(this), timeoutMs);
    };
    public NotifyListener notifyListener = event -> {
      //收到的包
      byte[] value = event.getData().getValue();
        // A notification without data is reported with the same failure code used for unparseable
        // JSON.
        if (value == null) {
            this.connectCallback.onFail(Code.SEND_KEY_CHECK_FAIL);
        } else {
            byte[] real;
            // The first byte chooses the handling: 2 parses the rest alone, 66 starts a new
            // receiveBuffer, -126 appends, and -62 appends and then parses the whole buffer. Any
            // other value is dropped.
            if (value[0] == 2) {
              //完整包
                LogUtil.d(TAG, "完整包");
                real = new byte[value.length - 1];
                System.arraycopy(value, 1, real, 0, real.length);
                parseMessage(real);
            } else {
                // Strips the marker byte. For example, [66, a, b] followed by [-62, c] leaves
                // receiveBuffer as [a, b, c], which is then parsed.
                real = new byte[value.length - 1];
                System.arraycopy(value, 1, real, 0, real.length);
                switch (value[0]) {
                    case -126:
                        this.receiveBuffer = ByteUtils.byteMerger(this.receiveBuffer, real);
                        break;
                    case -62:
                        LogUtil.d(TAG, "非完整包");
                        this.receiveBuffer = ByteUtils.byteMerger(this.receiveBuffer, real);
                        parseMessage(this.receiveBuffer);
                        break;
                    case 66:
                        this.receiveBuffer = real;
                        break;
                }
            }

        }
    };
    /**
     * Accumulates a multi-part reply. It starts null and is not cleared after parsing; a new reply
     * starting with 66 replaces it.
     */
    public byte[] receiveBuffer;


  /**
   * Always takes the verify path: it registers the listener and writes the key chunks.
   */
  public MxchipDevice(BleLockManager bleClient, DiscoveredBluetoothDevice bleDevice, byte[] key, ConnectCallback connectCallback, int attempts) {
        this.bleClient = bleClient;
        this.device = bleDevice;
        this.connectCallback = connectCallback;
        this.key = key;
        this.attempts = attempts;
        sendVerifyCommand();
    }

  /**
   * isKeyExchanged true selects startKeyExchange instead of sendVerifyCommand.
   */
  public MxchipDevice(BleLockManager bleClient, DiscoveredBluetoothDevice bleDevice, byte[] key, ConnectCallback connectCallback, int attempts, boolean isKeyExchanged) {
        this.bleClient = bleClient;
        this.device = bleDevice;
        this.connectCallback = connectCallback;
        this.key = key;
        this.attempts = attempts;
        if (isKeyExchanged) {
            startKeyExchange();
        } else {
            sendVerifyCommand();
        }

    }
    /**
     * Sends the key in chunks of size 200 through sendLogBytes; no notify listener is added on
     * this path.
     */
    public void startKeyExchange() {
      ByteChunker.INSTANCE.chunk(key, 200, bytes -> {
        bleClient.sendLogBytes(bytes, sendCallback);
      });
    }



    //解析cipher、wifi列表和绑定状态
    public final void parseMessage(byte[] bytes) {
        // Removes every pending callback and message on handler, including the TimeoutTasks posted
        // by sendCallback.
        handler.removeCallbacksAndMessages(null);
        String ret = "";
        String message = "";
        // If decoding throws, each byte is mapped to the char with its unsigned value, 0 to 255.
        try {
            ret = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
            int length = bytes.length;

            for (int index = 0; index < length; ++index) {
                byte b = bytes[index];
                ret = ret + (char) (b & 255);
            }
        }

        try {
            // Malformed JSON is printed and reported to the callback as a failure.
            JSONObject object = new JSONObject(ret.toString());
            // msgtype 1 delivers the cipher string, and other msgtype values are ignored. A
            // message with neither msgtype nor type produces no callback.
            if (object.has("msgtype")) {
                if (object.getInt("msgtype") == 1) {
                    String cipher = object.getString("cipher");
                    LogUtil.e(TAG, "cipher==数据返回回调1");
                    this.connectCallback.onSuccess(cipher);
                }
            } else if (object.has("type")) {
                String type = object.getString("type");
                // For an ssid reply, the whole decoded text is passed, not a sub-object.
                if (type.equals("ssid")) {  //ssid
                    LogUtil.e(TAG, "ssid==wif_list==数据返回回调2");
                    this.connectCallback.getWifiList(ret.toString());
                } else {  //config
                    if (type.equals("config")) {
                        JSONObject meta = object.getJSONObject("meta");
                        int code = meta.getInt("code");
                        // Code 0 passes the meta object as JSON text to getPairSate; any other
                        // code fails with that code.
                        if (code == 0) {
                            LogUtil.e(TAG, "config==绑定状态回调数据返回回调3");
                            this.connectCallback.getPairSate(meta.toString());
                        } else {
                            LogUtil.e(TAG, "config==失败");
                            // Takes the text from message, else from messsge, else leaves it
                            // empty. Codes 2003, 2004 and 2005 then replace it with fixed local
                            // texts.
                            if (meta.has("message")) {
                                message = meta.getString("message");
                            } else if (meta.has("messsge")) {  //message
                                message = meta.getString("messsge");
                            }

                            if (code == 2003) {
                                message = "其他错误";
                            } else if (code == 2004) {
                                message = "无法发现AP";
                            } else if (code == 2005) {
                                message = "密码错误";
                            }

                            this.connectCallback.onFail(new Code(code, message));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.connectCallback.onFail(Code.SEND_KEY_CHECK_FAIL);
        }

    }

    public final void unregisterNotify() {
        LogUtil.i(TAG, "注销发送口令notify");
        // Removes with tag "1", the tag sendVerifyCommand adds with; the tags must match for
        // the listener to be removed.
        this.bleClient.getDataProvider().removeNotifyListener(BleLockCharacteristics.COMMAND_UUID, "1", this.notifyListener);

    }

    /**
     * The listener is added before any chunk is written, so the notifications that answer the
     * writes find it already registered.
     */
    public void sendVerifyCommand() {
        LogUtil.e(TAG, "发送校验口令");
        this.bleClient.getDataProvider().addNotifyListener(BleLockCharacteristics.COMMAND_UUID, "1", this.notifyListener);
        ByteChunker.INSTANCE.chunk(key, 200, new WriteCallback2() {
            @Override
            public void onPacket(byte[] bytes) {
                // This path uses write while key exchange uses sendLogBytes.
                bleClient.write(bytes, sendCallback);
            }
        });
    }
}
