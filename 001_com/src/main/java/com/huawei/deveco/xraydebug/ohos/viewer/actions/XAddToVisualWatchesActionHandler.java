/*
 * Editor-side counterpart of XAddToVisualWatchesAction: it resolves the text to evaluate from the
 * editor context asynchronously and, once that text arrives, adds it to the visual watch list.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.actions;

import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoFactory;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.OpenHarmonyClientInfoParser;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.impl.actions.handlers.XAddToWatchesFromEditorActionHandler;

import org.jetbrains.annotations.NotNull;

public class XAddToVisualWatchesActionHandler extends XAddToWatchesFromEditorActionHandler {
    protected void perform(@NotNull XDebugSession session, DataContext dataContext) {
        // The callback runs only on success; a failed lookup, a null result or a name that is not
        // a plain identifier adds nothing and shows no message.
        this.getTextToEvaluate(dataContext, session).onSuccess((selectName) -> {
            // only plain identifiers can be added to the visual watches
            if (selectName == null || !selectName.matches("^[A-Za-z_:$]{1}[A-Za-z_:$\\d]*$")) {
                return;
            }
            Project project = session.getProject();
            // As in the tree action, the name is stored before the add-watch message is sent.
            OpenHarmonyWatchDaoFactory.getWatchDao(project).addWatchVar(selectName);
            OpenHarmonyNioWebSocketServer.getInstance(project).sendToPlugin(
                "xraydebug", OpenHarmonyClientInfoParser.parseToResponseAddWatchInfo(selectName));
        });
    }
}
