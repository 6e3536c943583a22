/*
 * Finds "go to implementation" targets for the symbol under the caret in a JavaScript file, either
 * through a cross-language C++ lookup or through an implementation request to the ACE language
 * server. getSourceAndTargetElements runs getImplementationLocations under a cancellable modal
 * progress, then processGotoData turns the returned LSP locations into PSI elements for the
 * chooser. On the JavaScript path the request future's value is not read; doWaitTaskResult instead
 * polls the per-project GoToImplementationManager, whose result slot and cancel flag are shared
 * with the progress delegate. Cancelling the progress sends a cancel request to the server and
 * raises that flag, which ends the polling. The Boolean in the returned pair marks C++ results,
 * which are mapped to any element at the offset instead of a JavaScript declaration.
 */
package com.huawei.ace.language.implementation;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.query.JavaScriptClass;
import com.huawei.ace.lsp.extensions.CheckCppElementResult;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.lsp.extensions.client.GoToImplementationManager;
import com.huawei.ace.utils.LanguageServerUtil;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.histudio.cpp.lsp.projectservice.CrossJumpResult;
import com.intellij.codeInsight.navigation.GotoTargetHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.openapi.progress.util.ProgressWindow;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.ImplementationParams;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.LocationLink;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Go to js implementation
 */
public class JavaScriptGotoImplementationHandler extends GotoTargetHandler {
    /**
     * Logger whose category comes from LogThreshold.getTag for this class, not from the class name
     * directly.
     */
    private static final Logger LOG = Logger.getInstance(
        LogThreshold.getTag(JavaScriptGotoImplementationHandler.class));

    /**
     * Key handed back from getFeatureUsedKey so the base handler can attribute the action.
     */
    private static final String GOTO_IMPLEMENTATION_KEY = "navigation.goto.implementation";

    private static final String NO_IMPLEMENTATIONS_FOUND = "No implementations found";

    /**
     * Upper bound in milliseconds for waiting on the implementation request future and on the
     * cancel acknowledgement.
     */
    private static final int IMPLEMENTATION_REQUEST_TIMEOUT = 5000;

    /**
     * 300000 ms is the same span the polling in doWaitTaskResult covers: 3000 rounds of a 100 ms
     * delay.
     */
    private static final int GET_IMPLEMENTATION_RESULT_TIMEOUT = 300000;

    /**
     * Delay in milliseconds before each scheduled read of the shared result slot in
     * getImplementationResult.
     */
    private static final int DELAY = 100;

    @NonNls
    @Override
    protected String getFeatureUsedKey() {
        return GOTO_IMPLEMENTATION_KEY;
    }

    @Nullable
    @Override
    protected GotoData getSourceAndTargetElements(Editor editor, PsiFile psiFile) {
        // The base handler treats a null GotoData as "nothing to navigate", so bad input ends the
        // action quietly.
        if (editor == null || psiFile == null) {
            LOG.warn(String.format(Locale.ROOT, "getSourceAndTargetElements fail, editor is null: %b, psiFile is null: %b",
                editor == null, psiFile == null));
            return null;
        }

        // findElementAt returns the leaf token at the caret, such as an identifier, not its
        // declaration.
        PsiElement sourceElement = psiFile.findElementAt(editor.getCaretModel().getOffset());
        if (sourceElement == null) {
            LOG.warn("source element is null!");
            return null;
        }

        Project project = psiFile.getProject();
        // Runs the lookup on a background thread under a cancellable modal progress; the lambda
        // yields null when the file has no document, which is reported below the same way as a
        // failed lookup.
        Pair<Boolean, List<Location>> result = ProgressManager.getInstance().runProcessWithProgressSynchronously(
            () -> {
                // Must run before the request so a cancel flag left over from an earlier run is
                // cleared and the cancel delegate is attached.
                initProgressIndicator(sourceElement);
                return Optional.ofNullable(PsiDocumentManager.getInstance(project))
                    .map(documentManager -> documentManager.getDocument(psiFile))
                    .map(document -> getImplementationLocations(psiFile, sourceElement, document))
                    .orElse(null);
            }, JavaScriptBundle.message("go.to.implementations.progress.title"), true, sourceElement.getProject());

        // Null covers a missing document, a missing request manager, a null future, and a user
        // cancel during polling.
        if (result == null) {
            LOG.warn("get implementation locations fail!");
            return null;
        }

        // result.first is true only for the C++ path and selects how each location is turned into
        // an element.
        List<PsiElement> targetElements = processGotoData(project, result.second, result.first);
        return new GotoData(sourceElement, targetElements.toArray(new PsiElement[0]), Collections.emptyList());
    }

    /**
     * Resets the shared cancel flag and hooks cancellation of the current progress window to
     * GoToImplementationProgressIndicatorEx.cancel; without the delegate, pressing Cancel would
     * not stop the polling loop.
     */
    private void initProgressIndicator(@NotNull PsiElement element) {
        // 初始化
        GoToImplementationManager.getInstance(element.getProject()).setCancel(false);
        final ProgressWindow indicator = JavaScriptImplementationUtil.getProgressWindow();
        if (indicator == null) {
            LOG.warn("get ProgressWindow fail");
            return;
        }
        indicator.addStateDelegate(new GoToImplementationProgressIndicatorEx(element));
        indicator.setText(JavaScriptBundle.message("go.to.implementations.progress.text"));
    }

    @NotNull
    private List<PsiElement> processGotoData(@NotNull Project project,
                                             @Nullable List<Location> locations, boolean isGoToCppImplementation) {
        List<PsiElement> targetElements = new ArrayList<>();
        // A null list comes from doWaitTaskResult when all polling rounds saw no result; it yields
        // an empty target array and so the not-found message.
        if (locations == null) {
            LOG.warn("locations is null");
            return targetElements;
        }

        for (Location locationItem : locations) {
            // A location whose URI maps to no virtual file, PSI file or document is skipped rather
            // than failing the whole list.
            PsiFile targetPsiFile = Optional.ofNullable(locationItem.getUri()).map(FileUtils::uriToVfs)
                .map(virtualFile -> PsiManagerImpl.getInstance(project).findFile(virtualFile)).orElse(null);
            Document targetDocument = Optional.ofNullable(targetPsiFile)
                .map(curFile -> PsiDocumentManager.getInstance(project).getDocument(curFile)).orElse(null);
            if (targetDocument == null) {
                continue;
            }

            // 计算跳转坐标
            int targetStartOffset = targetDocument.getLineStartOffset(locationItem.getRange().getStart().getLine()) +
                locationItem.getRange().getStart().getCharacter();

            // js 2 cpp
            if (isGoToCppImplementation) {
                // C++ targets take whatever element encloses the offset, since the JavaScript
                // declaration types below do not apply to C++ files.
                targetElements.add(PsiTreeUtil.findElementOfClassAtOffset(targetPsiFile, targetStartOffset,
                    PsiElement.class, false));
                continue;
            }

            // js 2 js
            PsiElement targetElement = getTargetElement(targetPsiFile, targetStartOffset);
            if (targetElement != null) {
                targetElements.add(targetElement);
            }
        }
        return targetElements;
    }

    @Nullable
    private PsiElement getTargetElement(@NotNull PsiFile targetPsiFile, int targetStartOffset) {
        PsiElement targetElement = targetPsiFile.findElementAt(targetStartOffset);
        if (targetElement == null) {
            LOG.warn(String.format(Locale.ROOT, "find element fail, file: %s, offset = %s", targetPsiFile,
                targetStartOffset));
            return null;
        }

        if (JavaScriptImplementationUtil.isNameOfClass(targetElement)) {
            return PsiTreeUtil.findElementOfClassAtOffset(targetPsiFile, targetStartOffset, JavaScriptClass.class,
                false);
        }
        if (JavaScriptImplementationUtil.isNameOfInterface(targetElement)) {
            return PsiTreeUtil.findElementOfClassAtOffset(targetPsiFile, targetStartOffset,
                JavaScriptInterfaceDeclaration.class, false);
        }
        if (JavaScriptImplementationUtil.isNameOfMethodDefinition(targetElement)) {
            return PsiTreeUtil.findElementOfClassAtOffset(targetPsiFile, targetStartOffset,
                JavaScriptMethodDefinition.class, false);
        }
        if (JavaScriptImplementationUtil.isNameOfMethodSignature(targetElement)) {
            return PsiTreeUtil.findElementOfClassAtOffset(targetPsiFile, targetStartOffset,
                JavaScriptMethodSignature.class, false);
        }
        if (JavaScriptImplementationUtil.isNameOfFieldDefinition(targetElement)) {
            return PsiTreeUtil.findElementOfClassAtOffset(targetPsiFile, targetStartOffset,
                JavaScriptFieldDefinition.class, false);
        }

        if (JavaScriptImplementationUtil.isNameOfPropertySignature(targetElement)) {
            return PsiTreeUtil.findElementOfClassAtOffset(targetPsiFile, targetStartOffset,
                JavaScriptPropertySignature.class, false);
        }

        // When the token names none of the kinds above, a constructor at the offset is tried
        // before falling back to any enclosing element.
        PsiElement constructorTarget = JavaScriptImplementationUtil.getConstructorTarget(targetPsiFile,
            targetStartOffset);
        if (constructorTarget != null) {
            return constructorTarget;
        } else {
            return PsiTreeUtil.findElementOfClassAtOffset(targetPsiFile, targetStartOffset,
                PsiElement.class, false);
        }
    }

    /**
     * Returns a pair of (true, locations) for C++ lookups, (false, locations) for language server
     * lookups, or null when the request could not be sent or was cancelled.
     */
    @Nullable
    private Pair<Boolean, List<Location>> getImplementationLocations(@NotNull PsiFile psiFile,
                                                                     @NotNull PsiElement sourceElement,
                                                                     @NotNull Document curDocument) {
        // 源元素对应cpp实现
        CheckCppElementResult cppElementResult =
            JavaScriptGotoCppImplementationUtil.getCheckCppElementResult(psiFile, sourceElement);
        // Only elements the C++ check marks as C++-backed take the cross-jump route; everything
        // else goes to the language server.
        if (cppElementResult != null && cppElementResult.getCppElement()) {
            String jsName = sourceElement.getText();
            String moduleName = cppElementResult.getModuleName();
            LOG.info(String.format(Locale.ENGLISH, "Query cpp Implementations => text: %s ; moduleName: %s ", jsName,
                cppElementResult.getModuleName()));
            CrossJumpResult crossJumpResult = JavaScriptGotoCppImplementationUtil.queryCppImplementations(
                psiFile.getProject(), jsName, moduleName);
            // A missing cross-jump result still counts as a C++ lookup, with an empty list, so the
            // not-found message appears.
            if (crossJumpResult == null) {
                LOG.warn("crossJumpResult is null!");
                return Pair.create(true, new ArrayList<>());
            }
            if (CrossJumpResult.CrossJumpCode.SERVER_NOT_START.equals(crossJumpResult.getCrossJumpCode())) {
                String warnText = "Cpp Server hasn't been started, open a cpp file first to start the server.";
                // This runs on the progress background thread, so the dialog is posted to the UI
                // thread with invokeLater instead of shown directly.
                ApplicationManager.getApplication().invokeLater(() -> Messages.showInfoMessage(warnText, "Message"));
                return Pair.create(true, new ArrayList<>());
            }
            return Pair.create(true, crossJumpResult.getLocations());
        }

        ImplementationParams implementationParams = JavaScriptImplementationUtil.buildImplementationParams(
            psiFile, sourceElement, curDocument);
        AceRequestManager aceRequestManager = LanguageServerUtil.getAceRequestManager(psiFile.getProject());
        if (aceRequestManager == null) {
            LOG.warn("get AceRequestManager fail");
            return null;
        }
        // 请求实现跳转Future
        CompletableFuture<Either<List<? extends Location>, List<? extends LocationLink>>> implementationFuture =
            aceRequestManager.implementation(implementationParams);

        if (implementationFuture == null) {
            LOG.warn("get implementation CompletableFuture fail");
            return null;
        }
        // Only completion is awaited, up to 5 s; the value is ignored, and a timeout or failure is
        // logged while polling below still goes ahead.
        try {
            // 请求跳转结果
            implementationFuture.get(IMPLEMENTATION_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            LOG.warn("request onImplementation failed!");
        }
        return doWaitTaskResult(sourceElement);
    }

    /**
     * Polls up to 3000 times, each round blocking about 100 ms, so the wait lasts at most around
     * five minutes. It returns null on cancel, which the caller treats as failure, and (false,
     * null) on timeout.
     */
    private static Pair<Boolean, List<Location>> doWaitTaskResult(@NotNull PsiElement sourceElement) {
        GoToImplementationManager implementationManager = GoToImplementationManager.getInstance(sourceElement
            .getProject());

        int index = 3000;
        List<Location> locationList = null;
        while (index > 0) {
            // 响应取消事件
            if (implementationManager.isCancel()) {
                LOG.warn("get implementation result is cancel");
                return null;
            }

            // 未取消时获取结果
            locationList = getImplementationResult(implementationManager);
            if (locationList != null) {
                break;
            }
            index--;
        }
        // index is only zero when no round produced a list, because a found result breaks out of
        // the loop while index is still positive.
        if (index == 0) {
            LOG.warn("get implementation result timeout");
        }
        return Pair.create(false, locationList);
    }

    /**
     * Schedules one read of the shared result slot after DELAY ms and blocks until it runs,
     * returning that list or null when nothing has arrived yet or the wait failed.
     */
    private static List<Location> getImplementationResult(@NotNull GoToImplementationManager implementationManager) {
        // 获取线程池
        ScheduledExecutorService pool = AppExecutorUtil.getAppScheduledExecutorService();
        ScheduledFuture<List<Location>> schedFuture = null;
        List<Location> locationList = null;
        try {
            // 定时任务
            schedFuture = pool.schedule(() -> {
                List<Location> schedLocationList = implementationManager.getImplementationResult();
                // Clearing the slot once it has been read, or once the run is cancelled, stops a
                // stored result from being handed to a later request.
                if (implementationManager.isCancel() || schedLocationList != null) {
                    // 通知接口已经获取到结果
                    implementationManager.setImplementationResult(null);
                }
                return schedLocationList;
            }, DELAY, TimeUnit.MILLISECONDS);
            locationList = schedFuture.get();
        } catch (InterruptedException | ExecutionException exception) {
            LOG.error("pool schedule get exception");
        } finally {
            if (schedFuture != null) {
                // Cancelling an already finished future has no effect; this only matters when get
                // was interrupted before the task ran.
                schedFuture.cancel(true);
            }
        }
        return locationList;
    }

    @Override
    @NotNull
    protected String getNotFoundMessage(@NotNull Project project, @NotNull Editor editor,
                                        @NotNull PsiFile psiFile) {
        // A fixed English string, unlike the other texts here, which come from JavaScriptBundle.
        return NO_IMPLEMENTATIONS_FOUND;
    }

    @Override
    @NotNull
    protected String getChooserTitle(@NotNull PsiElement sourceElement, @Nullable String name,
                                     int length, boolean finished) {
        // The name and finished arguments are ignored; the title combines a description of the
        // source element with the number of targets.
        return JavaScriptBundle.message("choose.implementation.class",
            getDialogTitle(sourceElement), length);
    }

    @NotNull
    private static String getTargetNameNotNull(@Nullable String name) {
        // Null or empty names become "", and anything else has surrounding quotes removed.
        return StringUtil.isEmpty(name) ? "" : StringUtil.unquoteString(name);
    }

    @NotNull
    private static String getDialogTitle(@NotNull PsiElement sourceElement) {
        // Only the source element's own file and offset are used, to find its enclosing
        // declaration for the title.
        PsiFile targetPsiFile = sourceElement.getContainingFile();
        int targetStartOffset = sourceElement.getTextOffset();

        // The branch is picked by the kind of token at the caret; when a branch finds no enclosing
        // declaration, control falls through to the plain token text at the end.
        if (JavaScriptImplementationUtil.isNameOfMethodDefinition(sourceElement)) {
            JavaScriptMethodDefinition definition =
                PsiTreeUtil.findElementOfClassAtOffset(targetPsiFile, targetStartOffset,
                    JavaScriptMethodDefinition.class, false);
            if (definition != null) {
                return JavaScriptImplementationUtil.getClassMethodInfo(definition);
            }
        } else if (JavaScriptImplementationUtil.isNameOfMethodSignature(sourceElement)) {
            JavaScriptMethodSignature signature = PsiTreeUtil.findElementOfClassAtOffset(
                targetPsiFile, targetStartOffset, JavaScriptMethodSignature.class, false);
            if (signature != null) {
                return StringUtil.unquoteString(signature.getText());
            }
        } else if (JavaScriptImplementationUtil.isNameOfFieldDefinition(sourceElement)) {
            JavaScriptFieldDefinition field = PsiTreeUtil.findElementOfClassAtOffset(
                targetPsiFile, targetStartOffset, JavaScriptFieldDefinition.class, false);
            if (field != null) {
                return getTargetNameNotNull(field.getName());
            }
        } else if (JavaScriptImplementationUtil.isNameOfPropertySignature(sourceElement)) {
            JavaScriptPropertySignature propertySignature = PsiTreeUtil
                .findElementOfClassAtOffset(targetPsiFile, targetStartOffset,
                    JavaScriptPropertySignature.class, false);
            if (propertySignature != null) {
                return getTargetNameNotNull(propertySignature.getName());
            }
        } else if (JavaScriptImplementationUtil.isKeywordInDeclaration(sourceElement)) {
            // For a keyword inside a declaration, the title is the parent declaration's name when
            // the parent is a named element with a non-empty name.
            PsiElement parent = sourceElement.getParent();
            if (parent instanceof JavaScriptNamedElement) {
                String targetName = ((JavaScriptNamedElement) parent).getName();
                if (StringUtil.isNotEmpty(targetName)) {
                    return StringUtil.unquoteString(targetName);
                }
            }
        } else {
            // Any other token is checked for an enclosing constructor declaration, and the title
            // comes from getClassMethodInfo on that constructor.
            JavaScriptConstructorDeclaration declaration =
                PsiTreeUtil.findElementOfClassAtOffset(targetPsiFile, targetStartOffset,
                    JavaScriptConstructorDeclaration.class, false);
            if (declaration != null) {
                return JavaScriptImplementationUtil.getClassMethodInfo(declaration);
            }
        }

        // Final fallback: the caret token's text with surrounding quotes removed.
        return StringUtil.unquoteString(sourceElement.getText());
    }

    private static void cancelImplementationProcess(@NotNull PsiElement sourceElement) {
        // Each lookup that yields null ends the cancel after logging, so no cancel request is sent
        // to the server in that case.
        AceRequestManager aceRequestManager = LanguageServerUtil.getAceRequestManager(sourceElement.getProject());
        if (aceRequestManager == null) {
            LOG.warn("get AceRequestManager fail");
            return;
        }
        PsiFile containingPsiFile = sourceElement.getContainingFile();
        if (containingPsiFile == null) {
            LOG.warn("get PsiFile fail");
            return;
        }
        Project project = sourceElement.getProject();
        Document curDocument = PsiDocumentManager.getInstance(project).getDocument(containingPsiFile);
        if (curDocument == null) {
            LOG.warn("get Document fail");
            return;
        }
        // Rebuilds the params of the pending request so the server can identify which one to
        // cancel. Waits at most 5 s in the background, and failures are only logged.
        ImplementationParams implementationCancelParam = JavaScriptImplementationUtil.buildImplementationParams(
            containingPsiFile, sourceElement, curDocument, false);
        CompletableFuture<Void> rsp = aceRequestManager.onImplementationCancel(implementationCancelParam);
        // The wait runs on the application executor so that cancel() returns right away instead of
        // blocking the progress window.
        AppExecutorUtil.getAppExecutorService().execute(() -> {
            try {
                rsp.get(IMPLEMENTATION_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (ExecutionException | InterruptedException exception) {
                LOG.warn("get implementation result error");
            } catch (TimeoutException exception) {
                LOG.warn("get implementation result timeout");
            }
        });
    }

    /**
     * Progress state delegate that links the modal progress window's cancel action to the shared
     * cancel state and the server-side cancel request.
     */
    static class GoToImplementationProgressIndicatorEx extends AbstractProgressIndicatorExBase {
        private static final long serialVersionUID = 7057163178531340424L;

        /**
         * The caret token of the current request, used to rebuild its request parameters and to
         * find its project on cancel.
         */
        private final PsiElement element;

        GoToImplementationProgressIndicatorEx(@NotNull PsiElement element) {
            this.element = element;
        }

        @Override
        public void cancel() {
            // 取消本次任务
            JavaScriptGotoImplementationHandler.cancelImplementationProcess(element);
            // 通知接口已取消
            GoToImplementationManager.getInstance(element.getProject()).setCancel(true);
            // The server cancel is sent first, then the flag that ends doWaitTaskResult on its
            // next round, and finally the base cancel.
            super.cancel();
        }
    }
}
