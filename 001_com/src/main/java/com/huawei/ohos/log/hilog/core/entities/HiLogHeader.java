/*
 * Holds the parsed header fields of one hilog line (timestamp, pid, tid, level, domain, tag,
 * package name and device type) and renders them back as text. Instances come only from the nested
 * Builder: its constructor takes the positional fields, optional setters add the rest, and build
 * copies everything into a new header. Afterwards only pkgName can change, through setPkgName.
 */
package com.huawei.ohos.log.hilog.core.entities;

import com.huawei.ohos.log.hilog.core.parsers.HiLogParserTime;

/**
 * Hilog log header
 *
 * <br/>Header Samples:<br/> "10-22 20:10:08.755  5972  5972 D HiLogParser/LogsParser"<br/> "10-22 20:10:08.755  5972/com.example.myapplication  5972-5972/1 D HiLogParser/LogsParser"<br/>
 * "   E/testTag( 1000): asd"
 */
public final class HiLogHeader {

    private String deviceType;
    private HiLogLevel logLevel;
    private int pid;
    private int tid;
    private String domain;
    private String tag;
    private HiLogParserTime timestamp;

    // android app log and user app log has packageName
    private String pkgName;

    /**
     * Private so headers come only from Builder.build; the DEBUG level and empty pkgName set here
     * are defaults that build overwrites with the builder's values.
     */
    private HiLogHeader(int pid, int tid, String domain, String tag, HiLogParserTime timestamp) {
        this.logLevel = HiLogLevel.DEBUG;
        this.pid = pid;
        this.tid = tid;
        this.domain = domain;
        this.tag = tag;
        this.timestamp = timestamp;
        this.pkgName = "";
    }

    @Override
    public String toString() {
        // Appends timestamp, then pid[-tid][/pkg], level char, domain/tag; e.g. pid 5972, tid
        // 5973, pkgName "com.a", DEBUG, domain "D01", tag "T" gives the timestamp text followed by
        // " 5972-5973/com.a D D01/T".
        final StringBuilder res = new StringBuilder();
        if (timestamp != null) {
            res.append(timestamp);
        }

        // A pid of zero or less also hides tid and pkgName, since both are appended only inside
        // this branch.
        if (pid > 0) {
            res.append(" ");
            res.append(pid);
            if (tid > 0) {
                res.append("-");
                res.append(tid);
            }

            if (!pkgName.isEmpty()) {
                res.append("/" + pkgName);
            }
        }

        // logLevel stays null when the Builder's setLogLevel(HiLogLevel) was never called, and
        // then no priority character is written.
        if (logLevel != null) {
            res.append(" ");
            res.append(logLevel.getPriorityChar().charValue());
        }

        String domainTemp = "";
        if (domain != null &&!domain.isEmpty()) {
            domainTemp = " " + domain + "/";
        }

        // With a domain the tag follows the slash directly; without one the tag gets its own
        // leading space, so a null domain and tag "T" yield " T".
        if (!domainTemp.isEmpty()) {
            res.append(domainTemp);
            res.append((tag != null && !tag.isEmpty()) ? tag : "");
        } else {
            res.append((tag != null && !tag.isEmpty()) ? " " + tag : "");
        }
        return res.toString();
    }

    public HiLogLevel getLogLevel() {
        return logLevel;
    }

    public int getPid() {
        return pid;
    }

    public int getTid() {
        return tid;
    }

    public String getPkgName() {
        return pkgName;
    }

    /**
     * pkgName must not be null, because toString calls pkgName.isEmpty() unguarded whenever pid >
     * 0.
     */
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getTag() {
        return tag;
    }

    public String getDomain() {
        return domain;
    }

    public HiLogParserTime getTimestamp() {
        return timestamp;
    }

    /**
     * device Type
     * samples: [hi3516]
     */
    public String getDeviceType() {
        return deviceType;
    }

    public static class Builder {

        private String deviceType;
        private HiLogLevel logLevel;
        private int pid;
        private int tid;
        private String domain;
        private String tag;
        private HiLogParserTime timestamp;

        // android app log or user logs
        private String pkgName;

        public Builder(int pid, int tid, String domain, String tag, HiLogParserTime timestamp) {
            this.pid = pid;
            this.tid = tid;
            this.domain = domain;
            this.tag = tag;
            this.timestamp = timestamp;
            this.pkgName = "";
        }

        public Builder setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder setLogLevel(HiLogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setLogLevel(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public HiLogHeader build() {
            final HiLogHeader logHeader = new HiLogHeader(pid, tid, domain, tag, timestamp);

            logHeader.deviceType = deviceType;
            logHeader.logLevel = logLevel;
            logHeader.deviceType = deviceType;
            logHeader.pkgName = pkgName;

            return logHeader;
        }

    }

}
