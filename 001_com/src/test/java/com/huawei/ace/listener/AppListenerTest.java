package com.huawei.ace.listener;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.lsp.completion.ArkTsCompletionSettings;
import com.huawei.ace.utils.LanguageServerUtil;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.idea.Main;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start-up listener's job, from the start on a project with ArkUI modules: the project's language server (the
 * stand-in in stubs/plugin-home/ace-server) is started by the sync, and what the listener hears on the
 * application's bus reaches it; the server records what it receives in ace-server.log.
 */
public class AppListenerTest {
    private static Main main;

    @BeforeClass
    public static void open() throws IOException {
        main = HvigorProjects.open();
    }

    @Test
    public void appliedCompletionSettingsReachTheProjectsLanguageServer() throws Exception {
        assertNotNull("the sync started the language server", LanguageServerUtil.getAceRequestManager(main.project()));
        CodeInsightSettings.getInstance().COMPLETION_CASE_SENSITIVE = CodeInsightSettings.ALL;
        ArkTsCompletionSettings.getInstance().setEnableSortingByRecentlyUsed(false);
        // the ArkTS section of the code completion settings publishes the change when it is applied
        main.settings("arkts.code.completion");
        // the protocol sends enums by their ordinal: ALL_LETTERS is 2, SHORTEST_DISTANCE_STRATEGY is 1
        awaitLogged("received aceProject/onUpdateCompletionSetting {\"matchCaseEnum\":2,\"sortSuggestion\":1,"
            + "\"enableRecentlyUsed\":false}");
    }

    @Test
    public void changedSourceFileReachesTheLanguageServerOverTheVfsBus() throws Exception {
        VirtualFile pages = LocalFileSystem.getInstance().findFileByPath(
            main.project().getBasePath() + "/entry/src/main/js/default/pages/index");
        VirtualFile[] file = new VirtualFile[1];
        ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                file[0] = pages.createChildData(this, "changed.js");
                VfsUtil.saveText(file[0], "export const changed = 1;");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        awaitLogged("received aceProject/onDidAceChangeWatchedFiles {\"uri\":\"file://" + file[0].getPath()
            + "\",\"projectUri\":\"file://" + main.project().getBasePath() + "\",\"context\":\"export const changed = 1;\"");
    }

    @Test
    public void onlyArkUiSourcesOutsideTheResourcesAreSentAsChanged() throws Exception {
        VirtualFile main = LocalFileSystem.getInstance().findFileByPath(
            AppListenerTest.main.project().getBasePath() + "/entry/src/main");
        VirtualFile[] files = new VirtualFile[3];
        ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                // a resource file and a JSON file outside the js and ets folders are left out; then a source file
                files[0] = VfsUtil.createDirectories(main.getPath() + "/resources/base/element").createChildData(this, "color.json");
                VfsUtil.saveText(files[0], "{\"color\": []}");
                files[1] = main.createChildData(this, "notes.json");
                VfsUtil.saveText(files[1], "{}");
                files[2] = main.findFileByRelativePath("js/default/pages/index").createChildData(this, "util.js");
                VfsUtil.saveText(files[2], "export const util = 2;");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        String log = awaitLogged("\"uri\":\"file://" + files[2].getPath() + "\"");
        assertFalse(log, log.contains(files[0].getPath()));
        assertFalse(log, log.contains(files[1].getPath()));
    }

    private static String awaitLogged(String line) throws Exception {
        Path log = Paths.get(PathManager.getLogPath(), "ace-server.log");
        String text = "";
        for (int i = 0; i < 100 && !text.contains(line); i++) {
            Thread.sleep(100);
            text = Files.exists(log) ? Files.readString(log, StandardCharsets.UTF_8) : "";
        }
        assertTrue(text, text.contains(line));
        return text;
    }
}
