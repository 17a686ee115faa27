/*
 * Holds one connection test read from a JSON entry; status starts at 1 (waiting) until the check
 * records a result.
 */
package unnamed;

import org.json.JSONObject;

/**
 * One connection test of the pairing Wi-Fi check: an HTTP request to url, or ("tcp_connect") a TCP
 * connection to host:port. status is 1 while waiting, 2 failed, 3 passed.
 */
public class CheckItem {
    public String title;
    public String type;
    public String url;
    public String host;
    public int port;
    public int status = 1;

    public CheckItem() {
    }

    /**
     * Missing keys give empty strings and port 0, because optString and optInt fall back to
     * defaults instead of throwing.
     */
    public CheckItem(JSONObject json) {
        this.title = json.optString("name");
        this.type = json.optString("type");
        this.url = json.optString("url");
        this.host = json.optString("host");
        this.port = json.optInt("port");
    }
}
