/*
 * Opens the IDE action registered under the id FAQ and hands it a file name, a details URL and the
 * project through a data context. Both public methods feed openInfoCenter, which defers the work
 * to the application's event queue. If the action id is not registered, the request is quietly
 * dropped.
 */
package com.huawei.deveco.common.message.infocenter;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public final class InfoCenterUtil {
    public static final String UNKNOWN_EXCEPTION = "Unknown Exception";

    private static final String INFO_CENTER_ACTION = "FAQ";

    private static final String FILE_NAME = "FileName";

    private static final String DETAILS_URL = "DetailsUrl";

    private InfoCenterUtil() {
    }

    public static void jumpToFaq(PlaceEnum place, String fileName, Project project) {
        // Passes an empty string as the details URL, so only the file name and project go to the
        // action.
        openInfoCenter(place, fileName, "", project);
    }

    public static void jumpToFaqOrUrl(PlaceEnum place, String fileName, String url, Project project) {
        openInfoCenter(place, fileName, url, project);
    }

    private static void openInfoCenter(PlaceEnum place, String fileName, String detailsUrl, Project project) {
        // invokeLater runs the lambda later on the UI thread. The caller returns at once and never
        // sees the action's outcome or exceptions.
        ApplicationManager.getApplication().invokeLater(() -> {
            AnAction action = ActionManager.getInstance().getAction(INFO_CENTER_ACTION);
            // The keys are created by the names FileName and DetailsUrl, so the FAQ action must
            // look up keys with those same names. The enum constant's name becomes the event
            // place.
            AnActionEvent anActionEvent = AnActionEvent.createFromDataContext(place.toString(), null,
                SimpleDataContext.builder().add(DataKey.create(FILE_NAME), fileName)
                    .add(DataKey.create(DETAILS_URL), detailsUrl)
                    .add(PlatformDataKeys.PROJECT, project)
                    .build());
            // An unregistered FAQ action ends the request here without any message.
            if (action == null) {
                return;
            }
            action.actionPerformed(anActionEvent);
        });
    }
}
