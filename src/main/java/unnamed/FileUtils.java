/*
 * Locates and fills the backup folder: getBackupDir picks the folder, and copyFile streams a file
 * into it or back out.
 */
package unnamed;

import android.content.Context;

import com.philips.ph.homecare.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the database backup.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The "backup" folder in the app's external files folder, or in its internal files folder when
     * external storage is unavailable. It is created when missing.
     */
    public static File getBackupDir() {
        Context context = App.Companion.getInstance();
        File dir = context.getExternalFilesDir("backup");
        // getExternalFilesDir gives null when shared storage is not mounted, and internal storage
        // is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "backup");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Copies source to target, replacing target's content.
     */
    public static void copyFile(File source, File target) throws IOException {
        // FileOutputStream truncates target first. Both streams close even when a read or write
        // throws, which can leave target partly written.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at end of file, so each pass writes just the n bytes read.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
