/*
 * Tests that ModelNotifier entries post notifications through the host's Notifications.Bus. The
 * last shown notification's group, type, content, actions and expiry are read back. The upgrade
 * failure carries a retry action that calls the given callback once and expires the notification.
 * The init failure fills its message placeholders from the model's type, a language and a version.
 */
package com.huawei.deveco.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.model.Model;
import com.huawei.deveco.common.model.ModelNotifier;
import com.huawei.deveco.common.model.ModelType;
import com.intellij.idea.Main;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The model notifications of the base packages, shown through the host's notification bus.
 */
public class NotificationUtilsTest {
    /**
     * One folder for the class, shared by both Main.start calls.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    @Test
    public void upgradeFailureOffersRetry() {
        Main.start(FOLDER.getRoot().toPath());
        AtomicInteger retried = new AtomicInteger();
        // The method reference counts how many times the retry callback runs.
        ModelNotifier.UPGRADE_MODEL_FAILED.notify(NotificationUtils.NotifyGroup.TOKEN_COMPLETE, retried::incrementAndGet);

        Notification shown = last();
        assertEquals("Token Complete", shown.getGroupId());
        assertEquals(NotificationType.WARNING, shown.getType());
        assertEquals("Failed to upgrade the model.", shown.getContent());
        NotificationAction retry = (NotificationAction) shown.getActions().get(0);
        // Runs the retry action with a null event. It must call the callback exactly once and
        // expire the notification.
        retry.actionPerformed(null, shown);
        assertEquals(1, retried.get());
        assertTrue(shown.isExpired());
    }

    @Test
    public void modelDetailsFillThePlaceholders() {
        Main.start(FOLDER.getRoot().toPath());
        // Only getModelType is overridden. ModelType.API selects the "API Complete" group checked
        // below.
        Model apiModel = new Model() {
            @Override
            public ModelType getModelType() {
                return ModelType.API;
            }
        };
        // The null version fills its placeholder with nothing, giving "Model version is ." in the
        // content.
        ModelNotifier.INIT_MODEL_FAILED.notifyWithExtrasInfo(apiModel, "ArkTS", null);
        Notification shown = last();
        assertEquals("API Complete", shown.getGroupId());
        assertEquals("Init model failed. Model language is ArkTS. Model version is .", shown.getContent());
        // This notification has no retry action, so nothing expires it.
        assertFalse(shown.isExpired());
    }

    private static Notification last() {
        // The bus keeps shown notifications in order, so the last entry is the newest. An empty
        // list would throw IndexOutOfBoundsException.
        List<Notification> shown = Notifications.Bus.shown();
        return shown.get(shown.size() - 1);
    }
}
