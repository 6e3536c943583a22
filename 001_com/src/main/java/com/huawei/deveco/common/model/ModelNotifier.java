/*
 * Each constant pairs a notification template with a severity and sends it through
 * NotificationUtils, either plain or with a retry action. Calls bound to a model choose the API or
 * token group from the model type and fill each %s in turn with the language and version. The jar
 * variant always uses the jar download group.
 */
package com.huawei.deveco.common.model;

import com.huawei.deveco.common.events.EventCenter;
import com.huawei.deveco.common.events.ProjectEvents;
import com.huawei.deveco.common.utils.NotificationUtils;
import com.huawei.deveco.common.utils.NotificationUtils.NotifyGroup;
import com.intellij.notification.NotificationType;

import java.util.regex.Matcher;

public enum ModelNotifier {
    /**
     * The plain NotifyGroup notify sends a template unfilled, so templates with %s need the Model
     * or extras methods.
     */
    GET_ONLINE_MODEL_CONFIG_FAILED("Get online model config failed. Please check the network.", NotificationType.ERROR),

    INIT_MODEL_SUCCESSFULLY("Init model successfully. Model language is %s. Model version is %s.",
            NotificationType.INFORMATION),

    INIT_MODEL_FAILED("Init model failed. Model language is %s. Model version is %s.", NotificationType.ERROR),

    DOWNLOAD_JAR_SUCCESSFULLY("Download dependencies successfully.", NotificationType.INFORMATION),

    DOWNLOAD_JAR_FAILED("Download dependencies failed. " +
            "The network may be abnormal or may not have enough space in disk. Please check the environment.",
            NotificationType.ERROR),

    DOWNLOAD_MODEL_SUCCESSFULLY("Download model successfully. Model language is %s. Model version is %s.",
            NotificationType.INFORMATION),

    DOWNLOAD_MODEL_FAILED("Download model failed. Model language is %s. Model version is %s. " +
            "The network may be abnormal or may not have enough space in disk. Please check the environment.",
            NotificationType.ERROR),

    UNZIP_MODEL_ZIP_FAILED("Unzip model zip file failed. The current disk \"%s\" may not have enough space. " +
            "Please clear the disk.",
            NotificationType.ERROR),

    START_UPGRADE_MODEL("Start to upgrade the model.", NotificationType.INFORMATION),

    UPGRADE_MODEL_FAILED("Failed to upgrade the model.", NotificationType.WARNING),

    UPGRADE_MODEL_SUCCESSFULLY("The model is successfully upgraded.", NotificationType.INFORMATION);

    private final String notificationContents;
    private final NotificationType notificationType;

    ModelNotifier(String notificationContents, NotificationType notificationType) {
        this.notificationContents = notificationContents;
        this.notificationType = notificationType;
    }

    public void notify(NotifyGroup notifyGroup) {
        NotificationUtils.notify(notifyGroup, notificationType, notificationContents);
    }

    /**
     * The runnable is passed on as the notification's retry action.
     */
    public void notify(NotifyGroup notifyGroup, Runnable runnable) {
        NotificationUtils.notifyWithRetry(notifyGroup, notificationType, notificationContents, runnable);
    }

    /**
     * A null extras array sends nothing; null entries inside it become empty text.
     */
    public void notifyWithExtrasInfo(Model model, String... extrasInfos) {
        if (extrasInfos == null) {
            return;
        }
        String contents = getNotificationContents(model, extrasInfos);
        NotificationUtils.notify(getNotifyGroup(model), notificationType, contents);
    }

    public void notifyWithExtrasInfo(Model model, Runnable runnable, String... extrasInfos) {
        if (extrasInfos == null) {
            return;
        }
        String contents = getNotificationContents(model, extrasInfos);
        NotificationUtils.notifyWithRetry(getNotifyGroup(model), notificationType, contents, runnable);
    }

    /**
     * Notifies in the jar download group; the attached action posts a JarReady event.
     */
    public void notifyWithExtrasInfoForJar() {
        String contents = this.notificationContents;
        NotificationUtils.notifyWithRetry(NotifyGroup.JAR_DOWNLOAD_COMPLETE, notificationType, contents,
                () -> EventCenter.INSTANCE.post(new ProjectEvents.JarReady()));
    }

    /**
     * Fills placeholders left to right, one per extra: INIT_MODEL_FAILED with "X" and "2" gives
     * "...Model language is X. Model version is 2.". Surplus extras find no %s and are dropped,
     * and missing ones leave %s in the text. quoteReplacement keeps $ and \ in the values literal.
     */
    private String getNotificationContents(Model model, String... extrasInfos) {
        String contents = this.notificationContents;
        for (String extrasInfo : extrasInfos) {
            if (extrasInfo == null) {
                extrasInfo = "";
            }
            contents = contents.replaceFirst("%s", Matcher.quoteReplacement(extrasInfo));
        }
        return contents;
    }

    /**
     * A null model sends nothing; otherwise the language type and version fill the two
     * placeholders.
     */
    public void notify(Model model) {
        if (model == null) {
            return;
        }
        notifyWithExtrasInfo(model, model.getLanguageType(), model.getModelVersion());
    }

    public void notify(Model model, Runnable runnable) {
        if (model == null) {
            return;
        }
        notifyWithExtrasInfo(model, runnable, model.getLanguageType(), model.getModelVersion());
    }

    /**
     * Any type other than API, including null, maps to TOKEN_COMPLETE; a null model throws.
     */
    public static NotifyGroup getNotifyGroup(Model model) {
        NotifyGroup notifyGroup = NotifyGroup.TOKEN_COMPLETE;
        if (model.getModelType() == ModelType.API) {
            notifyGroup = NotifyGroup.API_COMPLETE;
        }
        return notifyGroup;
    }
}
