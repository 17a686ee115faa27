/*
 * Runnable that sends the message's details to MessengerClient as request 2 when t() is non-empty,
 * or else uses an already-completed result. In both cases a LatchReleaser built from the shared
 * latch is registered on that result, so completion handling happens even when nothing was sent.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.cloudmessaging.CloudMessage;

import java.util.concurrent.CountDownLatch;

public final class CloudMessageTask implements Runnable {

    public final Context context;
    public final CloudMessage message;
    public final CountDownLatch latch;

    public CloudMessageTask(Context context, CloudMessage cloudMessage, CountDownLatch latch) {
        this.context = context;
        this.message = cloudMessage;
        this.latch = latch;
    }

    @Override
    public final void run() {
        DeferredResult task;
        CloudMessage message = this.message;
        // TextUtils.isEmpty is also true for null, so a missing value skips the request too.
        if (TextUtils.isEmpty(message.t())) {
            task = DeferredResults.completed(null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("google.message_id", message.t());
            Integer productId = message.B();
            // The product id is added only when B() returns non-null; the handled flag is always
            // set to true.
            if (productId != null) {
                bundle.putInt("google.product_id", productId.intValue());
            }
            bundle.putBoolean("supports_message_handled", true);
            task = MessengerClient.getInstance(context).sendRequest(2, bundle);
        }
        CountDownLatch countDownLatch = latch;
        task.whenComplete(Runnable::run, new LatchReleaser(countDownLatch));
    }
}
