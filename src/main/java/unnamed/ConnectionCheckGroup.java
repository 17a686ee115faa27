/*
 * Runs a named group of reachability checks in parallel and reports once when all of them have
 * finished. The JSON constructor builds the CheckItem list. start launches one AsyncTask per item
 * on the given executor, using a raw TCP connect for type tcp_connect and an HTTP GET for any
 * other type. When a task completes, it writes 3 for success or 2 for failure into its item's
 * status and calls onCheckFinished, which counts results and notifies the listener when the count
 * reaches the number of checks. cancel stops outstanding tasks and drops the listener, while
 * getStatus and hasFailure summarize the statuses.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionCheckGroup {
    public final int timeout = 15000;
    /**
     * Holds each task launched by start, so cancel can stop them; only cancel empties this list.
     */
    public ArrayList<AsyncTask> tasks = new ArrayList<>();
    public String name;
    public ArrayList<CheckItem> checks = new ArrayList<>();
    /**
     * Counts the results applied since the last start. It is only updated from onPostExecute,
     * which AsyncTask runs on the main thread, so every increment happens on one thread.
     */
    public int finishedCount;
    public CompletionListener listener;

    public ConnectionCheckGroup() {
    }

    /**
     * Reads the name and the check array. Each array element must be a JSON object, or
     * getJSONObject throws JSONException. A missing or empty array leaves the list empty.
     */
    public ConnectionCheckGroup(JSONObject json) throws JSONException {
        this.name = json.optString("name");
        JSONArray checks = json.optJSONArray("check");

        if (checks != null) {
            int count = checks.length();

            if (count == 0) {
                return;
            }

            for (int i = 0; i < count; i++) {
                JSONObject obj = checks.getJSONObject(i);
                CheckItem item = new CheckItem(obj);
                this.checks.add(item);
            }
        }
    }

    /**
     * Static bridge that both task classes use to report a finished item back to their enclosing
     * group.
     */
    public static void finishCheck(ConnectionCheckGroup group, CheckItem item) {
        group.onCheckFinished(item);
    }

    // The first check with status 0 or 1 gives 1, with status 2 gives 2; otherwise 3.
    public int getStatus() {
        // For example, statuses [3, 2, 0] skip the first item and return 2 at the second; an empty
        // list, or one where every status is 3, returns 3.
        for (CheckItem item : checks) {
            int result = item.status;
            int status = 1;
            if (1 != result && 0 != result) {
                status = 2;
                if (2 != result) {
                    continue;
                }
            }
            return status;
        }

        return 3;
    }

    /**
     * The listener fires only when the count equals checks.size() exactly. With an empty list, or
     * with no listener set, nothing is reported.
     */
    public final void onCheckFinished(CheckItem item) {
        int finished = this.finishedCount + 1;

        this.finishedCount = finished;

        if (finished == this.checks.size()) {
            CompletionListener listener = this.listener;

            if (listener != null) {
                listener.check(this);
            }
        }
    }

    public boolean hasFailure() {
        for (CheckItem item : checks) {
            if (2 == item.status) {
                return true;
            }
        }

        return false;
    }

    /**
     * Resets the count before launching so a restart counts from zero. The tasks run concurrently,
     * so their results can arrive in any order.
     */
    public void start(ExecutorService executor, CompletionListener listener) {
        this.finishedCount = 0;
        this.listener = listener;

        for (CheckItem item : checks) {
            // The literal comes first, so a null type falls through to the HTTP branch instead of
            // throwing.
            if ("tcp_connect".equals(item.type)) {
                TcpCheckTask task = new TcpCheckTask(item);

                task.executeOnExecutor(executor, new Void[0]);

                tasks.add(task);
            } else {
                HttpCheckTask task = new HttpCheckTask(item);

                task.executeOnExecutor(executor, new Void[0]);

                tasks.add(task);
            }
        }
    }

    /**
     * cancel(true) may interrupt the background thread. A cancelled AsyncTask calls onCancelled
     * rather than onPostExecute, so its item keeps its previous status and is not counted. Nulling
     * the listener means no completion is reported after this call.
     */
    public void cancel() {
        for (AsyncTask task : tasks) {
            if (task != null &&
                    !task.isCancelled() &&
                    task.getStatus() != AsyncTask.Status.FINISHED) {

                task.cancel(true);
            }
        }

        tasks.clear();
        listener = null;
    }

    /**
     * Receives the group itself once every check has reported.
     */
    public interface CompletionListener {
        void check(ConnectionCheckGroup group);
    }

    public class HttpCheckTask extends AsyncTask<Void, Void, Boolean> {
        public CheckItem item;

        public HttpCheckTask(CheckItem item) {
            this.item = item;
        }

        /**
         * Maps true to status 3 and false to 2, then counts the check. The result is unboxed, so
         * it must not be null.
         */
        public void applyResult(Boolean result) {
            item.status = result.booleanValue() ? 3 : 2;

            ConnectionCheckGroup.finishCheck(ConnectionCheckGroup.this, item);
        }

        /**
         * Any exception, such as a bad URL, a timeout or a refused connection, leaves the result
         * false. Success means the response code's text starts with 20, so 200 through 209 pass
         * while 301 or 404 fail. The connection is disconnected on every path.
         */
        public Boolean getStatus(Void... params) {
            boolean status = false;

            HttpURLConnection connection = null;

            try {
                connection = (HttpURLConnection) new URL(item.url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.setDoOutput(false);
                // Asks the server to close the socket after this single request instead of keeping
                // it alive.
                connection.setRequestProperty("Connection", "close");
                connection.connect();
                String responseCode = String.valueOf(connection.getResponseCode());

                status = responseCode.startsWith("20");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return status;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Runs on an executor thread, away from the main thread.
            return getStatus(params);
        }

        @Override
        public void onPostExecute(Boolean result) {
            applyResult(result);
        }
    }


    public class TcpCheckTask extends AsyncTask<Void, Void, Boolean> {
        public CheckItem item;
        public TcpCheckTask(CheckItem item) {
            this.item = item;
        }

        public void applyResult(Boolean result) {
            this.item.status = result.booleanValue() ? 3 : 2;
            ConnectionCheckGroup.finishCheck(ConnectionCheckGroup.this, this.item);
        }

        /**
         * Resolves the host, then opens a plain socket with a 15-second connect timeout. Any
         * exception gives false, and the socket is closed in finally whether or not the connect
         * worked.
         */
        public Boolean checkConnection(Void... params) {
            Socket socket = null;
            try {
                InetAddress address = InetAddress.getByName(this.item.host);
                if (address == null) {
                    return Boolean.FALSE;
                }

                socket = new Socket();
                socket.connect(new InetSocketAddress(address, this.item.port), 15000);
                return socket.isConnected();
            } catch (Exception e) {
                e.printStackTrace();
                return Boolean.FALSE;
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public Boolean doInBackground(Void... params) {
            return checkConnection(params);
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Runs on the main thread, which keeps the status write and the counting
            // single-threaded.
            applyResult(result);
        }
    }
}
