/*
 * Inserts a suppression comment above the code element of a reported defect. onQuery records the
 * project. shieldDefect finds the defect's descriptor by merge key, commits pending document
 * edits, and then either merges the rule id into a valid comment just before the element or builds
 * a new comment. The change runs as a write command with the formatter off: the comment goes
 * before the earliest element on the element's line, only that comment is formatted, and a merged
 * old comment is removed. Because currentProject is shared state, onQuery has to run before
 * shieldDefect.
 */
package com.huawei.tools.idea.codecheck.handler;

import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.huawei.tools.idea.codecheck.result.editor.DefectProblemDescriptor;
import com.huawei.tools.idea.codecheck.result.editor.DefectProblemsFactory;
import com.huawei.tools.idea.codecheck.utils.PsiUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Optional;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 添加忽略扫描代码抽离
 */
public abstract class AbstractShieldDetectHandler extends AbstractCefQueryHandler {

    private static final Logger LOGGER = Logger.getInstance(AbstractShieldDetectHandler.class);

    /**
     * 初始化当前project使用
     */
    protected Project currentProject;

    /**
     * Only records the project; every later step reads currentProject, so it must be set before
     * shieldDefect runs.
     */
    @Override
    public void onQuery(@NotNull Project project, @NotNull String data, @NotNull CefQueryCallback callback) {
        this.currentProject = project;
    }

    /**
     * 添加comment的封装方法，便于只对添加忽略扫描代码处理
     *
     * @param defectInfo 当前待处理的问题信息
     */
    protected void shieldDefect(@NotNull CodeMarsResult.DefectInfo defectInfo) {
        // get json descriptor from defectInfo
        DefectProblemDescriptor descriptor = DefectProblemsFactory.getDefectDescriptor()
                .get(defectInfo.getMergeKey());
        // Without a registered descriptor the defect cannot be located in the source, so nothing
        // is inserted.
        if (descriptor == null) {
            LOGGER.warn("ShieldDetect fail, descriptor is null");
            return;
        }

        PsiElement psiElement = descriptor.getPsiElement();

        // finally, change or add comment for this kind psiElement.
        if (psiElement != null) {
            // isDocumentCommitted returns false only when the element has no containing file;
            // otherwise it first commits pending text edits so the PSI tree matches the text
            // before it is changed.
            if (!isDocumentCommitted(psiElement)) {
                return;
            }
            changeOrAddComment(defectInfo, psiElement);
        } else {
            LOGGER.warn("ShieldDetect fail, get null PsiElement from descriptor");
        }
    }

    /**
     * 修改已有的屏蔽注释或新增屏蔽注释
     *
     * @param defectInfo 当前待处理的问题信息
     * @param psiElement 需要插入defect的PSI元素
     */
    private void changeOrAddComment(@NotNull CodeMarsResult.DefectInfo defectInfo, @NotNull PsiElement psiElement) {
        // Set only when the rule is merged into an existing comment; the write action then deletes
        // that old comment after inserting the merged copy.
        boolean shouldDeleteOldComment = false;

        // The nearest non-whitespace sibling before the element; if PsiUtil.isValidComment accepts
        // it, the rule is merged into it instead of adding a second comment.
        PsiElement firstElement = PsiTreeUtil.skipWhitespacesBackward(psiElement);
        PsiElement comment;
        String ruleId = defectInfo.getRuleId();
        // Both comment builders need the rule id, so a defect without one is skipped.
        if (ruleId == null) {
            LOGGER.warn("ShieldDetect fail, ruleId is null");
            return;
        }
        if (PsiUtil.isValidComment(firstElement)) {
            // merge the rule into the existing comment; the old comment is deleted afterwards
            comment = PsiUtil.addRuleInOldComment(ruleId, currentProject, firstElement);
            shouldDeleteOldComment = true;
        } else {
            comment = PsiUtil.createNewComment(ruleId, currentProject);
        }
        if (comment == null) {
            LOGGER.warn("ShieldDetect fail, comment is null");
            return;
        }
        // An IncorrectOperationException from addBefore or delete is logged, and the insertion is
        // not retried.
        try {
            performWriteActionWithFormatterDisabled(
                getAddElementComputable(psiElement, comment, firstElement, shouldDeleteOldComment));
        } catch (IncorrectOperationException exception) {
            LOGGER.warn("ShieldDetect fail, add or delete fail");
        }
    }

    /**
     * performWriteActionWithFormatterDisabled
     *
     * @param computable add or delete
     */
    protected void performWriteActionWithFormatterDisabled(Computable<PsiElement> computable) {
        // The formatter is off around the computable so the surrounding code is not reformatted;
        // the computable formats only the element it adds.
        WriteCommandAction.runWriteCommandAction(currentProject, (Computable<PsiElement>) () -> CodeStyleManager
            .getInstance(currentProject)
            .performActionWithFormatterDisabled(computable));
    }

    /**
     * 得到WriteCommandAction需要执行的Computable
     *
     * @param psiElement              当前问题对应的元素
     * @param comment                 最终添加的注释
     * @param firstElement            问题元素前的旧注释元素
     * @param shouldDeleteOldComment  当前是否需要删除旧的元素
     * @return 需要执行的Computable
     */
    @NotNull
    private Computable<PsiElement> getAddElementComputable(@NotNull PsiElement psiElement,
                                                           @NotNull PsiElement comment,
                                                           PsiElement firstElement,
                                                           boolean shouldDeleteOldComment) {
        // Runs inside the write command, so the anchor is computed against the committed tree at
        // that moment.
        return () -> {
            PsiElement anchor = calculateAnchor(psiElement);
            // Inserting before the anchor instead of the element itself puts the comment above any
            // tokens that come earlier on the same line than the flagged element.
            PsiElement result = anchor.getParent().addBefore(comment, anchor);
            CodeStyleManager.getInstance(currentProject)
                .reformatNewlyAddedElement(result.getParent().getNode(), result.getNode());
            // The old comment is deleted only after the merged copy is in place; firstElement is
            // null when no sibling comes before the element.
            if (shouldDeleteOldComment && firstElement != null) {
                firstElement.delete();
            }
            return result;
        };
    }

    /**
     * 为添加comment的语句尝试寻找插入点
     * 在一个具体函数的执行过程中，再次获取document使用
     *
     * @param psiElement PSI问题对象的java元素
     */
    @NotNull
    private PsiElement calculateAnchor(@NotNull PsiElement psiElement) {
        // 根据PsiElement获取文档内容思路，在一个函数执行过程中再次获取document使用
        Document document = Optional.ofNullable(psiElement.getContainingFile())
                .map(file -> ApplicationManager.getApplication().runReadAction(
                    (Computable<Document>) () -> file.getViewProvider().getDocument()))
                .orElse(null);
        // Without a document the line numbers are unknown, so the element itself becomes the
        // anchor.
        if (document == null) {
            return psiElement;
        }

        int targetLineNumber = PsiUtil.getLineNumber(document, psiElement);
        PsiElement anchor = psiElement;
        PsiElement prevPsi = PsiTreeUtil.skipWhitespacesBackward(psiElement);
        while (prevPsi != null && PsiUtil.getLineNumber(document, prevPsi) == targetLineNumber) {
            anchor = prevPsi;
            prevPsi = PsiTreeUtil.skipWhitespacesBackward(prevPsi);
        }
        return anchor;
    }

    /**
     * runReadAction lets the containing file be read under the platform's read lock from the
     * calling thread.
     */
    private boolean isDocumentCommitted(@NotNull PsiElement psiElement) {
        PsiDocumentManager documentManager = PsiDocumentManager.getInstance(currentProject);
        PsiFile containingFile = ApplicationManager.getApplication().runReadAction(
            (Computable<PsiFile>) psiElement::getContainingFile);
        if (containingFile == null) {
            LOGGER.warn("ShieldDetect fail, containingFile is null");
            return false;
        }
        Document cachedDocument = documentManager.getCachedDocument(containingFile);
        // Only an uncommitted cached document is committed; when no document is cached, nothing is
        // committed and the method still returns true.
        if (cachedDocument != null && documentManager.isUncommited(cachedDocument)) {
            documentManager.commitDocument(cachedDocument);
        }
        return true;
    }
}
