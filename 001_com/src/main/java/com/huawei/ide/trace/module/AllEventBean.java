package com.huawei.ide.trace.module;

import java.util.ArrayList;
import java.util.List;

/**
 * One upload: the common part and the events it carries.
 */
public class AllEventBean {
    private final EventCommonBean eventsCommon;

    private final List<EventBean> events;

    private AllEventBean(Builder builder) {
        eventsCommon = builder.eventsCommon;
        events = builder.events;
    }

    public EventCommonBean getEventsCommon() {
        return eventsCommon;
    }

    public List<EventBean> getEvents() {
        return events;
    }

    /**
     * Builder of an upload
     */
    public static class Builder {
        private EventCommonBean eventsCommon;

        private List<EventBean> events;

        public Builder eventsCommon(EventCommonBean eventsCommon) {
            this.eventsCommon = eventsCommon;
            return this;
        }

        public Builder events(List<EventBean> events) {
            // a copy: the caller clears and refills its list for the next batch
            this.events = new ArrayList<>(events);
            return this;
        }

        public AllEventBean build() {
            return new AllEventBean(this);
        }
    }
}
