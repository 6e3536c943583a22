/*
 * Pushes a workspace configuration change to the language servers of one project. The public entry
 * forwards to a private routine that collects the project's server wrappers. It keeps only those
 * bound to the same project that are both running and active. For each of these it starts a
 * module-update progress task and then sends didChangeConfiguration.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.lsp.extensions.client.LspProgressManager;
import com.intellij.openapi.project.Project;

import java.util.Objects;
import java.util.Set;

import org.eclipse.lsp4j.DidChangeConfigurationParams;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * This class takes care of ACE client side operations.
 *
 */
public class AceIntellijLanguageClient extends IntellijLanguageClient {
    private static void postChangeConfiguration(
            @NotNull Project project, @NotNull DidChangeConfigurationParams didChangeConfigurationParams) {
        Set<LanguageServerWrapper> languageServerWrappers = getAllServerWrappers(FileUtils.projectToUri(project));
        // Wrappers are looked up by the project's URI; a null set means none are registered, and
        // nothing is sent.
        if (languageServerWrappers != null) {
            // The first pass only calls getServer on each usable wrapper and discards the result;
            // the second pass does the sending.
            languageServerWrappers.stream().filter(Objects::nonNull)
                    .filter(languageServerWrapper -> isLanguageServerUsable(project, languageServerWrapper))
                    .forEach(LanguageServerWrapper::getServer);
            languageServerWrappers.stream().filter(Objects::nonNull)
                    .filter(languageServerWrapper -> isLanguageServerUsable(project, languageServerWrapper))
                    .forEach(languageServerWrapper -> {
                        final RequestManager requestManager = languageServerWrapper.getRequestManager();
                        // A wrapper without a request manager is skipped, and no progress task is
                        // started for it.
                        if (requestManager == null) {
                            return;
                        }
                        LspProgressManager.getInstance().startTaskForUpdatingModules(languageServerWrapper);
                        requestManager.didChangeConfiguration(didChangeConfigurationParams);
                    });
        }
    }

    private static boolean isLanguageServerUsable(
            @NotNull Project project, @NotNull LanguageServerWrapper languageServerWrapper) {
        // Usable means bound to this exact project, running and active; all three must hold.
        return project.equals(languageServerWrapper.getProject()) && languageServerWrapper.isRunning()
                && languageServerWrapper.isActive();
    }

    /**
     * Sends the changed configuration to the usable language servers of the project.
     *
     * @param project                    Project
     * @param didChangeConfigurationParams DidChangeConfigurationParams
     */
    public static void setChangeConfigurationParams(
            @NotNull Project project, @NotNull DidChangeConfigurationParams didChangeConfigurationParams) {
        postChangeConfiguration(project, didChangeConfigurationParams);
    }
}
