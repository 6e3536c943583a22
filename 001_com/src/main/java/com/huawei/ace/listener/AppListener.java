/*
 * Runs once the IDE application is initialized and sets up two application-wide message-bus
 * subscriptions. The first reacts to CodeCompletionSettingListener events by pushing the current
 * completion settings to the language-server request manager of every open project. The second
 * forwards bulk virtual file system changes to an AceVfsListener through an adapter. Both
 * connections are made without a parent disposable, so nothing here ever unsubscribes them.
 */
package com.huawei.ace.listener;

import com.huawei.ace.lsp.AceVfsListener;
import com.huawei.ace.lsp.completion.ArkTsCompletionSettings;
import com.huawei.ace.lsp.extensions.UpdateCompletionSettingParams;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.lsp.extensions.client.CodeCompletionSettingListener;
import com.huawei.ace.utils.LanguageServerUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.ide.ApplicationInitializedListener;
import com.intellij.ide.ui.UISettings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.impl.BulkVirtualFileListenerAdapter;

import java.util.Locale;

/**
 * <p>
 *     监听IDE初始化
 * </p>
 */
public class AppListener implements ApplicationInitializedListener {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(AppListener.class));

    @Override
    public void componentsInitialized() {
        ApplicationManager.getApplication().getMessageBus().connect()
                .subscribe(CodeCompletionSettingListener.TOPIC, new CodeCompletionSettingListener() {
                    @Override
                    public void completionSettingChanged() {
                        sendCompletionSettingsToServer();
                    }
                });

        ApplicationManager.getApplication().getMessageBus().connect()
                .subscribe(VirtualFileManager.VFS_CHANGES, new BulkVirtualFileListenerAdapter(new AceVfsListener()));
    }

    /**
     * The three settings are read again inside the loop for each open project and sent together as
     * one UpdateCompletionSettingParams: completion case sensitivity, lexicographic lookup
     * sorting, and sorting by recent use. If no projects are open, nothing is sent.
     */
    private static void sendCompletionSettingsToServer() {
        Project[] projects = ProjectManager.getInstance().getOpenProjects();
        for (Project project : projects) {
            LOG.info(String.format(Locale.ROOT, "Send code completion settings to project:%s", project.getName()));
            UpdateCompletionSettingParams updateCompletionSettingParams = new UpdateCompletionSettingParams(
                    CodeInsightSettings.getInstance().getCompletionCaseSensitive(),
                    UISettings.getInstance().getSortLookupElementsLexicographically(),
                    ArkTsCompletionSettings.getInstance().isEnableSortingByRecentlyUsed());
            AceRequestManager aceRequestManager = LanguageServerUtil.getAceRequestManager(project);
            // A project without a request manager is skipped, and the info line above is the only
            // record that it was visited.
            if (aceRequestManager != null) {
                aceRequestManager.onUpdateCompletionSetting(updateCompletionSettingParams);
            }
        }
    }
}
