/*
 * Holds process-wide logging settings in one lazily created instance: a context, the current
 * process id, a parent and a child path for log files, and a save flag. Callers get it through
 * getInstance and set it up with init. LogUtil hands every formatted debug line to startSaveLog.
 * destroy drops the instance, so the next getInstance builds a fresh one that needs init again.
 */
package com.valtedor.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ErrorLogger;

public class LogFileUtil {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile LogFileUtil sLogFileUtil;

    private String mLogFileSaveParentPath;  // 日志文件的父路径
    private String mLogFileSaveChildPath;   // 日志文件的子路径
    private Context mCtx;

    /**
     * Filled from android.os.Process.myPid() only when init gets a non-null context.
     */
    private int mMyPid;

    /**
     * Set by init and cleared by stopSaveLog; volatile, so a change made on one thread is seen by
     * others.
     */
    private volatile boolean mIsSaveLog;

    public void init(Context context, String fileSaveParentPath, String logFileSaveChildPath) {
        init(context, fileSaveParentPath, logFileSaveChildPath, true);
    }

    private LogFileUtil() {

    }


    private String getDateEN() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // milliseconds follow a colon, not a dot.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return format.format(new Date(System.currentTimeMillis()));
    }


    public static LogFileUtil getInstance() {
        if (sLogFileUtil == null) {
            synchronized (LogFileUtil.class) {
                if (sLogFileUtil == null) {
                    sLogFileUtil = new LogFileUtil();
                }
            }
        }

        return sLogFileUtil;
    }

    private String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            return packageInfo.packageName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    public void destroy() {
        mCtx = null;
        mLogFileSaveParentPath = null;
        mLogFileSaveChildPath = null;

        sLogFileUtil = null;
    }

    /**
     * Joins the two paths without adding a separator, so the parent must end with one; before init
     * both are null and the result reads nullnull.
     */
    public String getLogFilePath() {
        return mLogFileSaveParentPath + mLogFileSaveChildPath;
    }

    public String getLogFileSaveChildPath() {
        return mLogFileSaveChildPath;
    }

    public String getLogFileSaveParentPath() {
        return mLogFileSaveParentPath;
    }

    /**
     * A null context returns before any field changes. Otherwise the flag and both paths are
     * stored before they are checked, so an empty path is kept even though an error is logged.
     */
    public void init(Context context, String fileSaveParentPath, String fileSaveChildPath,
                     boolean isSaveLog) {

        if (context != null) {
            this.mCtx = context;
            this.mMyPid = android.os.Process.myPid();

        } else {
            ErrorLogger.logError("context cannot be null");
            return;
        }

        this.mIsSaveLog = isSaveLog;
        this.mLogFileSaveParentPath = fileSaveParentPath;
        this.mLogFileSaveChildPath = fileSaveChildPath;
        if (TextUtils.isEmpty(this.mLogFileSaveParentPath)) {
            ErrorLogger.logError("mLogFileSaveParentPath cannot be null");
            return ;
        }
        if (TextUtils.isEmpty(this.mLogFileSaveChildPath)) {
            ErrorLogger.logError("mLogFileSaveChildPath cannot be null");
            return ;
        }


    }

    public void startSaveLog(final String log) {

    }


    public void stopSaveLog() {
        mIsSaveLog = false;
    }

}
