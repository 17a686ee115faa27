/*
 * Eagerly created, process-wide singleton holding a mutable list of Tuya homes that callers fill
 * and read directly.
 */
package unnamed;

import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.ArrayList;

/**
 * Keeps the Tuya home list the app has loaded, so screens started later can show it without asking
 * the cloud again.
 */
public final class DbHelper {
    private static final DbHelper INSTANCE = new DbHelper();

    private final ArrayList<HomeBean> homes = new ArrayList<>();

    private DbHelper() {
    }

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live list itself, not a copy, so a change made by one screen is seen by all.
     */
    public ArrayList<HomeBean> getHomes() {
        return homes;
    }
}
