/*
 * Mutable holder for the fields of a zip end-of-central-directory record: disk numbers, entry
 * counts, central directory offset and size, and the comment. The constructor stamps the record
 * with the END_OF_CENTRAL_DIRECTORY constant through ZipRecord.setValue. Callers fill the fields
 * through the setters and read them back through the getters; diskCount has a setter but no getter
 * here.
 */
package unnamed;

/**
 * Encapsulates the End of Central Directory Record of a Zip file.
 */
public class EndOfCentralDirectoryRecord extends ZipRecord {

    public int diskNumber;
    public int cdStartDisk;
    /**
     * Offset and size are longs, while the counts and disk numbers are ints.
     */
    public long cdOffset;
    public long cdSize;
    public int totalEntries;
    public int entriesOnDisk;
    public int diskCount;
    /**
     * Starts as "" and setComment ignores null, so getComment never returns null.
     */
    public String comment = "";

    public EndOfCentralDirectoryRecord() {
        setValue(ZipConstants.END_OF_CENTRAL_DIRECTORY);
    }

    public String getComment() {
        return comment;
    }

    public int getDiskNumber() {
        return diskNumber;
    }

    public int getCdStartDisk() {
        return cdStartDisk;
    }

    public long getCdOffset() {
        return cdOffset;
    }

    public long getCdSize() {
        return cdSize;
    }

    public int getTotalEntries() {
        return totalEntries;
    }

    public int getEntriesOnDisk() {
        return entriesOnDisk;
    }

    public void setComment(String comment) {
        if (comment != null) {
            this.comment = comment;
        }
    }

    public void setDiskNumber(int diskNumber) {
        this.diskNumber = diskNumber;
    }

    public void setCdStartDisk(int cdStartDisk) {
        this.cdStartDisk = cdStartDisk;
    }

    public void setCdOffset(long cdOffset) {
        this.cdOffset = cdOffset;
    }

    public void setCdSize(long cdSize) {
        this.cdSize = cdSize;
    }

    public void setDiskCount(int diskCount) {
        this.diskCount = diskCount;
    }
    public void setTotalEntries(int totalEntries) {
        this.totalEntries = totalEntries;
    }


    public void setEntriesOnDisk(int entriesOnDisk) {
        this.entriesOnDisk = entriesOnDisk;
    }

}
