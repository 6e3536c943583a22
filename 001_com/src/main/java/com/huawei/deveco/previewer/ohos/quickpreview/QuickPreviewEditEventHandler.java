/*
 * Turns the latest editor edit into an optional compile command for one ETS component in quick
 * preview. resolveFileChange is the only public entry: it drops cleared edits and edits that are
 * whole component strings, finds the component at the edit offset, then tries an attribute-chain
 * edit, a comment edit and a plain attribute update in that order, returning the first command
 * found. An empty Optional means there is nothing to compile. A present but default-constructed
 * CompileCommandDataBean ends the search early without a built component. PSI reads run inside
 * read actions, and the validity check walks component, block and if-statement nodes by mutual
 * recursion.
 */
package com.huawei.deveco.previewer.ohos.quickpreview;

import com.huawei.ace.language.psi.impl.JavaScriptBlockStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptComponentStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptElsePartImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIfPartImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIfStatementImpl;
import com.huawei.deveco.previewer.ohos.ets.ETSEventHandler;
import com.huawei.deveco.previewer.ohos.quickpreview.entity.CompileCommandDataBean;
import com.huawei.deveco.previewer.ohos.quickpreview.entity.EditEventDataBean;
import com.huawei.deveco.previewer.ohos.util.PsiFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.LineSeparator;

import java.util.ArrayList;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves editor edit events into component compile commands for quick preview.
 *
 */
public class QuickPreviewEditEventHandler {
    private static final Logger LOG = Logger.getInstance(QuickPreviewEditEventHandler.class);

    /**
     * Holds the line-feed separator, which filterSpecialToken strips along with the carriage
     * return and tab below; each is passed to replaceAll as a regex that matches that single
     * character literally.
     */
    private static final String CARRIAGE_RETURN_CHARACTER = LineSeparator.LF.getSeparatorString();

    private static final String NEWLINE_CHARACTER = "\r";

    private static final String TAB_CHARACTER = "\t";

    private static final String TOKEN_COMMENT_PREFIX = "//";

    /**
     * Trims the text and removes every line feed, carriage return and tab, including those in the
     * middle. For example, ".width(10)" followed by a line break, a tab and ".height(5)" becomes
     * ".width(10).height(5)".
     */
    private String filterSpecialToken(String text) {
        return text.trim().replaceAll(CARRIAGE_RETURN_CHARACTER, "")
                .replaceAll(NEWLINE_CHARACTER, "")
                .replaceAll(TAB_CHARACTER, "");
    }

    /**
     * Returns true only when a QuickPreviewManager exists, its SDK is not later than the
     * variable-supported version, and ETSEventHandler reports at least one uneditable attribute on
     * the component. When there is no manager or the SDK is newer, the check passes.
     */
    private boolean isVariableUnsupported(@NotNull PsiElement component) {
        // The project is read inside a read action because psiTreeChanged reaches this method from
        // a pooled thread.
        Project project = ReadAction.compute(component::getProject);
        if (QuickPreviewManager.getInstance(project) == null
            || QuickPreviewManager.getInstance(project).isSdkLaterThanVariableSupportedVersion()) {
            return false;
        }

        ETSEventHandler handler = new ETSEventHandler(project);
        ArrayList<String> unEditableAttrs = handler.getUnEditableAttributes(component);
        return unEditableAttrs.size() > 0;
    }

    /**
     * An offset of -1 together with empty text marks edit data that has been cleared.
     */
    private boolean isEditEventClear(int editOffset, String editText) {
        return editOffset == -1 && "".equals(editText);
    }

    public Optional<CompileCommandDataBean> resolveFileChange(EditEventDataBean editEventData, PsiFile psiFile) {
        if (editEventData == null || psiFile == null) {
            LOG.debug("Invalid input params.");
            return Optional.empty();
        }

        String editText = editEventData.getEditText();
        int editOffset = editEventData.getEditOffset();
        // Cleared events produce no command. Neither do edits whose filtered text is itself a
        // complete, valid component string.
        if (isEditEventClear(editOffset, editText)
            || ComponentTextValidator.create().isValidComponentString(filterSpecialToken(editText))) {
            LOG.debug("Edit event data cleared.");
            return Optional.empty();
        }

        PsiElement currentComponent = ETSFileHelper.getComponentAtOffset(psiFile, editOffset, true);
        if (currentComponent == null) {
            LOG.debug("Found no valid component at the edit offset.");
            return Optional.empty();
        }

        // A present but default bean is returned so that the attribute-chain, comment and
        // attribute paths are never tried for such components.
        if (isVariableUnsupported(currentComponent)) {
            LOG.debug("Component with variable is not supported.");
            return Optional.of(new CompileCommandDataBean());
        }

        // Text shaped like a chained attribute call sends the whole component for recompiling.
        // Because psiFile is non-null here, resolveMultiEditEvent always yields a value, so this
        // branch always returns.
        if (validAttributeStatementText(editText)) {
            Optional<CompileCommandDataBean> compileCommandData = resolveMultiEditEvent(psiFile, currentComponent);
            if (compileCommandData.isPresent()) {
                return compileCommandData;
            }
        }

        Optional<CompileCommandDataBean> compileCommandData =
            updateComponentWithComment(psiFile, currentComponent, editEventData);
        if (compileCommandData.isPresent()) {
            return compileCommandData;
        }

        // This is the fallback: it yields a command only for an ETS component element whose
        // subtree passes containsInvalidComponent.
        compileCommandData = updateAttribute(psiFile, currentComponent);
        return compileCommandData;
    }

    /**
     * Handles edits whose text starts with the // prefix. The result is empty for a non-comment
     * edit or when no element is found, a default bean when the edit should be ignored, and
     * otherwise a command for the component to recompile.
     */
    private Optional<CompileCommandDataBean> updateComponentWithComment(
        PsiFile psiFile,
        PsiElement component,
        EditEventDataBean editEventData) {
        if (isEditEventClear(editEventData.getEditOffset(), editEventData.getEditText())
            || !editEventData.getEditText().trim().startsWith(TOKEN_COMMENT_PREFIX)) {
            LOG.debug("Not comment edition.");
            return Optional.empty();
        }

        PsiElement element = psiFile.findElementAt(editEventData.getEditOffset());
        if (element == null) {
            LOG.debug("No element found at the edit offset.");
            return Optional.empty();
        }

        // A whitespace leaf is replaced by its next sibling, so the line check and the comment
        // test look at the edited token itself.
        if (element instanceof PsiWhiteSpace) {
            element = element.getNextSibling();
        }

        int startLine = PsiFileUtil.getStartLineOfElementInFile(psiFile, element);
        // A comment on the component's first line returns a default bean, so resolveFileChange
        // stops without trying updateAttribute.
        if (startLine == editEventData.getComponentStartLine()) {
            LOG.debug("Edit at the component head, edit event will be ignored.");
            return Optional.of(new CompileCommandDataBean());
        }

        // For a deletion, the component found at the offset is recompiled with its current text,
        // whatever element now sits there.
        if (editEventData.getEditType() == Constant.EditType.DELETE) {
            String filePath = psiFile.getVirtualFile().getCanonicalPath();
            Computable<String> computable = component::getText;
            String compText = ApplicationManager.getApplication().runReadAction(computable);
            return Optional.of(new CompileCommandDataBean(component, filePath, compText, false));
        }

        if (!(element instanceof PsiComment)) {
            LOG.debug("Not adding comment edition.");
            return Optional.empty();
        }

        // Skip back over whitespace and comments, then climb up to the enclosing component.
        PsiElement preElement = element.getPrevSibling();
        while (preElement instanceof PsiWhiteSpace || preElement instanceof PsiComment) {
            preElement = preElement.getPrevSibling();
        }

        // Climbs parents until an ETS component element is found. If the preceding sibling is
        // null, or no ancestor qualifies, the loop ends on null.
        while (preElement != null && !PsiFileUtil.isETSComponentElement(preElement)) {
            Computable<PsiElement> computable = preElement::getParent;
            preElement = ApplicationManager.getApplication().runReadAction(computable);
        }

        // A default bean rather than an empty result stops resolveFileChange from falling through
        // to updateAttribute.
        if (preElement == null) {
            LOG.debug("Found no valid component at comment edition.");
            return Optional.of(new CompileCommandDataBean());
        }

        String filePath = psiFile.getVirtualFile().getCanonicalPath();
        Computable<String> computable = preElement::getText;
        String compText = ApplicationManager.getApplication().runReadAction(computable);
        return Optional.of(new CompileCommandDataBean(preElement, filePath, compText, false));
    }

    /**
     * An element that is not a component statement is judged by its trimmed text. A component
     * statement is invalid when any direct block child holds an invalid child. This needs read
     * access because it reads text and children; isUnsupportedComponent provides it.
     */
    private boolean containsInvalidComponent(PsiElement component) {
        if (!(component instanceof JavaScriptComponentStatementImpl)) {
            return !ComponentTextValidator.create().isValidComponentString(component.getText().trim());
        }

        for (PsiElement child : component.getChildren()) {
            if (child instanceof JavaScriptBlockStatementImpl && containsInvalidCompInBlockStm(child)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Leaf tokens are skipped and if statements are checked branch by branch. Every other child
     * goes back through containsInvalidComponent, so one bad nested element makes the whole result
     * true.
     */
    private boolean containsInvalidCompInBlockStm(PsiElement blockStatement) {
        if (blockStatement == null) {
            return false;
        }

        for (PsiElement childComp : blockStatement.getChildren()) {
            if (childComp instanceof LeafPsiElement) {
                continue;
            }

            if (childComp instanceof JavaScriptIfStatementImpl) {
                if (containsInvalidCompInIfStm(childComp)) {
                    return true;
                }
            } else if (containsInvalidComponent(childComp)) {
                LOG.debug("Edited component text invalid.");
                return true;
            }
        }

        return false;
    }

    /**
     * Only if and else parts are inspected. Each block inside them goes back through
     * containsInvalidCompInBlockStm, so nested conditionals recurse to any depth.
     */
    private boolean containsInvalidCompInIfStm(PsiElement ifStatement) {
        if (ifStatement == null) {
            return false;
        }

        for (PsiElement subNode : ifStatement.getChildren()) {
            if (!(subNode instanceof JavaScriptIfPartImpl) && !(subNode instanceof JavaScriptElsePartImpl)) {
                continue;
            }

            for (PsiElement block : subNode.getChildren()) {
                if (block instanceof JavaScriptBlockStatementImpl && containsInvalidCompInBlockStm(block)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Scanner state for validAttributeStatementText: whether the current character lies inside a
     * single-quoted string, inside a backtick template, or in ordinary code.
     */
    private enum IndexPosition {
        INSIDE_STRING,
        INSIDE_TEMPLATE_STRING,
        DEFAULT,
    }

    /**
     * Accepts text that is a chain of dot-prefixed calls, each ending in a closing parenthesis.
     * For ".width(100).height('a)b')" the quoted ) is skipped, each top-level ) brings the depth
     * back to 0 and each dot follows a ), so the result is true. ".width" has no argument list and
     * ".a.b()" has a dot after 'a', so both are false.
     */
    private boolean validAttributeStatementText(String text) {
        String checkContent = filterSpecialToken(text);
        if (!checkContent.startsWith(".")) {
            return false;
        }

        // Starts as ) so that the leading dot passes the dot check. After that it tracks the last
        // character seen outside any argument list.
        char lastLegalChar = ')';
        IndexPosition position = IndexPosition.DEFAULT;
        boolean isInsideAttribute = false;
        int parenthesisNum = 0;
        boolean hasArgumentList = false;
        for (char current : checkContent.toCharArray()) {
            position = updatePosition(position, current);
            if (position == IndexPosition.INSIDE_STRING
                || position == IndexPosition.INSIDE_TEMPLATE_STRING) {
                continue;
            }

            if (")".equals(String.valueOf(current))) {
                parenthesisNum--;
                // A closing parenthesis that brings the depth back to zero while no argument list
                // is open rejects the text.
                if (parenthesisNum == 0 && !isInsideAttribute) {
                    return false;
                }
                // The flag stays set until the depth reaches zero. For ".a(f(1))" the inner )
                // leaves it set and only the outer ) clears it.
                isInsideAttribute = parenthesisNum != 0 && isInsideAttribute;
            }

            if ("(".equals(String.valueOf(current))) {
                parenthesisNum++;
                isInsideAttribute = true;
                hasArgumentList = true;
            }

            if (isInsideAttribute) {
                continue;
            }

            // A dot outside the arguments must follow a ), so each call in the chain closes its
            // argument list before the next dot.
            if (".".equals(String.valueOf(current))) {
                if (!")".equals(String.valueOf(lastLegalChar))) {
                    return false;
                }
            }
            lastLegalChar = current;
        }

        // The text must contain at least one argument list, and its last character outside
        // argument lists must be ).
        return hasArgumentList && ")".equals(String.valueOf(lastLegalChar));
    }

    /**
     * Only single quotes and backticks switch the state. An opening quote returns a string state
     * and is skipped by the caller. A closing quote returns DEFAULT and is scanned as ordinary
     * code.
     */
    private IndexPosition updatePosition(IndexPosition position, char current) {
        if (position == IndexPosition.INSIDE_STRING) {
            if (current == '\'') {
                return IndexPosition.DEFAULT;
            }
            return position;
        }

        if (position == IndexPosition.INSIDE_TEMPLATE_STRING) {
            if (current == '`') {
                return IndexPosition.DEFAULT;
            }
            return position;
        }

        if (current == '\'') {
            return IndexPosition.INSIDE_STRING;
        }
        if (current == '`') {
            return IndexPosition.INSIDE_TEMPLATE_STRING;
        }
        return position;
    }

    /**
     * Builds a command for the whole component, using its current text read inside a read action.
     * The last argument is false, as in every command this class builds from a component.
     */
    private Optional<CompileCommandDataBean> resolveMultiEditEvent(PsiFile psiFile, PsiElement component) {
        if (psiFile == null) {
            return Optional.empty();
        }

        String filePath = psiFile.getVirtualFile().getCanonicalPath();
        Computable<String> computable = component::getText;
        String compText = ApplicationManager.getApplication().runReadAction(computable);
        return Optional.of(new CompileCommandDataBean(component, filePath, compText, false));
    }

    private boolean isUnsupportedComponent(PsiElement component) {
        // Runs the null check and the recursive validity walk as one read action, since both read
        // PSI text and children.
        return ReadAction.compute(() -> component == null || containsInvalidComponent(component));
    }

    private Optional<CompileCommandDataBean> updateAttribute(PsiFile psiFile, PsiElement currentComponent) {
        if (psiFile != null && PsiFileUtil.isETSComponentElement(currentComponent)
            && !isUnsupportedComponent(currentComponent)) {
            String filePath = psiFile.getVirtualFile().getCanonicalPath();
            Computable<String> computable = currentComponent::getText;
            String compText = ApplicationManager.getApplication().runReadAction(computable);
            return Optional.of(new CompileCommandDataBean(currentComponent, filePath, compText, false));
        }
        LOG.debug("Invalid component edition for update attribute.");
        return Optional.empty();
    }
}
