/*
 * Zip task that adds a file or folder tree to an archive. ZipParams carries the source file, its
 * ZipParameters and the config, and the two overrides cast their untyped argument to it.
 * calculateWorkSize lists the files and sums their work. executeTask lists the files, stores a
 * default folder path on the shared ZipParameters, then hands the list, progress monitor,
 * parameters and config to addFiles.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

public class AddFilesToZipTask extends AbstractAddToZipTask {
    public AddFilesToZipTask(ZipModel zipModel, char[] password, HeaderWriter headerWriter,
            AsyncZipTask.AsyncTaskParameters asyncTaskParameters) {
        super(zipModel, password, headerWriter, asyncTaskParameters);
    }

    // With the root folder included, entry paths are taken relative to the parent of the added file.
    public final void updateDefaultFolderPath(ZipParams zipParams) throws IOException {
        File file = ZipParams.getFile(zipParams);
        String canonicalPath;
        if (ZipParams.getZipParameters(zipParams).isIncludeRootFolder()) {
            // A canonical file with no parent, such as a filesystem root, falls back to its own
            // path. E.g. /data/logs gives /data with the root folder included and /data/logs
            // without.
            if (ZipParams.getFile(zipParams).getCanonicalFile().getParentFile() == null) {
                canonicalPath = ZipParams.getFile(zipParams).getCanonicalPath();
            } else {
                canonicalPath = ZipParams.getFile(zipParams).getCanonicalFile().getParentFile().getCanonicalPath();
            }
        } else {
            canonicalPath = ZipParams.getFile(zipParams).getCanonicalPath();
        }
        // This changes the caller's ZipParameters, so the value stays set after the task ends.
        ZipParams.getZipParameters(zipParams).setDefaultFolderPath(canonicalPath);
    }

    public static class ZipParams extends ZipTaskParameters {
        public final File file;
        public final ZipParameters zipParameters;

        public ZipParams(File file, ZipParameters zipParameters, ZipConfig config) {
            super(config);
            this.file = file;
            this.zipParameters = zipParameters;
        }

        public static ZipParameters getZipParameters(ZipParams that) {
            return that.zipParameters;
        }

        public static File getFile(ZipParams that) {
            return that.file;
        }
    }

    @Override
    public long calculateWorkSize(Object obj) throws ZipException {
        return calculateWork((ZipParams) obj);
    }

    @Override
    public void executeTask(Object task, ProgressMonitor progressMonitor) throws IOException {
        addFilesToZip((ZipParams) task, progressMonitor);
    }

    public long calculateWork(ZipParams zipParams) throws ZipException {
        List files = getFilesToAdd(zipParams);
        if (ZipParams.getZipParameters(zipParams).isIncludeRootFolder()) {
            files.add(ZipParams.getFile(zipParams));
        }
        return calculateWorkForFiles(files, ZipParams.getZipParameters(zipParams));
    }

    public void addFilesToZip(ZipParams zipParams, ProgressMonitor progressMonitor) throws IOException {
        List files = getFilesToAdd(zipParams);
        // Runs before addFiles, which receives the same ZipParameters object carrying the new
        // default path; the listing itself is taken first.
        this.updateDefaultFolderPath(zipParams);
        addFiles(files, progressMonitor, ZipParams.getZipParameters(zipParams), zipParams.config);
    }

    public final List getFilesToAdd(ZipParams zipParams) {
        // The listing is recursive; with the root folder included, the folder itself is appended
        // at the end of the list.
        List files = FileUtils.getFilesInDirectoryRecursive(ZipParams.getFile(zipParams), ZipParams.getZipParameters(zipParams));
        if (ZipParams.getZipParameters(zipParams).isIncludeRootFolder()) {
            files.add(ZipParams.getFile(zipParams));
        }
        return files;
    }
}
