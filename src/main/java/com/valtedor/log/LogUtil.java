/*
 * Static logging front end that, when debugging is on, writes each message to Logcat under one
 * fixed tag. It also passes the same text, prefixed with a level letter, to the LogFileUtil
 * singleton. Output stays off until isEnableDebug(true) is called, and that one switch is shared
 * by every level and overload. The three overload families differ only in what comes before the
 * message: a caller-given head, a bracketed level label, or the simple class name of an object.
 * logDetail has its own switch and tag and never reaches the file path.
 */
package com.valtedor.log;

import android.util.Log;

/**
 * 控制台输出的日志工具.
 */
public class LogUtil {

  private static final String FLAG = " ===> ";
  private static final String TAG = "MXCHIP >>  ";
  /**
   * Static and not persisted, so it starts as false each time the class is loaded.
   */
  private static boolean isDebug = false;
  private static boolean showDetailLog = false;

  public static void d(String head, String msg) {
    if (isDebug) {
      // A null message becomes empty text, so d("Net", null) logs Net ===> with nothing after it.
      if (msg == null) {
        msg = "";
      }
      Log.d(TAG, head + FLAG + msg);
      // The file copy puts a level letter and TAG in front. For d("Net", "ok") it sends D/, then
      // TAG, then Net ===> ok, while Logcat gets TAG separately and Net ===> ok as the message.
      String out = "D/" + TAG + head + FLAG + msg;
      LogFileUtil.getInstance().startSaveLog(out);
    }
  }

  public static void e(String head, String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.e(TAG, head + FLAG + msg);
      String out = "E/" + TAG + head + FLAG + msg;
      LogFileUtil.getInstance().startSaveLog(out);

    }
  }

  public static void i(String head, String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.i(TAG, head + FLAG + msg);
      String out = "I/" + TAG + head + FLAG + msg;
      LogFileUtil.getInstance().startSaveLog(out);

    }
  }

  public static void v(String head, String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.v(TAG, head + FLAG + msg);
      String out = "V/" + TAG + head + FLAG + msg;
      LogFileUtil.getInstance().startSaveLog(out);

    }
  }

  public static void w(String head, String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.w(TAG, head + FLAG + msg);
      String out = "W/" + TAG + head + FLAG + msg;
      LogFileUtil.getInstance().startSaveLog(out);

    }
  }

  /**
   * Without a head, the level label and a dash stand in front of the message: d("ok") logs [DEBUG]
   * - ok.
   */
  public static void d(String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.d(TAG, "[DEBUG]" + " - " + msg);
      String out = "D/" + TAG + "[DEBUG]" + " - " + msg;
      LogFileUtil.getInstance().startSaveLog(out);

    }
  }

  public static void e(String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.e(TAG, "[ERROR]" + " - " + msg);
      String out = "E/" + TAG + "[ERROR]" + " - " + msg;
      LogFileUtil.getInstance().startSaveLog(out);
    }
  }

  public static void i(String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.i(TAG, "[INFO]" + " - " + msg);
      String out = "I/" + TAG + "[INFO]" + " - " + msg;
      LogFileUtil.getInstance().startSaveLog(out);
    }
  }

  public static void v(String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.v(TAG, "[VERBOSE]" + " - " + msg);
      String out = "V/" + TAG + "[VERBOSE]" + " - " + msg;
      LogFileUtil.getInstance().startSaveLog(out);
    }
  }

  public static void w(String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.w(TAG, "[WARN]" + " - " + msg);
      String out = "W/" + TAG + "[WARN]" + " - " + msg;
      LogFileUtil.getInstance().startSaveLog(out);
    }
  }

  /**
   * activity must not be null, since getClass() is called on it; a call passing an instance of
   * MainActivity yields MainActivity ===> msg.
   */
  public static void d(Object activity, String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.d(TAG, activity.getClass().getSimpleName() + FLAG + msg);
      String out = "D/" + TAG + activity.getClass().getSimpleName() + FLAG + msg;
      LogFileUtil.getInstance().startSaveLog(out);
    }
  }

  public static void e(Object activity, String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.e(TAG, activity.getClass().getSimpleName() + FLAG + msg);
      String out = "E/" + TAG + activity.getClass().getSimpleName() + FLAG + msg;
      LogFileUtil.getInstance().startSaveLog(out);

    }
  }

  public static void i(Object activity, String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.i(TAG, activity.getClass().getSimpleName() + FLAG + msg);
      String out = "I/" + TAG + activity.getClass().getSimpleName() + FLAG + msg;
      LogFileUtil.getInstance().startSaveLog(out);

    }
  }

  /**
   * Turns every d, e, i, v and w overload on or off at once; logDetail is not affected.
   */
  public static void isEnableDebug(boolean isEnable) {
    isDebug = isEnable;
  }

  /**
   * Ignores isDebug and never reaches LogFileUtil; concatenating with the empty string turns a
   * null msg into the text null.
   */
  public static void logDetail(String msg) {
    if (showDetailLog) {
      Log.d("DetailLog", "" + msg);
    }
  }

  public static void setDetailLog(boolean showDetailLog) {
    LogUtil.showDetailLog = showDetailLog;
  }

  public static void temLog(String msg) {
  }

  public static void v(Object activity, String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.v(TAG, activity.getClass().getSimpleName() + FLAG + msg);
      String out = "V/" + TAG + activity.getClass().getSimpleName() + FLAG + msg;
      LogFileUtil.getInstance().startSaveLog(out);

    }
  }

  public static void w(Object activity, String msg) {
    if (isDebug) {
      if (msg == null) {
        msg = "";
      }
      Log.w(TAG, activity.getClass().getSimpleName() + FLAG + msg);
      String out = "W/" + TAG + activity.getClass().getSimpleName() + FLAG + msg;
      LogFileUtil.getInstance().startSaveLog(out);

    }
  }
}
