package com.huawei.deveco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.events.EventCenter;
import com.huawei.deveco.common.events.ProjectEvents;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.idea.Main;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The application start-up listener, registered in plugin.xml and fired by the start: its events
 * prepare the work folder and fetch the completion runtime, which fails without a model service
 * and says so with a retry that posts the fetch again.
 */
public class InitializerStartUpTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    @Test
    public void startUpFetchesTheRuntimeAndOffersRetry() throws Exception {
        Main.start(FOLDER.getRoot().toPath());
        Notification failed = awaitFailures(1, 10_000).get(0);
        assertEquals(NotificationType.ERROR, failed.getType());
        assertTrue(failed.getContent().startsWith("Download dependencies failed."));

        int before = awaitFailures(1, 10_000).size();
        ((NotificationAction) failed.getActions().get(0)).actionPerformed(null, failed);
        assertTrue(failed.isExpired());
        assertEquals(before + 1, awaitFailures(before + 1, 10_000).size());

        // On closing, the listeners hear ProjectClosed and are unregistered: a retry then fetches nothing.
        ApplicationManager.getApplication().getMessageBus().syncPublisher(AppLifecycleListener.TOPIC)
            .appWillBeClosed(false);
        EventCenter.INSTANCE.post(new ProjectEvents.JarReady());
        assertEquals(before + 1, awaitFailures(before + 2, 1_000).size());
    }

    private static List<Notification> awaitFailures(int count, long millis) throws InterruptedException {
        List<Notification> failures = List.of();
        for (long waited = 0; waited < millis && failures.size() < count; waited += 50) {
            Thread.sleep(50);
            failures = Notifications.Bus.shown().stream()
                .filter(n -> "Completion Dependencies".equals(n.getGroupId()))
                .collect(Collectors.toList());
        }
        return failures;
    }
}
