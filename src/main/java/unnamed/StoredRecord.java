/*
 * Mutable ValueHolder record with plain getters and setters for channel, flags, size, type,
 * several long time and position fields, and a byte payload.
 */
package unnamed;

public class StoredRecord extends ValueHolder {
    public int channel;
    public int flags;
    public int size;
    public int type;

    /**
     * Time and position values are held as long; channel, flags, size and type are int.
     */
    public long duration;
    public long expiryTime;
    /**
     * Starts at -1 while every other numeric field starts at 0.
     */
    public long lastAccessed = -1;
    public long offset;
    public long timestamp;

    /**
     * setPayload stores the caller's array reference, so later changes to that array show through
     * here.
     */
    public byte[] payload;

    public int getChannel() {
        return this.channel;
    }

    public int getFlags() {
        return this.flags;
    }

    public long getLastAccessed() {
        return this.lastAccessed;
    }

    public long getExpiryTime() {
        return this.expiryTime;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public long getOffset() {
        return this.offset;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getType() {
        return this.type;
    }

    public int getSize() {
        return this.size;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setLastAccessed(long lastAccessed) {
        this.lastAccessed = lastAccessed;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
