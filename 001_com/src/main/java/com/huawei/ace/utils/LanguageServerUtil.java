/*
 * Dispatches two import-fixing commands to the language server and applies the edits it returns.
 * executeCommand routes by exact command name to either the auto-import flow or the
 * quick-fix-for-all-imports flow. Each flow reads its first argument as JSON, asks
 * AceProjectService for a list of TextEdits, and blocks for a bounded time. It then applies any
 * edits to the single document URI as a WorkspaceEdit labelled with a name held in
 * IMPORT_COMMAND_NAME_SET. getAceRequestManager separately finds the first usable
 * AceRequestManager registered for a project.
 */
package com.huawei.ace.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.ace.lsp.extensions.CompletionAutoImportParam;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.lsp.extensions.server.AceProjectService;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.ExecuteCommandParams;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextEdit;
import org.eclipse.lsp4j.WorkspaceEdit;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.requests.WorkspaceEditHandler;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

public class LanguageServerUtil {

    /**
     * Public and mutable, filled once by the static block with the same two labels that the apply
     * steps below pass to WorkspaceEditHandler.applyEdit.
     */
    public static final Set<String> IMPORT_COMMAND_NAME_SET = new HashSet<>();

    private static final String APPLY_AUTO_IMPORT_EDIT = "Apply Auto Import Edit";
    private static final String APPLY_QUICK_FIX_FOR_ALL_IMPORT_EDIT = "Apply Quick Fix For All Import Edit";

    /**
     * Command names are compared exactly by executeCommand, so a name differing only in case is
     * not run.
     */
    private static final String ON_COMPLETION_AUTO_IMPORT = "onCompletionAutoImport";
    private static final String ON_QUICK_FIX_FOR_ALL_IMPORT = "onQuickFixForAllImport";

    /**
     * The logger category is this class's canonical name followed by the " ArkUI" suffix added by
     * LogThreshold.getTag.
     */
    private static final Logger LOGGER = Logger.getInstance(LogThreshold.getTag(LanguageServerUtil.class));

    /**
     * Milliseconds waited for the auto-import reply. A reply at 3000 ms would be dropped here but
     * accepted by the 5000 ms quick-fix wait below.
     */
    private static final int ARK_DEFAULT_TIME_OUT = 2000;

    private static final int QUICK_FIX_FOR_ALL_IMPORT_TIMEOUT = 5000;

    static {
        IMPORT_COMMAND_NAME_SET.add(APPLY_AUTO_IMPORT_EDIT);
        IMPORT_COMMAND_NAME_SET.add(APPLY_QUICK_FIX_FOR_ALL_IMPORT_EDIT);
    }

    /**
     * judge whether a LanguageServerWrapper is usable.
     *
     * @param wrapper a LanguageServerWrapper
     * @param project the project is in
     * @return true: is usable; false: not usable
     */
    public static boolean isLanguageServerUsable(@NotNull LanguageServerWrapper wrapper, @NotNull Project project) {
        // All three checks must pass, so a wrapper for another project, or one that is stopped or
        // inactive, is skipped even if its server exists.
        return project.equals(wrapper.getProject()) && wrapper.isRunning() && wrapper.isActive();
    }

    /**
     * Find a LanguageServerWrapper that responds to the project.
     *
     * @param project the project is in
     * @return AceRequestManager
     */
    public static AceRequestManager getAceRequestManager(@NotNull Project project) {
        // Runs the lookup inside an lsp4intellij read action. The result is null when no wrapper
        // qualifies, so callers must handle null.
        return ApplicationUtils.computableReadAction(() -> {
            // Takes the first wrapper registered for the project URI that is usable and whose
            // request manager is an AceRequestManager. Which one wins follows the order returned
            // by getAllServerWrappers.
            Optional<RequestManager> optional = IntellijLanguageClient.getAllServerWrappers(
                    FileUtils.projectToUri(project))
                    .stream()
                    .filter(Objects::nonNull)
                    .filter(wrapper -> isLanguageServerUsable(wrapper, project))
                    .map(LanguageServerWrapper::getRequestManager)
                    .filter(Objects::nonNull)
                    .filter(r -> r instanceof AceRequestManager)
                    .findFirst();
            if (optional.isEmpty()) {
                return null;
            }
            if (!(optional.get() instanceof AceRequestManager)) {
                return null;
            }
            return (AceRequestManager) optional.get();
        });
    }

    /**
     * execute a command through AceProjectService
     *
     * @param aceProjectService AceProjectService
     * @param params command params
     */
    public static void executeCommand(@NotNull AceProjectService aceProjectService, ExecuteCommandParams params) {
        // param is nullable
        if (params == null) {
            LOGGER.warn("param is null");
            return;
        }
        // Any command other than the two known names only produces the warning in the else branch.
        String command = params.getCommand();
        if (StringUtil.equals(command, ON_COMPLETION_AUTO_IMPORT)) {
            executeAutoImport(aceProjectService, params);
        } else if (StringUtil.equals(command, ON_QUICK_FIX_FOR_ALL_IMPORT)) {
            executeQuickFixForAllImport(aceProjectService, params);
        } else {
            LOGGER.warn(String.format(Locale.ROOT, "command (%s) will not be executed, " +
                "only Several specified types can be executed", command));
        }
    }

    /**
     * execute a autoImport command through AceProjectService
     *
     * @param aceProjectService AceProjectService
     * @param params command params
     */
    private static void executeAutoImport(@NotNull AceProjectService aceProjectService, ExecuteCommandParams params) {
        List<Object> arguments = params.getArguments();
        if (arguments == null || arguments.isEmpty()) {
            LOGGER.warn("no arguments, will not send onCompletionAutoImport request");
            return;
        }
        // Only the first argument is read and any further ones are ignored. It is turned back into
        // text with toString and parsed by fastjson, so it must print as a JSON object.
        Object object = arguments.get(0);
        CompletionAutoImportParam autoImportParam;
        try {
            autoImportParam = JSON.toJavaObject(
                JSON.parseObject(object.toString()), CompletionAutoImportParam.class);
        } catch (JSONException | IllegalArgumentException e) {
            LOGGER.warn("jsonObject parse error, CompletionAutoImportParam is null");
            return;
        }
        // Checked because fastjson can return null instead of throwing for some inputs.
        if (autoImportParam == null) {
            LOGGER.warn("get null param from arguments");
            return;
        }

        // send request to language server, get textEdits
        List<TextEdit> textEdits = getTextEditsFromServer(aceProjectService, autoImportParam);
        // if textEdits are empty, do nothing
        if (textEdits.isEmpty()) {
            LOGGER.warn("onCompletionAutoImport: no changes to apply");
            return;
        }

        // apply textEdits
        Map<String, List<TextEdit>> changes = new HashMap<>();
        // Every edit goes to the one URI carried in the parameter, so the WorkspaceEdit has a
        // single entry.
        changes.put(autoImportParam.getUri(), textEdits);
        WorkspaceEditHandler.applyEdit(new WorkspaceEdit(changes), APPLY_AUTO_IMPORT_EDIT);
    }

    /**
     * get textEdits from LanguageServerWrapper, send onCompletionAutoImport request
     *
     * @param aceProjectService AceProjectService
     * @param autoImportParam CompletionAutoImportParam
     * @return textEdits (maybe be empty)
     */
    private static List<TextEdit> getTextEditsFromServer(
        @NotNull AceProjectService aceProjectService,
        @NotNull CompletionAutoImportParam autoImportParam) {
        List<TextEdit> textEdits;
        // send onCompletionAutoImport request
        LOGGER.info("onCompletionAutoImport start");
        // The request is sent at once, and the get below blocks the calling thread for up to
        // ARK_DEFAULT_TIME_OUT.
        CompletableFuture<List<TextEdit>> completableFuture =
                aceProjectService.onCompletionAutoImport(autoImportParam);
        try {
            // timeout 2s
            textEdits = completableFuture.get(ARK_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException e1) {
            // An interrupt or a server-side failure is logged and treated the same as an answer
            // with no edits.
            LOGGER.warn("onCompletionAutoImport error");
            return Collections.emptyList();
        } catch (TimeoutException e2) {
            LOGGER.warn("onCompletionAutoImport timeout");
            return Collections.emptyList();
        }
        LOGGER.info("onCompletionAutoImport end");
        // A server reply with a null result is turned into an empty list, so the caller's isEmpty
        // check cannot fail.
        if (textEdits == null) {
            LOGGER.warn("getTextEditsFromServer: textEdits is null");
            return Collections.emptyList();
        }
        return textEdits;
    }

    // execute Quick Fix For All Import command through AceProjectService
    private static void executeQuickFixForAllImport(
        @NotNull AceProjectService aceProjectService, ExecuteCommandParams params) {
        // Follows the same steps as executeAutoImport, except the first argument must map to a
        // TextDocumentIdentifier whose uri names the document to change.
        List<Object> arguments = params.getArguments();
        if (arguments == null || arguments.isEmpty()) {
            LOGGER.warn("no arguments, will not send onQuickFixForAllImport request");
            return;
        }
        Object object = arguments.get(0);
        TextDocumentIdentifier textDocumentIdentifier;
        try {
            textDocumentIdentifier = JSON.toJavaObject(
                JSON.parseObject(object.toString()), TextDocumentIdentifier.class);
        } catch (JSONException | IllegalArgumentException e) {
            LOGGER.warn("jsonObject parse error, TextDocument is null");
            return;
        }
        if (textDocumentIdentifier == null) {
            LOGGER.warn("get null param from arguments");
            return;
        }

        // send request to language server, get textEdits
        List<TextEdit> textEdits = getQuickFixForAllImportTextEditsFromServer(
            aceProjectService, textDocumentIdentifier);
        // if textEdits are empty, do nothing
        if (textEdits.isEmpty()) {
            LOGGER.warn("onQuickFixForAllImport: no changes to apply");
            return;
        }

        // save all open documents before applying the edits
        ApplicationManager.getApplication().invokeAndWait(() -> FileDocumentManager.getInstance().saveAllDocuments());
        // apply textEdits
        Map<String, List<TextEdit>> changes = new HashMap<>();
        // The edits are keyed by the identifier's uri exactly as it was received from the
        // argument.
        changes.put(textDocumentIdentifier.getUri(), textEdits);
        WorkspaceEditHandler.applyEdit(new WorkspaceEdit(changes), APPLY_QUICK_FIX_FOR_ALL_IMPORT_EDIT);
    }

    /**
     * get textEdits from LanguageServerWrapper, send onQuickFixForAllImport request
     *
     * @param aceProjectService AceProjectService
     * @param textDocumentIdentifier TextDocumentIdentifier
     * @return textEdits (maybe be empty)
     */
    private static List<TextEdit> getQuickFixForAllImportTextEditsFromServer(
        @NotNull AceProjectService aceProjectService,
        @NotNull TextDocumentIdentifier textDocumentIdentifier) {
        List<TextEdit> textEdits;

        // send ON_QUICK_FIX_FOR_ALL_IMPORT request
        LOGGER.info("onQuickFixForAllImport start");
        // This waits up to QUICK_FIX_FOR_ALL_IMPORT_TIMEOUT, which is longer than the auto-import
        // wait. A reply after 5000 ms counts as a timeout and yields no edits.
        CompletableFuture<List<TextEdit>> completableFuture = aceProjectService
            .onQuickFixForAllImport(textDocumentIdentifier);
        try {
            // timeout 5s
            textEdits = completableFuture.get(QUICK_FIX_FOR_ALL_IMPORT_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException e1) {
            LOGGER.warn("onQuickFixForAllImport error");
            return Collections.emptyList();
        } catch (TimeoutException e2) {
            LOGGER.warn("onQuickFixForAllImport timeout");
            return Collections.emptyList();
        }
        LOGGER.info("onQuickFixForAllImport end");
        // Null results are normalised to an empty list here, as in getTextEditsFromServer.
        if (textEdits == null) {
            LOGGER.warn("getTextEditsFromServer: textEdits is null");
            return Collections.emptyList();
        }
        return textEdits;
    }
}
