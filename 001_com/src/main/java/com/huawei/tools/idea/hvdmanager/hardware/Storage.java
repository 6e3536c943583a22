package com.huawei.tools.idea.hvdmanager.hardware;

/**
 * A memory or disk size of a virtual device, kept in MB
 */
public class Storage {
    private static final long MB_PER_GB = 1024L;

    private long mySize;

    public Storage() {
        this(0L);
    }

    public Storage(long size) {
        this.mySize = size;
    }

    /**
     * The units a size is shown and edited in
     */
    public enum Unit {
        MB(1L),
        GB(MB_PER_GB);

        private final long myMegabytes;

        Unit(long megabytes) {
            myMegabytes = megabytes;
        }
    }

    public long getSize() {
        return mySize;
    }

    public void setSize(long size) {
        this.mySize = size;
    }

    public void setSize(long size, Unit unit) {
        this.mySize = size * unit.myMegabytes;
    }

    public long getSizeAsUnit(Unit unit) {
        return mySize / unit.myMegabytes;
    }

    public void updateFrom(Storage storage) {
        this.mySize = storage.mySize;
    }

    @Override
    public String toString() {
        return Long.toString(getSizeAsUnit(Unit.GB));
    }
}
