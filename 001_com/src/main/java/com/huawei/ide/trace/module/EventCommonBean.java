/*
 * Carries the part shared by all events of one upload: seven sender id strings and a map of common
 * properties, fixed once built. The constructor copies each field from the Builder, so reassigning
 * a Builder field after build does not change beans already made. AllEventBean pairs one of these
 * beans with its list of events.
 */
package com.huawei.ide.trace.module;

import java.util.Map;

/**
 * What every event of an upload has in common: the ids of the sender and the common properties.
 */
public class EventCommonBean {
    /**
     * Each id stays null when its Builder setter is never called; nothing here requires any id to
     * be present.
     */
    private final String androidid;

    private final String imei;

    private final String uuid;

    private final String udid;

    private final String oaid;

    private final String upid;

    private final String sn;

    /**
     * Unlike EventBean, whose properties map to Object values, common properties map String to
     * String; the map is stored by reference, not copied.
     */
    private final Map<String, String> properties;

    private EventCommonBean(Builder builder) {
        androidid = builder.androidid;
        imei = builder.imei;
        uuid = builder.uuid;
        udid = builder.udid;
        oaid = builder.oaid;
        upid = builder.upid;
        sn = builder.sn;
        properties = builder.properties;
    }

    public String getAndroidid() {
        return androidid;
    }

    public String getImei() {
        return imei;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUdid() {
        return udid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getUpid() {
        return upid;
    }

    public String getSn() {
        return sn;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Builder of the common part
     */
    public static class Builder {
        /**
         * The Builder mirrors the bean field for field; each setter returns the same Builder so
         * calls chain, and the last value set for a field wins.
         */
        private String androidid;

        private String imei;

        private String uuid;

        private String udid;

        private String oaid;

        private String upid;

        private String sn;

        private Map<String, String> properties;

        public Builder androidid(String androidid) {
            this.androidid = androidid;
            return this;
        }

        public Builder imei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder udid(String udid) {
            this.udid = udid;
            return this;
        }

        public Builder oaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder upid(String upid) {
            this.upid = upid;
            return this;
        }

        public Builder sn(String sn) {
            this.sn = sn;
            return this;
        }

        public Builder properties(Map<String, String> properties) {
            this.properties = properties;
            return this;
        }

        /**
         * Each call makes a new bean from the values set so far, so one Builder can produce
         * several beans.
         */
        public EventCommonBean build() {
            return new EventCommonBean(this);
        }
    }
}
