package com.huawei.deveco.common.events;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/**
 * Events go to the subscribers registered when they are posted, until all are unregistered.
 */
public class EventCenterTest {
    private final List<String> received = new CopyOnWriteArrayList<>();

    @Subscribe
    public void projectClosed(ProjectEvents.ProjectClosed event) {
        received.add("closed");
    }

    @Test
    public void deliversUntilUnregistered() {
        EventCenter.INSTANCE.post(new ProjectEvents.ProjectClosed());
        EventCenter.INSTANCE.register(this);
        EventCenter.INSTANCE.post(new ProjectEvents.ProjectClosed());
        EventCenter.INSTANCE.unRegister();
        EventCenter.INSTANCE.post(new ProjectEvents.ProjectClosed());
        assertEquals(List.of("closed"), received);
    }
}
