/*
 * Thread that, when started, builds a ping URL from a fixed endpoint plus one query parameter per
 * map entry and hands it to AdLogger.sendPing.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

public final class GoogleAdPinger extends Thread {
    public final Map params;

    public GoogleAdPinger(AdRequest request, Map map) {
        super();
        this.params = map;
    }

    @Override
    public final void run() {
        Map map = this.params;
        Uri.Builder buildUpon = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
        // Values are cast to String and appendQueryParameter encodes them, so an entry {"a": "1
        // 2"} adds a=1%202 after the id parameter.
        for (String key : (Set<String>) map.keySet()) {
            buildUpon.appendQueryParameter(key, (String) map.get(key));
        }
        String uri = buildUpon.build().toString();
        AdLogger.sendPing(uri);
    }
}
