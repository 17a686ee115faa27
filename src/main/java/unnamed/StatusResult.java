/*
 * Parses the dashboard reply into places: saved places first, then one nearest nearby entry placed
 * among them, and stores the reply's conf and standards elsewhere. parseResponse parses a fresh
 * reply and caches its text in HomeCareDatabase under dashboard only when parsing succeeds; load
 * replays that cache through the same parseJson. places is never cleared, so each successful parse
 * on one instance adds to it.
 */
package unnamed;

import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.AppConfig;
import com.philips.ph.homecare.bean.PlaceBean;
import com.philips.ph.homecare.bean.StandardStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusResult extends ApiResponse {
    public final String KEY = "dashboard";
    public DeviceInfo2 placeholder;
    public ArrayList nearbyKeys;
    public ArrayList places = new ArrayList();
    public StatusResult() {
    }

    public StatusResult( ArrayList nearbyKeys) {
        this.nearbyKeys = nearbyKeys;
    }

    /**
     * Returns false after any exception, with places possibly already filled; on success sets
     * errorCode to 0.
     */
    private boolean parseJson( JSONObject object) {
        try {
            JSONObject jsonObjectCounterParams = object.optJSONObject("conf");
            JSONArray jsonObjectNearBy = object.optJSONArray("nearby");
            JSONArray jsonObjectSavePlaces = object.optJSONArray("saved_places");
            parseSavedPlaces(jsonObjectSavePlaces);
            placeholder = parseNearest(jsonObjectNearBy);
            if (placeholder != null) {

                DeviceInfo2 nearest = placeholder;
                ArrayList keys = nearbyKeys;
                int found = 0;

                int i = 0;
                // The nearest entry goes at the position of "nearby" in nearbyKeys, e.g. 1 for
                // keys [saved, nearby]; with no keys or no such key it goes first. An index past
                // the end of places makes add throw, and parseJson then returns false.
                if (keys != null) {
                    String nearbyKey = "nearby";
                    found = keys.indexOf(nearbyKey);
                    i = found;
                    if (found == -1) {
                        i = 0;
                    }
                }

                places.add(i, (Object) nearest);
            }
            AppConfig.Companion.getInstance().saveConfig(jsonObjectCounterParams);
            // The standards sit at the top of the reply, as in the appliance info reply.
            StandardStore.getInstance().storeStandards(object);
            errorCode = 0;
            return true;
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean load() {
        try {
            HomeCareDatabase hcdb = HomeCareDatabase.getInstance(App.Companion.getInstance());
            String cachedJson = hcdb.getRequestCache("dashboard");
            if (cachedJson == null) {
                return false;
            } else {
                JSONObject json = new JSONObject(cachedJson);
                return this.parseJson(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the first entry whose place is a locality; failing that, the last sublocality;
     * failing that, the first entry with any place. Entries without a place are never chosen.
     * Example: plain A, sublocality B, plain C gives B; plain A then plain C gives A.
     */
    public final DeviceInfo2 parseNearest( JSONArray jsonNearbyObj) {

        DeviceInfo2 deviceInfo = null;
        PlaceBean placeBean;
        if (jsonNearbyObj != null) {
            int count = jsonNearbyObj.length();
            if (count > 0) {
                int index = 0;
                do {

                    DeviceInfo2 deviceInfoPN;

                    if (index >= count) {
                        break;
                    }

                    JSONObject deviceInfoJson = jsonNearbyObj.optJSONObject(index);

                    deviceInfoPN = new DeviceInfo2(deviceInfoJson);
                    deviceInfoPN.setNearby(true);

                    placeBean = deviceInfoPN.getPlace();

                    if (placeBean != null) {
                        if (placeBean.isLocality()) {
                            deviceInfo = deviceInfoPN;
                            break;
                        }

                        if (placeBean.isSublocality() || deviceInfo == null) {
                            deviceInfo = deviceInfoPN;
                        }
                    }

                    ++index;
                } while(true);
            }
        }

        return deviceInfo;
    }

    public final void parseSavedPlaces( JSONArray jsonSavedPlaces) {

        if (jsonSavedPlaces != null) {
            int count = jsonSavedPlaces.length();
            if (count > 0) {
                for(int index = 0; index < count; ++index) {
                    JSONObject placeJson = jsonSavedPlaces.optJSONObject(index);
                    DeviceInfo2 place = new DeviceInfo2(placeJson);
                    this.places.add(place);
                }

            }
        }
    }

    @Override
    public void parseResponse( String response) throws JSONException {

        JSONObject json = new JSONObject(response);
        boolean ok = this.parseJson(json);
        if (ok) {
            HomeCareDatabase hcdb = HomeCareDatabase.getInstance(App.Companion.getInstance());
            hcdb.saveRequestCache("dashboard", response);
        }
    }
}
