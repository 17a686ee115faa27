/*
 * Adds an on/off switch, a process-wide shared instance and zipping of the whole log folder to a
 * base file logger. getLogger makes the shared logger once, and packLogs reuses its folder. Every
 * message goes through logMessage, which drops it while active is false. Pack does the file work
 * on its own thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's log files in one folder of the cache ("HomeCare Logs"): a named log per caller, the
 * shared app log that diagnostic mode turns on and off, and the zip of the folder that is mailed.
 */
public class FileLogger extends FileLogger2 {

    /**
     * Held for the whole process; once it exists, the subPath of later getLogger calls is ignored.
     */
    private static FileLogger appLogger;

    /**
     * The parent of the base class's log file, so every log written beside it is cleared and
     * zipped.
     */
    public final File folder;
    /**
     * True from construction, so a logger writes even before start() is ever called.
     */
    public boolean active = true;

    public FileLogger(Context context, String subPath, String logFileName, boolean encrypted) {
        super(context, subPath, logFileName, encrypted);
        folder = logFile.getParentFile();
    }

    /** The shared app log of the folder, made on first use. */
    public static synchronized FileLogger getLogger(Context context, String subPath) {
        if (appLogger == null) {
            appLogger = new FileLogger(context.getApplicationContext(), subPath, "HomeCare", false);
        }
        return appLogger;
    }

    public static FileLogger create(Context context, String subPath) {
        return getLogger(context, subPath);
    }

    /** Turns the app log on and marks where this run of the app starts. */
    public void start() {
        setEnabled(true);
        logMessage("start, pid " + android.os.Process.myPid());
    }

    public void setEnabled(boolean enabled) {
        active = enabled;
    }

    @Override
    public void logMessage(String msg) {
        if (active) {
            super.logMessage(msg);
        }
    }

    /** Empties every log file of the folder. */
    public synchronized void clear() {
        File[] files = folder.listFiles();
        // listFiles gives null when the folder is missing or unreadable, and then nothing is
        // cleared.
        if (files == null) return;
        for (File file : files) {
            writeToFile(file, "", false, false);
        }
    }

    public static Pack packLogs(Context context, String subPath) {
        return new Pack(getLogger(context, subPath).folder);
    }

    /** Zips the folder's logs on a worker thread; the result (null on failure) comes on the main thread. */
    public static class Pack {
        public interface Callback {
            void onResult(File file);
        }

        private final File folder;

        Pack(File folder) {
            this.folder = folder;
        }

        public void onResult(Callback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            // Each call starts a new thread; the zip is made off the main thread and only the
            // callback is posted back.
            new Thread(() -> {
                File zip = pack();
                main.post(() -> callback.onResult(zip));
            }).start();
        }

        public File pack() {
            // The zip sits beside the folder: a folder named logs gives logs.zip next to it,
            // overwritten on each pack.
            File zip = new File(folder.getParentFile(), folder.getName() + ".zip");
            File[] files = folder.listFiles();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                byte[] buffer = new byte[8192];
                // A missing folder still yields an empty but valid zip rather than null.
                for (File file : files != null ? files : new File[0]) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    out.closeEntry();
                }
                return zip;
            } catch (Exception e) {
                // Any failure, including one while opening a file, returns null after logging, and
                // the callback then gets null.
                Log.e("FileLogger", "Failed to pack logs", e);
                return null;
            }
        }
    }
}
