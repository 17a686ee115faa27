/*
 * Keeps the app's local SQLite store of accounts, devices and device groups, places, articles,
 * cached responses, device metadata, notices, app-version stats and ignore lists. One shared
 * instance wraps a single SQLiteDatabase handle. Each entry method takes the handle with acquireDb
 * and returns it with releaseDb, and a counter under a lock closes the handle when the last holder
 * lets go. Most writes run in a transaction that commits only if every statement succeeds, and
 * they print errors instead of throwing them. Helpers such as insertDevice, getMaxDeviceOrder,
 * readDeviceGroup and moveDevicesToGroup use the handle without acquiring it, so their caller must
 * already hold it. Account identifiers and tokens are encrypted with AesCipher before they are
 * stored, and onUpgrade brings older schemas forward step by step.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.bravotia.oneid.PHAccount;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.bean.AccountBean;
import com.philips.ph.homecare.bean.DeviceBean;
import com.philips.ph.homecare.bean.PlaceBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class HomeCareDatabase extends SQLiteOpenHelper {
    /**
     * Set by getInstance on its first call and returned by every later call.
     */
    public static HomeCareDatabase instance;
    /**
     * This is an SQL expression, not a value. It is pasted into statement text so SQLite evaluates
     * it at write time, giving the local wall-clock time as text.
     */
    public final String timeNowSql = "datetime(CURRENT_TIMESTAMP,'localtime')";
    /**
     * Shared handle that acquireDb opens and releaseDb closes and sets to null. It is only valid
     * between those two calls.
     */
    public SQLiteDatabase db;
    /**
     * Guards openCount and the open/close decision on db, so concurrent acquire and release calls
     * cannot interleave.
     */
    public Object lock = new Object();
    /**
     * Number of callers currently holding db. Nested acquireDb calls (for example hasDevice called
     * inside addDevices) raise it past 1, so the inner release does not close the handle.
     */
    public int openCount = 0;

    /**
     * user_id, email, phone, pwd and the three token columns hold AesCipher ciphertext.
     * account_platform, nick_name, avatar_url and expires hold plain values, so account_platform
     * is the column code can match without decrypting.
     */
    public final String createUserTableSql = "CREATE TABLE IF NOT EXISTS t_user (user_id VARCHAR(100) PRIMARY KEY," +
            "phone VARCHAR(64)," +
            "email TEXT," +
            "pwd TEXT," +
            "access_token TEXT," +
            "id_token TEXT," +
            "refresh_token TEXT," +
            "expires LONG," +
            "avatar_url VARCHAR(120)," +
            "nick_name VARCHAR(100)," +
            "account_platform VARCHAR(100)," +
            "login_time TEXT)";
    /**
     * order_index sets list order, and group_id points at t_device_group._id. simulator is written
     * as 1 or 0 by insertDevice and read back by comparing its text with "1".
     */
    public final String createDeviceTableSql = "CREATE TABLE IF NOT EXISTS t_device (device_id TEXT PRIMARY KEY," +
            "brand_id VARCHAR(50)," +
            "brand_key VARCHAR(100)," +
            "brand_name VARCHAR(180)," +
            "brand_url VARCHAR(100)," +
            "brand_display_url VARCHAR(200)," +
            "purchase_url VARCHAR(200)," +
            "brand_logo_url VARCHAR(100)," +
            "brand_small_logo_url VARCHAR(100)," +
            "brand_app_icon_url VARCHAR(100)," +
            "platform VARCHAR(6)," +
            "type VARCHAR(6)," +
            "product VARCHAR(64)," +
            "home_ssid VARCHAR(100), " +
            "access_key TEXT," +
            "device_name VARCHAR(180)," +
            "description TEXT," +
            "display_brand_model VARCHAR(64)," +
            "lat TEXT," +
            "lon TEXT," +
            "followers INTEGER," +
            "share_enabled INTEGER," +
            "order_index INTEGER," +
            "channel CHAR(36)," +
            "model_id CHAR(30)," +
            "model_type CHAR(30)," +
            "model_name CHAR(60)," +
            "join_time LONG," +
            "f_pair INTEGER," +
            "pair_status INTEGER," +
            "swversion CHAR(36)," +
            "wifi_version VARCHAR(120)," +
            "group_id VARCHAR(45)," +
            "simulator CHAR(4)" +
            ")";
    /**
     * basic_url holds the Utils.md5Hex form of the request URL. c_content holds the gzipBase64
     * form of the body, so both columns must be passed through the same helpers when read.
     */
    public final String createRequestCacheTableSql = "CREATE TABLE IF NOT EXISTS t_request_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, basic_url TEXT, c_content TEXT, latest_time TEXT)";
    public final String createPromoteTableSql = "CREATE TABLE IF NOT EXISTS t_promote (campaign_id VARCHAR(45) PRIMARY KEY," +
            "web_url TEXT," +
            "action_url TEXT," +
            "action_type VARCHAR(15)," +
            "c_title VARCHAR(180)," +
            "c_visible CHAR(6)," +
            "c_foldable CHAR(6)," +
            "c_folded CHAR(6))";
    /**
     * viewed is NULL for rows created by isArticleViewed or insertArticleIfAbsent and becomes 1
     * through setArticleViewed. A cursor reads NULL as 0, so such rows count as not viewed.
     */
    public final String createArticleTableSql = "CREATE TABLE IF NOT EXISTS t_article (article_id VARCHAR(45) PRIMARY KEY," +
            "image_url TEXT," +
            "detailUrl TEXT," +
            "title VARCHAR(180)," +
            "subtitle CHAR(180)," +
            "category CHAR(6)," +
            "type VARCHAR(15)," +
            "sort_index INTEGER," +
            "viewed INTEGER)";
    /**
     * order_index drives the sort order of getPlaces and getPlaceIds. New rows from savePlace take
     * the current maximum plus one.
     */
    public final String createPlaceTableSql = "CREATE TABLE IF NOT EXISTS t_place (place_id VARCHAR(45) PRIMARY KEY, place_name VARCHAR(120), type VARCHAR(30), parent_place_id VARCHAR(45), parent_place_name VARCHAR(120), order_index INTEGER)";
    public final String createDeviceMetaTableSql = "CREATE TABLE IF NOT EXISTS t_device_meta (_id VARCHAR(100) PRIMARY KEY, meta_data TEXT)";
    /**
     * folded holds the text "true" or "false", written by setGroupFolded. The row with _id
     * "default_group" is seeded by onCreate and createDeviceGroupSchema with order_index 1.
     */
    public final String createDeviceGroupTableSql = "CREATE TABLE IF NOT EXISTS t_device_group (_id VARCHAR(45) PRIMARY KEY, name VARCHAR(180), order_index INTEGER, folded CHAR(6))";
    /**
     * Has no uniqueness on d_id, so the same device id can be stored more than once.
     */
    public final String createDeviceIgnoreTableSql = "CREATE TABLE IF NOT EXISTS t_device_ignore (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_id VARCHAR(60))";
    public final String createFilterIgnoreTableSql = "CREATE TABLE IF NOT EXISTS t_filter_ignore (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_id VARCHAR(60), type VARCHAR(45), close_time LONG)";
    public final String createAppVersionTableSql = "CREATE TABLE IF NOT EXISTS t_app_version (_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(45), code INTEGER, first_open_date TEXT, open_count INTEGER)";
    /**
     * Rows are keyed in practice by notice_id through saveNotice's lookup. The _id autoincrement
     * value gives newest-first order in getNoticesByPath.
     */
    public final String createNoticeTableSql = "CREATE TABLE IF NOT EXISTS t_notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, notice_id VARCHAR(60), type VARCHAR(60), path TEXT, show_date VARCHAR(60), action_tag VARCHAR(60))";

    /**
     * Every schema change needs a new version here plus a matching oldVersion branch in onUpgrade.
     * Otherwise existing installs never receive the change.
     */
    private static final int DB_VERSION = 14;
    private static final String DB_NAME = "HomeCare.db";

    /**
     * Synchronized, so two threads racing on the first call cannot each build a helper. The
     * Context is used only when the instance is created.
     */
    public static synchronized HomeCareDatabase getInstance(Context c) {
        if (instance == null)
            instance = new HomeCareDatabase(c);

        return instance;
    }

    public HomeCareDatabase(Context c) {
        super(c, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL(createUserTableSql);
            db.execSQL(createPlaceTableSql);
            db.execSQL(createDeviceTableSql);
            db.execSQL(createArticleTableSql);
            db.execSQL(createPromoteTableSql);
            db.execSQL(createRequestCacheTableSql);
            db.execSQL(createDeviceMetaTableSql);
            db.execSQL(createDeviceGroupTableSql);
            db.execSQL(createDeviceIgnoreTableSql);
            db.execSQL(createAppVersionTableSql);
            db.execSQL(createNoticeTableSql);
            db.execSQL(createFilterIgnoreTableSql);
            // Seeds the fallback group that devices without a group_id are assigned to. With
            // order_index 1, the first group added through addDeviceGroup gets 2.
            db.execSQL("INSERT INTO t_device_group (_id,order_index) VALUES(?,?)", new Object[]{"default_group", 1});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.beginTransaction();
            // The CREATE strings carry IF NOT EXISTS, so reusing them here is harmless when a
            // table is already present.
            if (oldVersion < 2)
                db.execSQL(createPlaceTableSql);
            if (oldVersion < 3)
                db.execSQL(createDeviceMetaTableSql);
            if (oldVersion < 4)
                createDeviceGroupSchema(db);
            if (oldVersion < 5)
                db.execSQL("ALTER TABLE t_user ADD COLUMN pwd TEXT");
            if (oldVersion < 6)
                db.execSQL("ALTER TABLE t_device ADD COLUMN model_name VARCHAR(60)");
            if (oldVersion < 7) {
                db.execSQL("ALTER TABLE t_user ADD COLUMN id_token TEXT");
                db.execSQL("ALTER TABLE t_user ADD COLUMN refresh_token TEXT");
                db.execSQL("ALTER TABLE t_user ADD COLUMN expires LONG");
            }
            if (oldVersion < 8) {
                db.execSQL(createNoticeTableSql);
                db.execSQL(createAppVersionTableSql);
                db.execSQL("ALTER TABLE t_device ADD COLUMN wifi_version VARCHAR(120)");
            }
            if (oldVersion < 10) {
                db.execSQL(createDeviceIgnoreTableSql);
            }
            if (oldVersion < 11) {
                db.execSQL("ALTER TABLE t_device ADD COLUMN simulator CHAR(4)");
            }
            if (oldVersion < 12) {
                db.execSQL(createFilterIgnoreTableSql);
            }
            // Must stay after the <7 step: the migration selects id_token and refresh_token, which
            // only exist once that step has added them.
            if (oldVersion < 13) {
                migrateUsersToEncrypted(db, oldVersion);
            }
            // Comes after the credential migration, so the new phone column starts out NULL and is
            // never passed through the legacy decryption.
            if (oldVersion < 14) {
                db.execSQL("ALTER TABLE t_user ADD COLUMN phone VARCHAR(64)");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    // Decrypts stored credentials with the old scheme and re-encrypts them with the current cipher.
    public final void migrateUsersToEncrypted(SQLiteDatabase db, int oldVersion) {
        // All rows are read into memory and the cursor is closed before any UPDATE runs, so
        // rewriting user_id does not disturb the rows being iterated.
        Cursor c = db.rawQuery("SELECT account_platform,user_id, email, pwd, access_token, id_token, refresh_token  FROM t_user ", null);
        ArrayList<AccountBean> users = new ArrayList<>();

        while (c.moveToNext()) {
            AccountBean u = new AccountBean();
            u.accountPlatform = c.getString(c.getColumnIndex("account_platform"));
            // Installs older than version 9 hold values from the oldest scheme and go through
            // decryptLegacy. Installs on versions 9 to 12 go through LegacyCipher.decrypt instead.
            if (oldVersion < 9) {
                u.userId = LegacyCipher.decryptLegacy(c.getString(c.getColumnIndex("user_id")));
                u.email = LegacyCipher.decryptLegacy(c.getString(c.getColumnIndex("email")));
                u.password = LegacyCipher.decryptLegacy(c.getString(c.getColumnIndex("pwd")));
                u.accessToken = LegacyCipher.decryptLegacy(c.getString(c.getColumnIndex("access_token")));
                u.idToken = LegacyCipher.decryptLegacy(c.getString(c.getColumnIndex("id_token")));
                u.refreshToken = LegacyCipher.decryptLegacy(c.getString(c.getColumnIndex("refresh_token")));
            } else {
                u.userId = LegacyCipher.decrypt(c.getString(c.getColumnIndex("user_id")));
                u.email = LegacyCipher.decrypt(c.getString(c.getColumnIndex("email")));
                u.password = LegacyCipher.decrypt(c.getString(c.getColumnIndex("pwd")));
                u.accessToken = LegacyCipher.decrypt(c.getString(c.getColumnIndex("access_token")));
                u.idToken = LegacyCipher.decrypt(c.getString(c.getColumnIndex("id_token")));
                u.refreshToken = LegacyCipher.decrypt(c.getString(c.getColumnIndex("refresh_token")));
            }
            users.add(u);
        }
        c.close();

        // Built the same way as in saveUser and the other account methods, so values written here
        // can be read back by getPdaUserCredentials.
        AesCipher encryptor = AesCipher.Companion.create("homecare_gka");
        for (AccountBean u : users) {
            // Rows are matched on account_platform because that column is stored in plain text,
            // while user_id is the value being replaced. Any rows sharing one platform all receive
            // the values of the last account read for it.
            db.execSQL("UPDATE t_user SET user_id=?,email=?,pwd=?,access_token=?,id_token=?,refresh_token=? WHERE account_platform=?",
                    new String[]{
                            encryptor.encrypt(u.userId),
                            encryptor.encrypt(u.email),
                            encryptor.encrypt(u.password),
                            encryptor.encrypt(u.accessToken),
                            encryptor.encrypt(u.idToken),
                            encryptor.encrypt(u.refreshToken),
                            u.accountPlatform
                    });
        }
    }

    /**
     * Runs only from onUpgrade for schemas older than 4. It needs the outer transaction and must
     * run after t_device exists, because it alters and updates that table.
     */
    public final void createDeviceGroupSchema(SQLiteDatabase db) {
        db.execSQL(createDeviceGroupTableSql);
        db.execSQL("ALTER TABLE t_device ADD COLUMN group_id VARCHAR(45)");
        // Only devices whose platform is "PMC" are placed in the default group here. Devices of
        // other platforms keep a NULL group_id and so do not appear in getDefaultGroupDevices.
        db.execSQL("UPDATE t_device SET group_id=? WHERE platform=?", new String[]{"default_group", "PMC"});
        db.execSQL("INSERT INTO t_device_group (_id,order_index) VALUES(?,?)", new Object[]{"default_group", 1});
    }

    /**
     * Acquires the handle first, so db is non-null when its path is read. The file copy then runs
     * while the database is still open.
     */
    public void backupDb() {
        acquireDb();
        String dbPath = db.getPath();
        if(dbPath != null && dbPath.length() > 0) {
            File dbFile = new File(dbPath);
            File backupFile = new File(FileUtils.getBackupDir(), DB_NAME);
            // A failed copy is only printed, and the handle is still released afterwards.
            try {
                FileUtils.copyFile(dbFile, backupFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        releaseDb();
    }

    public void deletePdaDevices() {
        deleteDevicesOfPlatform("PDA");
    }

    public void deletePdiDevices() {
        deleteDevicesOfPlatform("PDI");
    }

    /**
     * Removes every row whose platform matches the given value exactly. Group rows and
     * t_device_meta entries for those devices are left in place.
     */
    public final void deleteDevicesOfPlatform(String platform) {
        try {
            acquireDb();
            db.beginTransaction();
            db.execSQL("DELETE FROM t_device WHERE platform=?", new String[]{platform});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Upsert for one device. An existing row gets only its display name, description, brand-model
     * label, followers, sharing flag, coordinates and pair status refreshed, so model, group and
     * order are kept. A new row is appended after the current last device.
     */
    public void saveDevice(DeviceBean dvc) {
        try {
            acquireDb();
            db.beginTransaction();
            // device_id is the primary key, so the count read below is either 0 or 1.
            Cursor tableData = db.rawQuery("SELECT device_id FROM t_device WHERE device_id=?", new String[]{dvc.deviceId});
            int size = 0;
            if (tableData.moveToFirst()) {
                size = tableData.getCount();
            }
            tableData.close();
            if (size > 0) {
                db.execSQL("UPDATE t_device SET device_name=?,description=?,display_brand_model=?,followers=?,share_enabled=?,lat=?,lon=?,pair_status=? WHERE device_id=?",
                        new Object[]{dvc.displayName, dvc.displayDescription, dvc.displayBrandModel, dvc.followers, dvc.sharingEnabled, dvc.lat, dvc.lon, dvc.pair, dvc.deviceId});
            } else {
                // getMaxDeviceOrder reads the same transaction, so with orders 1 to 4 stored the
                // new device gets 5. On an empty table MAX yields NULL, which the cursor reads as
                // 0, so the first device gets 1.
                insertDevice(dvc, getMaxDeviceOrder() + 1);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    public void updateDeviceName(String newName, String deviceId) {
        try {
            acquireDb();
            db.beginTransaction();
            db.execSQL("UPDATE t_device SET device_name=? WHERE device_id=?", new Object[]{newName, deviceId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    public ArrayList getPdiDevices() {
        return queryDevices("SELECT * FROM t_device WHERE platform=? ORDER BY order_index ASC", new String[]{"PDI"});
    }

    public boolean hasPdiDevices() {
        return hasDeviceOfPlatform("PDI");
    }

    public boolean hasPmcDevices() {
        return hasDeviceOfPlatform("PMC");
    }

    /**
     * Only checks whether at least one row exists, using the row count of a plain SELECT rather
     * than COUNT.
     */
    public final boolean hasDeviceOfPlatform(String platform) {
        acquireDb();
        Cursor c = db.rawQuery("SELECT device_id FROM t_device WHERE platform=?", new String[]{platform});
        boolean has = c.getCount() > 0;
        c.close();
        releaseDb();
        return has;
    }

    public int countDevices() {
        acquireDb();
        // COUNT(device_id) skips NULL ids. The primary key column never holds one here, so this
        // equals the number of rows.
        Cursor c = db.rawQuery("SELECT COUNT(device_id) FROM t_device;", null);
        int n = 0;
        if (c.moveToFirst()) {
            n = c.getInt(0);
        }
        c.close();
        releaseDb();
        return n;
    }

    /**
     * Rows whose type is NULL are also left out, because SQL comparisons with NULL are never true.
     * Each summary is built from the id, platform and name columns in that order.
     */
    public ArrayList getDeviceSummaries() {
        ArrayList<DeviceSummary> list = new ArrayList<>();
        acquireDb();
        Cursor c = db.rawQuery("SELECT device_id,platform,device_name FROM t_device WHERE type<>? AND type<>? ORDER BY order_index ASC",
                new String[] {"TYP", "DAP"});
        while (c.moveToNext()) {
            list.add(new DeviceSummary(2, c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        releaseDb();
        return list;
    }

    /**
     * Builds DeviceHolder entries from every "PDA" row in storage order, with no ORDER BY. The
     * read runs in a transaction only so it shares the write methods' pattern.
     */
    public ArrayList getPdaDevices() {
        ArrayList<ApplianceBase> list = new ArrayList<>();
        try {
            acquireDb();
            db.beginTransaction();
            Cursor c = db.rawQuery("SELECT * FROM t_device WHERE platform=?", new String[]{"PDA"});
            while (c.moveToNext()) {
                DeviceHolder holder = new DeviceHolder();
                holder.deviceId = c.getString(c.getColumnIndex("device_id"));
                holder.name = c.getString(c.getColumnIndex("device_name"));
                holder.modelId = c.getString(c.getColumnIndex("model_id"));
                holder.modelType = c.getString(c.getColumnIndex("model_type"));
                holder.modelName = c.getString(c.getColumnIndex("model_name"));
                holder.pairStatus = c.getInt(c.getColumnIndex("pair_status"));
                holder.swVersion = c.getString(c.getColumnIndex("swversion"));
                // getColumnIndex returns -1 when the column is missing, so rows read from a schema
                // without simulator leave the holder's default value alone.
                int i = c.getColumnIndex("simulator");
                if (i > -1) {
                    // The column is stored as the integer 1 or 0. getString renders it as "1" or
                    // "0", so only a stored 1 maps to true.
                    holder.simulator = "1".equals(c.getString(i));
                }
                list.add(holder);
            }
            c.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
        return list;
    }

    /**
     * A null appliance returns before the database is opened, so no acquire/release pair is needed
     * for it.
     */
    public void updateDeviceModel(Appliance dvc) {
        if(dvc == null) return;
        try {
            acquireDb();
            db.beginTransaction();
            db.execSQL("UPDATE t_device SET model_id=?, model_type=?, swversion=?, wifi_version=? WHERE device_id=?",
                    new String[]{dvc.getModelId(), dvc.getModelType(), dvc.getSwVersion(), dvc.getWifiVersion(),
                            dvc.getDeviceId()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Applies one compiled UPDATE to many devices inside a single transaction. Each device is
     * matched on deviceId, and ids that match no row are passed over silently.
     */
    public void updateDeviceModelsAndNames(ArrayList<DeviceContext> devices) {
        try {
            acquireDb();
            db.beginTransaction();
            SQLiteStatement stmt = db.compileStatement("UPDATE t_device SET model_id=?,model_type=?,model_name=?,swversion=?,device_name=? WHERE device_id=?");
            for (DeviceContext m : devices) {
                // Without clearing, a null field would keep the previous device's value. After
                // clearing, an unbound parameter is NULL, so a null modelId, modelType, modelName
                // or swVersion overwrites the stored column with NULL.
                stmt.clearBindings();
                if(m.modelId != null) {
                    stmt.bindString(1, m.modelId);
                }
                if(m.modelType != null) {
                    stmt.bindString(2, m.modelType);
                }
                if(m.modelName != null) {
                    stmt.bindString(3, m.modelName);
                }
                if(m.swVersion != null) {
                    stmt.bindString(4, m.swVersion);
                }
                // bindString rejects null. A device with a null name or id throws, and the whole
                // batch is rolled back, including devices already updated.
                stmt.bindString(5, m.name);
                stmt.bindString(6, m.deviceId);
                stmt.executeUpdateDelete();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    public void updateDeviceModelInfo(DeviceContext dm) {
        try {
            acquireDb();
            db.beginTransaction();
            db.execSQL("UPDATE t_device SET model_id=?,model_type=?,pair_status=?,swversion=? WHERE device_id=?",
                    new Object[]{dm.modelId, dm.modelType, dm.pairStatus, dm.swVersion, dm.deviceId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Maps each "PMC" row to a DeviceContext, reading the same columns as getPdaDevices plus
     * product, in storage order.
     */
    public ArrayList getPmcDevices() {
        ArrayList<ApplianceBase> list = new ArrayList<>();
        try {
            acquireDb();
            db.beginTransaction();
            Cursor c = db.rawQuery("SELECT * FROM t_device WHERE platform=?", new String[]{"PMC"});
            while (c.moveToNext()) {
                DeviceContext dm = new DeviceContext();
                dm.deviceId = c.getString(c.getColumnIndex("device_id"));
                dm.name = c.getString(c.getColumnIndex("device_name"));
                dm.modelId = c.getString(c.getColumnIndex("model_id"));
                dm.modelType = c.getString(c.getColumnIndex("model_type"));
                dm.modelName = c.getString(c.getColumnIndex("model_name"));
                dm.pairStatus = c.getInt(c.getColumnIndex("pair_status"));
                dm.swVersion = c.getString(c.getColumnIndex("swversion"));
                // the product ("Nala", "Apollo", ...) picks the device's model class
                dm.product = c.getString(c.getColumnIndex("product"));
                // type is filled from the product column rather than the type column.
                dm.type = dm.product;
                int i = c.getColumnIndex("simulator");
                if (i > -1) {
                    dm.simulator = "1".equals(c.getString(i));
                }
                list.add(dm);
            }
            c.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
        return list;
    }

    /**
     * Returns null when no row has this id or when the query fails. Otherwise the whole row is
     * handed to the DeviceBean cursor constructor.
     */
    public DeviceBean getDevice(String deviceId) {
        DeviceBean d = null;
        try {
            acquireDb();
            db.beginTransaction();
            Cursor c = db.rawQuery("SELECT * FROM t_device WHERE device_id=?", new String[]{deviceId});
            if(c.moveToFirst()) {
                d = new DeviceBean(c);
            }
            c.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
        return d;
    }

    /**
     * Fills a lighter ApplianceBase with only id, name, model and flags. It returns null when the
     * device is not stored.
     */
    public ApplianceBase getDeviceInfo(String deviceId) {
        ApplianceBase info = null;
        try {
            acquireDb();
            db.beginTransaction();
            Cursor c = db.rawQuery("SELECT * FROM t_device WHERE device_id=?", new String[]{deviceId});
            if(c.moveToFirst()) {
                info = new ApplianceBase();
                info.deviceId = c.getString(c.getColumnIndex("device_id"));
                info.name = c.getString(c.getColumnIndex("device_name"));
                info.modelId = c.getString(c.getColumnIndex("model_id"));
                info.modelType = c.getString(c.getColumnIndex("model_type"));
                // Only a stored 1 counts as first pair. A NULL f_pair is read as 0 and gives
                // false.
                info.firstPair = c.getInt(c.getColumnIndex("f_pair")) == 1;
                int i = c.getColumnIndex("simulator");
                if (i > -1) {
                    info.simulator = "1".equals(c.getString(i));
                }
            }
            c.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
        return info;
    }

    /**
     * Devices in the fallback group, in the user's order. Devices with a NULL group_id are not
     * included.
     */
    public ArrayList getDefaultGroupDevices() {
        return queryDevices("SELECT * FROM t_device WHERE group_id=? ORDER BY order_index ASC"
                , new String[]{"default_group"});
    }

    /**
     * Counts groups other than the fallback group. It runs the same query as hasDeviceGroups but
     * returns the number rather than a flag.
     */
    public int countOtherGroups() {
        acquireDb();
        Cursor c = db.rawQuery("SELECT _id FROM t_device_group WHERE _id<>?", new String[]{"default_group"});
        int n = c.getCount();
        c.close();
        releaseDb();
        return n;
    }
    public boolean hasDeviceGroups() {
        acquireDb();
        Cursor c = db.rawQuery("SELECT _id FROM t_device_group WHERE _id<>?"
                , new String[]{"default_group"});
        boolean found = c.getCount() > 0;
        c.close();
        releaseDb();
        return found;
    }
    public ArrayList<DeviceBean> getAllDevices() {
        return queryDevices("SELECT * FROM t_device ORDER BY order_index ASC", null);
    }

    /**
     * Returns ids in storage order. Ids added twice by addDeviceIgnore appear twice.
     */
    public ArrayList getIgnoredDeviceIds() {
        ArrayList<String> ids = new ArrayList<>();
        try {
            acquireDb();
            db.beginTransaction();
            Cursor c = db.rawQuery("SELECT d_id FROM t_device_ignore", null);
            while (c.moveToNext()) {
                ids.add(c.getString(c.getColumnIndex("d_id")));
            }
            c.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
        return ids;
    }

    /**
     * Always inserts at the end of the order. An id that is already stored breaks the primary key,
     * and the insert is rolled back and printed.
     */
    public void addDevice(DeviceBean dvc) {
        try {
            acquireDb();
            db.beginTransaction();
            insertDevice(dvc, getMaxDeviceOrder() + 1);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Batch insert with one compiled statement. order starts at the current maximum and rises only
     * for devices that are actually inserted, so with a maximum of 3 and a list of two new ids and
     * one known id the new rows get 4 and 5. Every new device shares the same timestamp.
     */
    public void addDevices(ArrayList<DeviceBean> devices) {
        try {
            acquireDb();
            db.beginTransaction();
            int order = getMaxDeviceOrder();
            long timestamp = System.currentTimeMillis();
            // This column list has no access_key, description, followers, share_enabled or
            // simulator. Those columns stay NULL for devices added here, unlike rows from
            // insertDevice.
            SQLiteStatement insertStmt = db.compileStatement("INSERT INTO t_device (device_id,brand_id,brand_key,brand_name,brand_url,brand_display_url,brand_logo_url,brand_small_logo_url,brand_app_icon_url,purchase_url,platform,type,product,home_ssid,device_name,display_brand_model,lat,lon,order_index,model_id,model_type,model_name,join_time,pair_status,swversion,group_id) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            App app = App.Companion.getInstance();
            for (DeviceBean dvc : devices) {
                // a device already stored stays as it is (inserting it again would undo the batch)
                if (hasDevice(dvc.deviceId)) continue;
                app.getDeviceSession(dvc.deviceId).setFct(timestamp);
                // Clearing first makes each skipped null field bind as NULL instead of reusing the
                // previous device's value.
                insertStmt.clearBindings();
                insertStmt.bindString(1, dvc.deviceId);
                if(dvc.brandId != null)
                    insertStmt.bindString(2, dvc.brandId);
                if(dvc.brandKey != null)
                    insertStmt.bindString(3, dvc.brandKey);
                if(dvc.brandName != null)
                    insertStmt.bindString(4, dvc.brandName);
                if(dvc.brandUrl != null)
                    insertStmt.bindString(5, dvc.brandUrl);
                if(dvc.brandDisplayUrl != null)
                    insertStmt.bindString(6, dvc.brandDisplayUrl);
                if(dvc.brandLogoUrl != null)
                    insertStmt.bindString(7, dvc.brandLogoUrl);
                if(dvc.brandSmallLogoUrl != null)
                    insertStmt.bindString(8, dvc.brandSmallLogoUrl);
                if(dvc.brandAppIconUrl != null)
                    insertStmt.bindString(9, dvc.brandAppIconUrl);
                if(dvc.purchaseUrl != null)
                    insertStmt.bindString(10, dvc.purchaseUrl);
                // platform and type are bound without a null check, and bindString throws on null.
                // Such a device aborts and rolls back the whole batch.
                insertStmt.bindString(11, dvc.platform);
                insertStmt.bindString(12, dvc.type);
                if(dvc.product != null)
                    insertStmt.bindString(13, dvc.product);
                if(dvc.homeSsid != null)
                    insertStmt.bindString(14, dvc.homeSsid);
                if(dvc.displayName != null)
                    insertStmt.bindString(15, dvc.displayName);
                if(dvc.displayBrandModel != null)
                    insertStmt.bindString(16, dvc.displayBrandModel);
                insertStmt.bindDouble(17, dvc.lat);
                insertStmt.bindDouble(18, dvc.lon);
                insertStmt.bindLong(19, ++order);
                if(dvc.modelId != null)
                    insertStmt.bindString(20, dvc.modelId);
                if(dvc.modelType != null)
                    insertStmt.bindString(21, dvc.modelType);
                if(dvc.modelName != null)
                    insertStmt.bindString(22, dvc.modelName);
                // A joinTime of 0 or less is replaced by the batch timestamp. Unlike insertDevice,
                // the DeviceBean itself is not changed.
                insertStmt.bindLong(23, dvc.joinTime > 0 ? dvc.joinTime : timestamp);
                insertStmt.bindLong(24, dvc.pair);
                if(dvc.swversion != null)
                    insertStmt.bindString(25, dvc.swversion);
                // An empty or null groupId falls back to the default group, so every device
                // inserted here belongs to some group.
                insertStmt.bindString(26, TextUtils.isEmpty(dvc.groupId) ? "default_group" : dvc.groupId);
                insertStmt.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Uses db without acquiring it, so callers must already hold the handle. Inside a transaction
     * it sees rows inserted earlier in the same transaction, which keeps successive orders
     * increasing. An empty table yields 0.
     */
    public final int getMaxDeviceOrder() {
        int order = 0;
        Cursor c = db.rawQuery("SELECT MAX(order_index) FROM t_device", null);
        if(c.moveToFirst()) {
            order = c.getInt(0);
        }
        c.close();
        return order;
    }

    /**
     * A null or empty id returns false without touching the database. The acquire/release pair
     * nests safely inside callers that already hold the handle.
     */
    public boolean hasDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId))
            return false;

        boolean found = false;
        try {
            acquireDb();
            Cursor c = db.rawQuery("SELECT device_id FROM t_device WHERE device_id=?", new String[]{deviceId});
            found = c.moveToFirst();
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDb();
        }
        return found;
    }

    public void deleteDevice(String deviceId) {
        try {
            acquireDb();
            db.beginTransaction();
            db.execSQL("DELETE FROM t_device WHERE device_id=?", new String[]{deviceId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Writes each device's orderIndex as given. The values are not renumbered or checked for gaps
     * or clashes.
     */
    public void updateDeviceOrders(final DeviceBean[] orders) {
        try {
            acquireDb();
            db.beginTransaction();
            for(DeviceBean d : orders) {
                db.execSQL("UPDATE t_device SET order_index=? WHERE device_id=? ", new Object[]{d.orderIndex, d.deviceId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    public void updateGroupOrders(final DeviceGroup[] orders) {
        try {
            acquireDb();
            db.beginTransaction();
            for(DeviceGroup dg : orders) {
                db.execSQL("UPDATE t_device_group SET order_index=? WHERE _id=?", new Object[]{dg.getOrderIndex(), dg.getId()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Generic reader: runs the given query and turns each row into a DeviceBean through its cursor
     * constructor. A null params array means the SQL has no placeholders. A query error yields the
     * rows collected so far.
     */
    public final ArrayList queryDevices(String sql, String[] params) {
        ArrayList list = new ArrayList();
        try {
            acquireDb();
            Cursor c = db.rawQuery(sql, params);
            while (c.moveToNext()) {
                list.add(new DeviceBean(c));
            }
            c.close();
            releaseDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Only devices for which isPdi is true are saved, and all other entries are ignored. The list
     * must hold DeviceBean objects, or the cast throws and the whole transaction rolls back.
     */
    public void saveDevices(ArrayList devices) {
        try {
            acquireDb();
            db.beginTransaction();
            for (Object obj : devices) {
                DeviceBean dvc = (DeviceBean) obj;

                if(dvc.isPdi()) {
                    Cursor tableData = db.rawQuery("SELECT device_id FROM t_device WHERE device_id=?", new String[]{dvc.deviceId});
                    int size = 0;
                    if(tableData.moveToFirst()) {
                        size = tableData.getCount();
                    }
                    tableData.close();
                    if(size > 0) {
                        db.execSQL("UPDATE t_device SET device_name=?,description=?,display_brand_model=?,followers=?,share_enabled=?,lat=?,lon=?,pair_status=? WHERE device_id=?",
                                new Object[]{dvc.displayName, dvc.displayDescription, dvc.displayBrandModel, dvc.followers, dvc.sharingEnabled, dvc.lat, dvc.lon, dvc.pair, dvc.deviceId});
                    } else {
                        // The maximum is re-read on every insert within the same transaction. With
                        // a maximum of 2, two new devices get 3 and then 4.
                        insertDevice(dvc, getMaxDeviceOrder() + 1);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Needs a caller holding the handle, usually inside its transaction. The write is not guarded,
     * so a duplicate device_id throws to that caller.
     */
    public final void insertDevice(DeviceBean dvc, int orderIndex) {
        long timestamp = System.currentTimeMillis();
        App.Companion.getInstance().getDeviceSession(dvc.deviceId).setFct(timestamp);
        // Only a joinTime below 1 is replaced, and it is written back into the bean, so the caller
        // sees the stored value afterwards.
        if(dvc.joinTime < 1) {
            dvc.joinTime = timestamp;
        }
        int simulator = dvc.simulator ? 1 : 0;
        String groupId = TextUtils.isEmpty(dvc.groupId) ? "default_group" : dvc.groupId;
        db.execSQL("INSERT INTO t_device (device_id,brand_id,brand_key,brand_name,brand_url,brand_display_url,brand_logo_url,brand_small_logo_url,brand_app_icon_url,purchase_url,platform,type,product,home_ssid,access_key,device_name,description,display_brand_model,lat,lon,followers,share_enabled,order_index,model_id,model_type,model_name,join_time,pair_status,swversion,group_id,simulator) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{dvc.deviceId, dvc.brandId, dvc.brandKey, dvc.brandName, dvc.brandUrl, dvc.brandDisplayUrl, dvc.brandLogoUrl, dvc.brandSmallLogoUrl, dvc.brandAppIconUrl, dvc.purchaseUrl, dvc.platform, dvc.type, dvc.product, dvc.homeSsid, dvc.accessKey, dvc.displayName, dvc.displayDescription, dvc.displayBrandModel, dvc.lat, dvc.lon, dvc.followers, dvc.sharingEnabled, orderIndex, dvc.modelId, dvc.modelType, dvc.modelName, dvc.joinTime, dvc.pair, dvc.swversion, groupId, simulator});
    }

    /**
     * Read with a side effect: an unknown article gets a placeholder row and the method returns
     * false. That row is what lets a later setArticleViewed, which only updates existing rows,
     * take effect.
     */
    public boolean isArticleViewed(String articleId) {
        boolean viewed = false;
        try {
            acquireDb();
            db.beginTransaction();
            int v = 0;
            boolean found = false;
            Cursor c = db.rawQuery("SELECT viewed FROM t_article WHERE article_id=?", new String[]{articleId});
            if (c.moveToFirst()) {
                v = c.getInt(c.getColumnIndex("viewed"));
                found = true;
            }
            c.close();
            viewed = v == 1;
            if (!found) {
                db.execSQL("INSERT INTO t_article (article_id) VALUES(?)", new String[]{articleId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
        return viewed;
    }

    /**
     * Updates existing rows only. An article id with no row is left unrecorded.
     */
    public void setArticleViewed(String articleId) {
        try {
            acquireDb();
            db.beginTransaction();
            db.execSQL("UPDATE t_article SET viewed=? WHERE article_id=? ", new Object[]{1, articleId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Returns true when the article was absent and a row was inserted, and false when a row
     * already existed.
     */
    public boolean insertArticleIfAbsent(FeedItem article) {
        boolean inserted = false;
        try {
            acquireDb();
            db.beginTransaction();
            Cursor c = db.rawQuery("SELECT article_id FROM t_article WHERE article_id=?", new String[]{article.id});
            int size = c.getCount();
            c.close();
            inserted = size < 1;
            if (inserted) {
                db.execSQL("INSERT INTO t_article (article_id) VALUES(?)", new String[]{article.id});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
        return inserted;
    }

    /**
     * A null id returns null without opening the database. Otherwise the group comes back with its
     * devices already loaded by readDeviceGroup.
     */
    public DeviceGroup getDeviceGroup(String groupId) {
        if(groupId == null) return null;

        DeviceGroup g = null;
        try {
            acquireDb();
            Cursor c = db.rawQuery("SELECT * FROM t_device_group WHERE _id=?", new String[]{groupId});
            if(c.moveToFirst()) {
                g = readDeviceGroup(c);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDb();
        }
        return g;
    }

    /**
     * Every group except the fallback group, in order, each with its devices loaded.
     */
    public ArrayList getDeviceGroups() {
        ArrayList groups = new ArrayList();
        try {
            acquireDb();
            Cursor c = db.rawQuery("SELECT * FROM t_device_group WHERE _id<>? ORDER BY order_index ASC",
                    new String[]{"default_group"});
            while (c.moveToNext()) {
                groups.add(readDeviceGroup(c));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDb();
        }
        return groups;
    }

    /**
     * Uses db directly, so it must be called while the handle is held. It runs a second query
     * while the caller's group cursor is still open and attaches the group's devices sorted by
     * order_index.
     */
    public final DeviceGroup readDeviceGroup(Cursor c) {
        DeviceGroup g = new DeviceGroup(c);
        Cursor devices = db.rawQuery("SELECT * FROM t_device WHERE group_id=? ORDER BY order_index ASC", new String[]{g.getId()});
        ArrayList list = new ArrayList();
        while (devices.moveToNext()) {
            list.add(new DeviceBean(devices));
        }
        devices.close();
        g.setDevices(list);
        return g;
    }

    /**
     * Leaves out both the fallback group and excludeId.
     */
    public ArrayList getGroupsExcept(String excludeId) {
        ArrayList<DeviceGroup> groups = new ArrayList();
        try {
            acquireDb();
            Cursor c = db.rawQuery("SELECT * FROM t_device_group WHERE _id<>? AND _id<>? ORDER BY order_index ASC",
                    new String[]{"default_group",excludeId});
            while (c.moveToNext()) {
                groups.add(readDeviceGroup(c));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDb();
        }
        return groups;
    }

    /**
     * The new group is placed after every existing group, the fallback group included. With only
     * the seeded default group at 1, it gets 2. Any devices the group carries are moved into it in
     * the same transaction, so a failure undoes both steps.
     */
    public void addDeviceGroup(DeviceGroup group) {
        try {
            acquireDb();
            db.beginTransaction();
            Cursor tableData = db.rawQuery("SELECT MAX(order_index) FROM t_device_group", null);
            int maxIndex = 0;
            if(tableData.moveToFirst()) {
                maxIndex = tableData.getInt(0);
            }
            tableData.close();
            db.execSQL("INSERT INTO t_device_group (_id,name,order_index) VALUES(?,?,?)",
                    new Object[]{group.getId(), group.getName(), ++maxIndex});
            ArrayList devices = group.getDevices();
            if(devices != null) {
                moveDevicesToGroup(devices, group.getId());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Deleting the group and moving its devices back to the fallback group share one transaction,
     * so no device is left pointing at a deleted group.
     */
    public void deleteDeviceGroup(String groupId) {
        try {
            acquireDb();
            db.beginTransaction();
            db.execSQL("DELETE FROM t_device_group WHERE _id=?", new String[]{groupId});
            db.execSQL("UPDATE t_device SET group_id=? WHERE group_id=?",
                    new String[]{ "default_group", groupId });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    public void moveDevicesToGroupInTransaction(ArrayList devices, String groupId) {
        try {
            acquireDb();
            db.beginTransaction();
            moveDevicesToGroup(devices, groupId);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Needs a held handle. Both parameters are rebound on every pass, so no clearBindings is
     * needed. A null groupId or device id makes bindString throw.
     */
    public final void moveDevicesToGroup(ArrayList devices, String groupId) {
        SQLiteStatement stmt = db.compileStatement("UPDATE t_device SET group_id=? WHERE device_id=?");
        for(Object obj : devices) {
            DeviceBean d = (DeviceBean)obj;
            stmt.bindString(1, groupId);
            stmt.bindString(2, d.deviceId);
            stmt.executeUpdateDelete();
        }
    }

    public void setDeviceGroup(String deviceId, String groupId) {
        try {
            acquireDb();
            db.beginTransaction();
            db.execSQL("UPDATE t_device SET group_id=? WHERE device_id=?", new String[]{groupId, deviceId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    public void setGroupFolded(boolean isFolded, String groupId) {
        try {
            acquireDb();
            db.beginTransaction();
            // Stores the text "true" or "false" rather than an integer flag.
            db.execSQL("UPDATE t_device_group SET folded=? WHERE _id=?", new String[]{Boolean.toString(isFolded), groupId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    public void renameGroup(String groupId,String newName) {
        try {
            acquireDb();
            db.beginTransaction();
            db.execSQL("UPDATE t_device_group SET name=? WHERE _id=?", new String[]{newName, groupId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Upsert into the response cache. The row key is Utils.md5Hex of the URL, and the body is
     * stored as Utils.gzipBase64 of the content. latest_time is refreshed by the SQL expression on
     * both insert and update.
     */
    public void saveRequestCache(String basicUrl, String cContent) {
        try {
            acquireDb();
            db.beginTransaction();
            Utils u = Utils.INSTANCE;
            // getRequestCache applies the same transform before its lookup. Both methods must keep
            // using it, or saved entries can no longer be found.
            basicUrl = u.md5Hex(basicUrl);
            Cursor tableData = db.rawQuery("SELECT _id FROM t_request_cache WHERE basic_url=?", new String[]{basicUrl});
            boolean update = tableData.moveToFirst();
            tableData.close();
            if(update) {
                db.execSQL("UPDATE t_request_cache SET c_content=?, latest_time="+timeNowSql+" WHERE basic_url=? "
                        , new Object[]{u.gzipBase64(cContent), basicUrl});
            } else {
                db.execSQL("INSERT INTO t_request_cache (basic_url, c_content, latest_time) VALUES(?,?,"+timeNowSql+")",
                        new String[]{basicUrl, u.gzipBase64(cContent)});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Returns null when nothing is cached for the URL. Otherwise it reverses gzipBase64 with
     * gunzipBase64. There is no try/finally, so a failing decode skips releaseDb.
     */
    public String getRequestCache(String basicUrl) {
        String c = null;
        acquireDb();
        Utils u = Utils.INSTANCE;
        basicUrl = u.md5Hex(basicUrl);
        Cursor contentCursor = db.rawQuery("SELECT c_content FROM t_request_cache WHERE basic_url=?", new String[]{basicUrl});
        if(contentCursor.moveToFirst()) {
            c = u.gunzipBase64(contentCursor.getString(contentCursor.getColumnIndex("c_content")));
        }
        contentCursor.close();
        releaseDb();
        return c;
    }

    /**
     * Upsert of one place. An existing place gets only its name and type changed and keeps its
     * order. A new place goes after the current last one, so with a maximum of 3 it gets 4 and an
     * empty table gives 1.
     */
    public void savePlace(PlaceBean p) {
        try {
            acquireDb();
            db.beginTransaction();
            int size = 0;
            Cursor tableData = db.rawQuery("SELECT place_id FROM t_place WHERE place_id=?", new String[]{p.getPlaceId()});
            if(tableData.moveToFirst()) {
                size = tableData.getCount();
            }
            tableData.close();
            if(size > 0) {
                db.execSQL("UPDATE t_place SET place_name=?, type=? WHERE place_id=?",
                        new Object[]{p.getPlaceName(), p.getType(), p.getPlaceId()});
            } else {
                int index = 0;
                Cursor cursor = db.rawQuery("SELECT MAX(order_index) FROM t_place",null);
                if(cursor.moveToFirst()) {
                    index = cursor.getInt(0);
                }
                cursor.close();
                db.execSQL("INSERT INTO t_place (place_id, place_name, type, order_index) VALUES(?,?,?,?)",
                        new Object[]{p.getPlaceId(), p.getPlaceName(), p.getType(), ++index});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    // Inserts new places and updates the order of places already stored.
    public void savePlaces(ArrayList places) {
        // A null or empty list returns before the database is acquired, so the acquire/release
        // pair is never entered.
        if (places == null || places.isEmpty()) {
            return;
        }
        try {
            acquireDb();
            db.beginTransaction();
            for (Object obj : places) {
                PlaceBean p = (PlaceBean) obj;
                int size = 0;
                Cursor tableData = db.rawQuery("SELECT place_id FROM t_place WHERE place_id=?", new String[]{p.getPlaceId()});
                if(tableData.moveToFirst()) {
                    size = tableData.getCount();
                }
                tableData.close();
                // For places already stored, only order_index is taken from the incoming bean.
                // Name and type changes are not applied by this path.
                if(size > 0) {
                    db.execSQL("UPDATE t_place SET order_index=? WHERE place_id=?",
                            new Object[]{p.getOrderIndex(), p.getPlaceId()});
                } else {
                    db.execSQL("INSERT INTO t_place (place_id, place_name, type, order_index) VALUES(?,?,?,?)",
                            new Object[]{p.getPlaceId(), p.getPlaceName(), p.getType(), p.getOrderIndex()});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Runs without a transaction or try/finally, so a failing delete skips releaseDb.
     */
    public void deletePlace(String placeId) {
        acquireDb();
        db.execSQL("DELETE FROM t_place WHERE place_id=?", new String[]{placeId});
        releaseDb();
    }

    public int countPlaces() {
        acquireDb();
        Cursor tableData = db.rawQuery("SELECT place_id FROM t_place", null);
        int n = tableData.getCount();
        tableData.close();
        releaseDb();
        return n;
    }

    public ArrayList getPlaces() {
        ArrayList<PlaceBean> list = new ArrayList<>();
        acquireDb();
        Cursor tableData = db.rawQuery("SELECT * FROM t_place ORDER BY order_index ASC", null);
        while (tableData.moveToNext()) list.add(new PlaceBean(tableData));
        tableData.close();
        releaseDb();
        return list;
    }

    public ArrayList getPlaceIds() {
        ArrayList<String> list = new ArrayList<>();
        acquireDb();
        Cursor tableData = db.rawQuery("SELECT place_id FROM t_place ORDER BY order_index ASC", null);
        while (tableData.moveToNext()) list.add(tableData.getString(0));
        tableData.close();
        releaseDb();
        return list;
    }

    /**
     * A null id or payload is ignored. Otherwise the payload text fully replaces any earlier meta
     * for that device.
     */
    public void saveDeviceMeta(String deviceId, String meta) {
        if(deviceId == null || meta == null) {
            return;
        }
        try {
            acquireDb();
            db.beginTransaction();
            Cursor tableData = db.rawQuery("SELECT _id FROM t_device_meta WHERE _id=?", new String[]{deviceId});
            boolean update = tableData.moveToFirst();
            tableData.close();
            if(update) {
                db.execSQL("UPDATE t_device_meta SET meta_data=? WHERE _id=? ", new String[]{meta, deviceId});
            } else {
                db.execSQL("INSERT INTO t_device_meta (_id, meta_data) VALUES(?,?)", new String[]{deviceId, meta});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Returns null for a null or unknown id. Otherwise it builds the bean from the stored text,
     * and a parse failure in that constructor also yields null.
     */
    public DeviceMetaBean getDeviceMeta(String deviceId) {
        DeviceMetaBean dmb = null;
        if(deviceId == null) return dmb;
        try {
            acquireDb();
            Cursor s = db.rawQuery("SELECT meta_data FROM t_device_meta WHERE _id=?", new String[]{deviceId});
            if(s.moveToFirst()) {
                String data = s.getString(s.getColumnIndex("meta_data"));
                dmb = new DeviceMetaBean(data);
            }
            s.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDb();
        }
        return dmb;
    }

    /**
     * Appends without checking for an existing entry, so repeated calls store duplicates.
     */
    public void addDeviceIgnore(String id) {
        try {
            acquireDb();
            db.beginTransaction();
            db.execSQL("INSERT INTO t_device_ignore (d_id) VALUES (?)", new String[]{id});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Newest records first, because _id grows with every insert.
     */
    public ArrayList getAppVersions() {
        ArrayList<AppVersionRecord> list = new ArrayList<>();
        try {
            acquireDb();
            Cursor c = db.rawQuery("SELECT * FROM t_app_version ORDER BY _id DESC", null);
            while (c.moveToNext()) {
                list.add(new AppVersionRecord(c));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDb();
        }
        return list;
    }

    /**
     * Counts launches per version name. The first launch under a name inserts a row with count 1
     * and the current date, and each later launch adds one to that row. The cursor is closed in
     * both branches before the write runs.
     */
    public void recordAppOpen() {
        try {
            acquireDb();
            db.beginTransaction();
            String verName = "3.21.0";
            Cursor c = db.rawQuery("SELECT _id,open_count FROM t_app_version WHERE name=?", new String[]{verName});
            if(c.moveToFirst()) {
                int id = c.getInt(c.getColumnIndex("_id"));
                int count = c.getInt(c.getColumnIndex("open_count"));
                c.close();
                db.execSQL("UPDATE t_app_version SET open_count=? WHERE _id=?", new Integer[]{count + 1, id});
            } else {
                c.close();
                String date = Utils.formatDate(new Date(), 5);
                db.execSQL("INSERT INTO t_app_version (name,code,first_open_date,open_count) VALUES(?,?,?,?)",
                        new Object[]{verName, 118, date, 1});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Upsert keyed on notice_id. An existing notice gets only action_tag and show_date refreshed
     * and keeps its type and path.
     */
    public void saveNotice(Notice notice) {
        try {
            acquireDb();
            db.beginTransaction();
            Cursor c = db.rawQuery("SELECT _id FROM t_notice WHERE notice_id=?", new String[]{notice.getNoticeId()});
            boolean exists = c.moveToFirst();
            if(exists) {
                int id = c.getInt(c.getColumnIndex("_id"));
                c.close();
                db.execSQL("UPDATE t_notice SET action_tag=?,show_date=? WHERE _id=?", new Object[]{notice.getActionTag(), notice.getShowDate(), id});
            } else {
                c.close();
                db.execSQL("INSERT INTO t_notice (notice_id,type,path,show_date,action_tag) VALUES(?,?,?,?,?)",
                        new Object[]{notice.getNoticeId(), notice.getType(), notice.getPath(), notice.getShowDate(), notice.getActionTag()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Notices for one path, newest first, each built through the Notice cursor constructor.
     */
    public ArrayList getNoticesByPath(String path) {
        ArrayList list = new ArrayList();
        try {
            acquireDb();
            Cursor c = db.rawQuery("SELECT * FROM t_notice WHERE path=? ORDER BY _id DESC", new String[]{path});
            while (c.moveToNext()) {
                list.add(new Notice(c));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDb();
        }
        return list;
    }

    /**
     * Appends a row on every call. Repeated calls for the same device and type store several rows.
     */
    public void addFilterIgnore(String deviceId, String type, long closeTime) {
        try {
            acquireDb();
            db.beginTransaction();
            db.execSQL("INSERT INTO t_filter_ignore (device_id,type,close_time) VALUES (?,?,?)", new Object[]{deviceId, type, closeTime});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Upsert of one account. A row matches by encrypted user id or by platform. On a match, that
     * row's old user_id is used as the key, so the id itself can be replaced. The update leaves
     * pwd, account_platform and login_time untouched, while a new row also stores the password and
     * a login time.
     */
    public void saveUser(AccountBean u) {
        try {
            AesCipher encryptor = AesCipher.Companion.create("homecare_gka");
            acquireDb();
            db.beginTransaction();
            String eid = encryptor.encrypt(u.userId);
            // Matching by user id only works if encrypt returns the same ciphertext for the same
            // input. The account_platform test finds the row even when it does not.
            Cursor c = db.rawQuery("SELECT user_id FROM t_user WHERE user_id=? OR account_platform=?", new String[]{eid, u.accountPlatform});
            if (c.moveToFirst()) {
                String old = c.getString(c.getColumnIndex("user_id"));
                db.execSQL("UPDATE t_user SET user_id=?,email=?,phone=?,access_token=?,id_token=?,refresh_token=?,expires=?,nick_name=?,avatar_url=? WHERE user_id=?",
                        new Object[]{eid, encryptor.encrypt(u.email), encryptor.encrypt(u.phone), encryptor.encrypt(u.accessToken), encryptor.encrypt(u.idToken), encryptor.encrypt(u.refreshToken), u.expiresAt, u.nickName, u.avatarUrl, old});
            } else {
                db.execSQL(String.format("INSERT INTO t_user (user_id,email,phone,pwd,access_token,id_token,refresh_token,expires,avatar_url,nick_name,account_platform,login_time) VALUES(?,?,?,?,?,?,?,?,?,?,?,%s)", timeNowSql),
                        new Object[]{eid, encryptor.encrypt(u.email), encryptor.encrypt(u.phone), encryptor.encrypt(u.password), encryptor.encrypt(u.accessToken), encryptor.encrypt(u.idToken), encryptor.encrypt(u.refreshToken), u.expiresAt, u.avatarUrl, u.nickName, u.accountPlatform});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * The row is found by encrypting userId again, so it matches only when that reproduces the
     * stored ciphertext. nick_name changes only when accountName is non-empty, so a blank name
     * keeps the stored one.
     */
    public void updateUserTokens(PHAccount u) {
        try {
            AesCipher encryptor = AesCipher.Companion.create("homecare_gka");
            acquireDb();
            db.beginTransaction();
            if (TextUtils.isEmpty(u.accountName)) {
                db.execSQL("UPDATE t_user SET access_token=?,id_token=?,refresh_token=?,expires=? WHERE user_id=?", new Object[]{encryptor.encrypt(u.accessToken), encryptor.encrypt(u.idToken), encryptor.encrypt(u.refreshToken), u.expiresAt, encryptor.encrypt(u.userId)});
            } else {
                db.execSQL("UPDATE t_user SET access_token=?,id_token=?,refresh_token=?,expires=?,nick_name=? WHERE user_id=?", new Object[]{encryptor.encrypt(u.accessToken), encryptor.encrypt(u.idToken), encryptor.encrypt(u.refreshToken), u.expiresAt, u.accountName, encryptor.encrypt(u.userId)});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Overwrites email, phone, name and picture for the matching user. Null values are written as
     * NULL, unlike the empty-name guard in updateUserTokens.
     */
    public void updateUserProfile(PHAccount u) {
        try {
            AesCipher encryptor = AesCipher.Companion.create("homecare_gka");
            acquireDb();
            db.beginTransaction();
            db.execSQL("UPDATE t_user SET email=?,phone=?,nick_name=?,avatar_url=? WHERE user_id=?",
                    new Object[]{encryptor.encrypt(u.email), encryptor.encrypt(u.phone), u.accountName, u.picture, encryptor.encrypt(u.userId)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * Deleting the "V" and "P" rows and inserting the new account as "V" share one transaction. If
     * the insert fails, the old rows come back. The new row has no pwd, nick_name or avatar_url.
     */
    public void replaceUser(PHAccount phAccount) {
        try {
            AesCipher encryptor = AesCipher.Companion.create("homecare_gka");
            acquireDb();
            db.beginTransaction();
            db.execSQL("DELETE FROM t_user WHERE account_platform=? OR account_platform=?"
                    , new String[]{"V", "P"});
            db.execSQL(String.format("INSERT INTO t_user (user_id,email,phone,access_token,id_token,refresh_token,expires,account_platform,login_time) VALUES(?,?,?,?,?,?,?,?,%s)", timeNowSql),
                    new Object[]{encryptor.encrypt(phAccount.userId), encryptor.encrypt(phAccount.email), encryptor.encrypt(phAccount.phone), encryptor.encrypt(phAccount.accessToken), encryptor.encrypt(phAccount.idToken), encryptor.encrypt(phAccount.refreshToken), phAccount.expiresAt, "V"});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    public final void deleteUser(String accountPlatform) {
        try {
            acquireDb();
            db.beginTransaction();
            db.execSQL("DELETE FROM t_user WHERE account_platform=?", new String[]{accountPlatform});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    public void deleteDefaultUser() {
        deleteUser("D");
    }

    public void deleteViewerAndPhoneUsers() {
        try {
            acquireDb();
            db.beginTransaction();
            db.execSQL("DELETE FROM t_user WHERE account_platform=? OR account_platform=?"
                    , new String[]{"V", "P"});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    public AccountBean getDefaultUser() {
        return getUserByPlatform("D");
    }

    /**
     * Returns null when no "M" row exists. Otherwise it decrypts the stored id and access token
     * with the same cipher setup used when they were written.
     */
    public CloudResponse getPdaUserCredentials() {
        CloudResponse u = null;
        AesCipher decryptor = AesCipher.Companion.create("homecare_gka");
        acquireDb();
        Cursor cursor = db.rawQuery("SELECT * FROM t_user WHERE account_platform=?", new String[]{"M"});
        if (cursor.moveToFirst()) {
            String uid = cursor.getString(cursor.getColumnIndex("user_id"));
            String token = cursor.getString(cursor.getColumnIndex("access_token"));
            u = new CloudResponse(decryptor.decrypt(uid), decryptor.decrypt(token));
        }
        cursor.close();
        releaseDb();
        return u;
    }

    /**
     * Only the "M" row is touched. If none exists, the update changes nothing and no row is
     * created.
     */
    public void updateAccessToken(String accessToken) {
        try {
            AesCipher encryptor = AesCipher.Companion.create("homecare_gka");
            acquireDb();
            db.beginTransaction();
            db.execSQL("UPDATE t_user SET access_token=? WHERE account_platform=?", new Object[]{encryptor.encrypt(accessToken), "M"});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
    }

    /**
     * With both "V" and "P" rows present, the query has no ORDER BY, so which one is returned is
     * left to SQLite.
     */
    public AccountBean getViewerOrPhoneUser() {
        AccountBean u = null;
        acquireDb();
        Cursor cursor = db.rawQuery("SELECT * FROM t_user WHERE account_platform=? OR account_platform=?", new String[]{"V", "P"});
        if (cursor.moveToFirst()) {
            u = new AccountBean(cursor);
        }
        cursor.close();
        releaseDb();
        return u;
    }

    /**
     * Returns the first row for the platform, or null, and builds the bean through the AccountBean
     * cursor constructor.
     */
    public final AccountBean getUserByPlatform(String accountPlatform) {
        AccountBean u = null;
        acquireDb();
        Cursor cursor = db.rawQuery("SELECT * FROM t_user WHERE account_platform=?", new String[]{accountPlatform});
        if (cursor.moveToFirst()) {
            u = new AccountBean(cursor);
        }
        cursor.close();
        releaseDb();
        return u;
    }

    // Reference-counted open of the shared database; pair every call with releaseDb().
    public final void acquireDb() {
        synchronized (lock) {
            openCount++;
            // Reopens when the handle was closed by a release or never opened. The first call
            // after a version bump is where onCreate or onUpgrade runs.
            if (db == null || !db.isOpen()) {
                db = getReadableDatabase();
            }
        }
    }

    // Closes the shared database once the last user has released it.
    public final void releaseDb() {
        synchronized (lock) {
            // The count is decremented on every call. Reaching zero or below closes the handle and
            // sets db to null, so the next acquireDb opens a fresh one. Two holders releasing in
            // turn leave the handle open after the first release and closed after the second.
            if (--openCount <= 0) {
                if(db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
    }

    /**
     * Returns every stored close record in storage order, each built through the FilterIgnore
     * cursor constructor.
     */
    public ArrayList<FilterIgnore> getFilterIgnores() {
        ArrayList<FilterIgnore> list = new ArrayList<>();
        try {
            acquireDb();
            db.beginTransaction();
            Cursor c = db.rawQuery("SELECT * FROM t_filter_ignore", null);
            while (c.moveToNext()) {
                list.add(new FilterIgnore(c));
            }
            c.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            releaseDb();
        }
        return list;
    }

    /** Whether any device is stored, i.e. the app has been used with an appliance. */
    public boolean hasUsageRecords() {
        return countDevices() > 0;
    }

    /**
     * Devices of one group in the user's order. A group id with no devices gives an empty list.
     */
    public ArrayList getGroupDevices(String groupId) {
        return queryDevices("SELECT * FROM t_device WHERE group_id=? ORDER BY order_index ASC"
                , new String[]{groupId});
    }

    /** On logout: drops the signed-in ("V" and "P") users. */
    public void clearUserData() {
        deleteViewerAndPhoneUsers();
    }

    /** Writes back the model, version and name of the cloud (MXCHIP) devices given as DeviceContext. */
    public void updateMxchipDevices(ArrayList devices) {
        updateDeviceModelsAndNames(devices);
    }
}
