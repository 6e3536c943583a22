package com.huawei.deveco.common.events;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;

/**
 * event center
 */
public enum EventCenter {
    INSTANCE;

    /**
     * Tracks subscribers so unRegister can remove all of them. Copy-on-write lets forEach run
     * while other threads register.
     */
    private final Set<Object> subscriberSet = new CopyOnWriteArraySet<>();

    /**
     * register subscriber
     *
     * @param subscriber listener
     * @param <T>        subscriber class
     */
    public <T> void register(T subscriber) {
        subscriberSet.add(subscriber);
        // EventBus requires at least one @Subscribe method on the subscriber.
        EventBus.getDefault().register(subscriber);
    }

    /**
     * unregister all subscriber
     */
    public void unRegister() {
        subscriberSet.forEach(subscriber -> EventBus.getDefault().unregister(subscriber));
        subscriberSet.clear();
    }

    /**
     * post event
     *
     * @param event event
     * @param <T>   event type
     */
    public <T> void post(T event) {
        // Goes to the default bus, so subscribers registered on it outside EventCenter also
        // receive it.
        EventBus.getDefault().post(event);
    }
}
