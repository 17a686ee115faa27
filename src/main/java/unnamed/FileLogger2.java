/*
 * Appends log entries to "<name>.log" in a subdirectory of the external cache directory, falling
 * back to the internal cache when the external one is missing. In encrypted mode each entry passes
 * through LogCipher. A pending header holding the cipher's exported key and IV is written once,
 * ahead of the first entry this instance writes.
 */
package unnamed;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import io.bravotia.logcat.LogCipher;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志记录
 */
public class FileLogger2 {

    public String pendingHeader;
    public File logFile;
    public SimpleDateFormat dateFormat;
    public LogCipher logcatLogger;
    /**
     * Mirrors the encrypted constructor argument; logcatLogger is non-null only when this is true.
     */
    public boolean enabled;

    public FileLogger2(Context context, String subPath, String logFilename) {
        this(context, subPath, logFilename, false);
    }

    public FileLogger2(Context context, String subPath, String logFileName, boolean encrypted) {
        this.enabled = encrypted;
        if (encrypted) {
            logcatLogger = new LogCipher(context, true);
        }
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        if (cacheDir == null || !cacheDir.exists())
            cacheDir = context.getCacheDir();

        File rootDir = new File(cacheDir, subPath);
        if (!rootDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            rootDir.mkdirs();
        }

        logFile = new File(rootDir, String.format("%s.log", logFileName));
        // In an existing file the header lands after earlier entries, so it is wrapped in ":::"
        // markers. A new file gets the bare header as its first line.
        if (logFile.exists()) {
            pendingHeader = encrypted
                    ? String.format(":::%s:::", logcatLogger.exportKeyAndIv())
                    : null;
        } else {
            pendingHeader = encrypted ?
                    logcatLogger.exportKeyAndIv() : null;
            try {
                // Logs the boolean result of createNewFile. A failure is only logged, and later
                // writes still try to open the file.
                Log.i("FileLogger", String.format("Create New File '%s'", logFile.createNewFile()));
            } catch (Exception e) {
                Log.e("FileLogger", String.format("Failed to create '%s'", logFile), e);
            }
        }
    }

    public void logMessage(String msg) {
        writeToFile(logFile, msg, true, true);
    }

    /**
     * Passing false writes the text without the timestamp and pid prefix.
     */
    public void logMessageWithHeader(String msg, boolean ishead) {
        writeToFile(logFile, msg, true, ishead);
    }

    public final String currentTimestamp() {
        String currentDate;
        currentDate = dateFormat.format(new Date());
        return currentDate;
    }

    /**
     * write log information into file
     *
     * @param file      log to this file
     * @param text      log
     * @param append    append mode
     * @param withTitle Append with time header
     */
    public synchronized void writeToFile(File file, String text, boolean append, boolean withTitle) {
        // Opens the file on every call, writes any pending header and clears it, then writes the
        // entry. The synchronized modifier keeps the header from being written twice by concurrent
        // callers. I/O errors are printed, not thrown, so a failed write drops that entry
        // silently.
        if (file == null) {
            return;
        }

        FileWriter fileWriter = null;
        BufferedWriter bf = null;
        try {
            fileWriter = new FileWriter(file, append);
            bf = new BufferedWriter(fileWriter);
            if (pendingHeader != null) {
                bf.write(pendingHeader + "\n");
                pendingHeader = null;
            }

            if (withTitle) {
                // The entry becomes two blank lines, then "timestamp (pid):", then the text on the
                // next line.
                text = String.format("\n\n%s (%s):\n%s", currentTimestamp(), Process.myPid(), text);
            }

            // The whole entry, timestamp included, is encrypted as one unit; the header was
            // written unencrypted.
            text = enabled ? logcatLogger.encrypt(text) : text;
            bf.write(text + "\n");
            bf.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
