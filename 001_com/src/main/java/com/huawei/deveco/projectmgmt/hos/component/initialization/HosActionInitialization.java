/*
 * Adjusts the action registry when action configuration is customized. Two action ids are bound to
 * this module's own action implementations, and then one action id is unregistered. customize does
 * replacement before removal, and the two steps touch different ids.
 */
package com.huawei.deveco.projectmgmt.hos.component.initialization;

import com.huawei.deveco.projectmgmt.hos.actions.AddLibraryFromFilesAction;
import com.huawei.deveco.projectmgmt.hos.actions.CreateJavaFileAction;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.impl.ActionConfigurationCustomizer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 组件全量启动时，修改Action的注册
 *
 */
public class HosActionInitialization implements ActionConfigurationCustomizer {
    @Override
    public void customize(@NotNull ActionManager actionManager) {
        // 替换action
        replaceActions(actionManager);

        // 反注册指定的actionId
        unregisterActions(actionManager);
    }

    private void unregisterActions(ActionManager actionManager) {
        if (actionManager == null) {
            return;
        }
        // The loop handles any number of ids, and the list currently holds one. Each id is passed
        // to unregisterAction in list order.
        List<String> unregisterIds = new ArrayList<>(List.of("Ohos.ProjectStructure"));
        for (String actionId : unregisterIds) {
            actionManager.unregisterAction(actionId);
        }
    }

    private void replaceActions(ActionManager actionManager) {
        if (actionManager == null) {
            return;
        }
        AddLibraryFromFilesAction createLibraryFromFilesAction = new AddLibraryFromFilesAction();
        // replaceAction swaps the implementation registered under the existing id, so menus and
        // shortcuts bound to "CreateLibraryFromFile" now invoke the new action; "NewClass" is
        // handled the same way below.
        actionManager.replaceAction("CreateLibraryFromFile", createLibraryFromFilesAction);
        CreateJavaFileAction createJavaFileAction = new CreateJavaFileAction();
        actionManager.replaceAction("NewClass", createJavaFileAction);
    }
}
