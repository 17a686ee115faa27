/*
 * Receives the access token for one loadHistory call and starts one HistoryFetchTask per reading.
 * All of them get the same token, formatted window and period. Each started task goes into the
 * controller's tasks list, so a later cancelTasks can stop it.
 */
package unnamed;

import android.os.AsyncTask;

import com.philips.cl.daconnect.authentication.models.AccessToken;

import io.bravotia.philips.model.PHAirReading;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

public final class HistoryLoadCallback implements Consumer<AccessToken> {

    public final ArrayList<PHAirReading> list;
    public final long end;
    public final long start;
    public final DeviceHistoryController controller;
    public final String period;

    public HistoryLoadCallback(ArrayList<PHAirReading> readings, long start, long end, DeviceHistoryController controller, String period) {
        this.list = readings;
        this.start = start;
        this.end = end;
        this.controller = controller;
        this.period = period;
    }

    public final void runTasks(String token) {
        long start = this.start;
        long end = this.end;
        String period = this.period;
        ArrayList<PHAirReading> list = this.list;
        DeviceHistoryController controller = this.controller;

        for (PHAirReading reading : list) {
            String startTime = Utils.formatMillis(start, 5);
            String endTime = Utils.formatMillis(end, 5);

            // This order must match the indices doInBackground reads: token at 0, start at 1, end
            // at 2, period at 3.
            String[] params = {
                    token,
                    startTime,
                    endTime,
                    period
            };
            // execute uses AsyncTask's default serial executor, so the fetches for the readings
            // run one after another.
            AsyncTask<String, Void, ArrayList<ChartPoint>> task = controller.new HistoryFetchTask(reading).execute(params);
            controller.tasks.add(task);
        }
    }

    @Override
    public void accept(AccessToken accessToken) {
        runTasks(accessToken.getValue());
    }
}
