/*
 * Bridges JavaScript-family editor elements to native C and C++ code through two blocking queries
 * with fixed timeouts. The first converts the element's offset to an LSP position. It sends that
 * position with the file URI to the language server through the project's request manager, then
 * waits for a verdict on whether the element is a C++ element. The second asks the project's C++
 * project service to map a function text and module name to native locations. Both turn
 * interruption, execution failure and timeout into a logged warning and a null result, so callers
 * must treat null as no answer.
 */
package com.huawei.ace.language.implementation;

import com.huawei.ace.lsp.extensions.CheckCppElementParam;
import com.huawei.ace.lsp.extensions.CheckCppElementResult;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.utils.LanguageServerUtil;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.histudio.cpp.lsp.projectservice.CppProjectServer;
import com.huawei.histudio.cpp.lsp.projectservice.CrossJumpResult;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.Position;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Goto C++ implementation util class.
 */
public class JavaScriptGotoCppImplementationUtil {
    /**
     * Maximum wait in milliseconds for the language server's verdict; past it the check yields
     * null.
     */
    private static final int CHECK_CPP_ELEMENT_TIMEOUT = 3000;

    /**
     * Maximum wait in milliseconds for the C++ project service lookup, longer than the element
     * check's limit.
     */
    private static final int FIND_CPP_IMPLEMENTATION_TIMEOUT = 5000;

    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptGotoCppImplementationUtil.class));

    /**
     * check current element is a cpp element or not
     *
     * @param psiFile psi file
     * @param source source
     * @return check cpp element result
     */
    public static CheckCppElementResult getCheckCppElementResult(@NotNull PsiFile psiFile,
                                                                 @NotNull PsiElement source) {
        Project project = psiFile.getProject();
        // Resolves the editor document for the file; if the manager or the document is absent, no
        // request is sent and null is returned.
        return Optional.ofNullable(PsiDocumentManager.getInstance(project))
                .map(mgr -> mgr.getDocument(psiFile))
                .map(document -> getCheckCppElementResult(psiFile, source, document))
                .orElse(null);
    }

    @Nullable
    private static CheckCppElementResult getCheckCppElementResult(@NotNull PsiFile psiFile,
                                                                  @NotNull PsiElement source,
                                                                  @NotNull Document curDocument) {
        CheckCppElementParam param = buildCheckCppElementParam(psiFile, source, curDocument);

        LOG.info(String.format(Locale.ENGLISH, "fileUri: %s ; pos: %s", param.getUri(), param.getPos().toString()));
        AceRequestManager aceRequestManager = LanguageServerUtil.getAceRequestManager(psiFile.getProject());
        // The request is asynchronous; the calling thread blocks on it below for up to
        // CHECK_CPP_ELEMENT_TIMEOUT.
        CompletableFuture<CheckCppElementResult> checkCppElementResult = aceRequestManager.onCheckCurrentlyCppElement(
                param);

        CheckCppElementResult result = null;
        try {
            // A timeout, failure or interruption leaves result null after the warning is logged.
            result = checkCppElementResult.get(CHECK_CPP_ELEMENT_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            LOG.warn("request onCheckCurrentCppElement failed!");
        }

        return result;
    }

    /**
     * query cpp implementations
     *
     * @param project project
     * @param text text to look up
     * @param moduleName module name
     * @return cross jump result
     */
    @Nullable
    public static CrossJumpResult queryCppImplementations(@NotNull Project project,
                                                          String text,
                                                          String moduleName) {
        // supplyAsync runs the lookup on the common fork-join pool so that the wait below can be
        // bounded; a missing service and a null mapping both complete the future with null.
        CompletableFuture<CrossJumpResult> crossJumpResultFuture = CompletableFuture.supplyAsync(() -> {
            return Optional.ofNullable(project.getService(CppProjectServer.class))
                    .map(cppProjectServer -> cppProjectServer.getEtsFuncToCppLocation(text, moduleName))
                    .orElse(null);
        });

        CrossJumpResult crossJumpResult = null;
        try {
            // Blocks for up to FIND_CPP_IMPLEMENTATION_TIMEOUT; a timed-out, failed or interrupted
            // lookup leaves null.
            crossJumpResult = crossJumpResultFuture != null
                    ? crossJumpResultFuture.get(FIND_CPP_IMPLEMENTATION_TIMEOUT, TimeUnit.MILLISECONDS)
                    : null;
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            LOG.warn("find C or Cpp implementations failed!");
        }

        return crossJumpResult;
    }

    @NotNull
    private static CheckCppElementParam buildCheckCppElementParam(@NotNull PsiFile psiFile,
                                                                  @NotNull PsiElement source,
                                                                  @NotNull Document curDocument) {
        // Converts the element's start offset into the zero-based line and character pair that LSP
        // requests use.
        Position lspPos = DocumentUtils.offsetToLSPPos(curDocument, source.getTextOffset());
        CheckCppElementParam param = new CheckCppElementParam();
        // The file is identified by its virtual file's URI, the form in which the language server
        // addresses documents.
        param.setUri(FileUtils.VFSToURI(psiFile.getVirtualFile()));
        param.setPos(lspPos);
        return param;
    }
}
