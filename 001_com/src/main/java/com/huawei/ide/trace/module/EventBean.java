/*
 * Holds one trace event as an immutable value made through its Builder. TraceData2Events fills it
 * with the trace's action as the event, its sid as the type, the current time as the eventtime and
 * the trace fields as properties. AllEventBean then groups such events under one EventCommonBean
 * for an upload.
 */
package com.huawei.ide.trace.module;

import java.util.Map;

/**
 * One trace event as it is written to the local trace file and uploaded: its name, type, time and
 * properties.
 */
public class EventBean {
    private final String event;

    private final String type;

    /**
     * TraceData2Events sets this to String.valueOf(System.currentTimeMillis()), a decimal count of
     * milliseconds; the bean itself accepts any string and checks no format.
     */
    private final String eventtime;

    /**
     * Kept as the Builder received it, not copied; any field whose setter was never called stays
     * null.
     */
    private final Map<String, Object> properties;

    private EventBean(Builder builder) {
        event = builder.event;
        type = builder.type;
        eventtime = builder.eventtime;
        properties = builder.properties;
    }

    public String getEvent() {
        return event;
    }

    public String getType() {
        return type;
    }

    public String getEventtime() {
        return eventtime;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * Builder of an event
     */
    public static class Builder {
        private String event;

        private String type;

        private String eventtime;

        private Map<String, Object> properties;

        public Builder event(String event) {
            this.event = event;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder eventtime(String eventtime) {
            this.eventtime = eventtime;
            return this;
        }

        public Builder properties(Map<String, Object> properties) {
            this.properties = properties;
            return this;
        }

        /**
         * May be called more than once; each call makes a new bean from the Builder's current
         * values.
         */
        public EventBean build() {
            return new EventBean(this);
        }
    }
}
