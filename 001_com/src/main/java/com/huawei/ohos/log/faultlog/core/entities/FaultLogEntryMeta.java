/*
 * Holds the identifying fields of one fault log entry: type, parsed instant, display time string,
 * package name, uid and entry name. Ordering and equality use different fields: compareTo sorts by
 * instant with the newest first, while equals looks only at the entry name.
 */
package com.huawei.ohos.log.faultlog.core.entities;

import java.time.Instant;

public class FaultLogEntryMeta {
    private String type;
    private Instant instant;
    private String timeString;
    private String packageName;
    private String uid;
    private String entryName;

    /**
     * Leaves every field null. Callers fill the fields through the setters, as the parser does for
     * each entry it reads.
     */
    public FaultLogEntryMeta() {

    }

    /**
     * There is no uid parameter, so uid stays null until setUid is called.
     */
    public FaultLogEntryMeta(String type, Instant instant, String timeString, String packageName, String entryName) {
        this.type = type;
        this.instant = instant;
        this.timeString = timeString;
        this.packageName = packageName;
        this.entryName = entryName;
    }

    /**
     * Negates the natural instant order, so a sort puts the latest entry first. It throws
     * NullPointerException if either instant is null.
     */
    public int compareTo(FaultLogEntryMeta that) {
        return -1 * this.instant.compareTo(that.instant);
    }

    /**
     * This overloads equals(Object) instead of overriding it, so hash-based collections use
     * identity. Only entryName is compared, and a null entryName on this side throws.
     */
    public boolean equals(FaultLogEntryMeta that) {
        return this.entryName.equals(that.entryName);
    }

    public String getType() {
        return type;
    }

    public Instant getInstant() {
        return instant;
    }

    public String getTimeString() {
        return timeString;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUid() {
        return uid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setInstant(Instant instant) {
        this.instant = instant;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getEntryName() {
        return entryName;
    }

    @Override
    public String toString() {
        return "FaultLogEntryMeta(" + "type=" + type
                + ", instant=" + instant
                + ", timeString=" + timeString
                + ", packageName=" + packageName
                + ", uid=" + uid
                + ", entryName=" + entryName + ")";
    }
}
