/*
 * Base for completion providers that fetch suggestions from the language server attached to the
 * editor. runEditorCompletion turns the caret offset into an LSP position, finds the editor's
 * event manager, asks it for completions and copies them into a list. getIndexText separately
 * pulls the typed prefix at the caret out of the PSI text, so subclasses can filter or match with
 * it.
 */
package com.huawei.ace.lsp.base;

import com.huawei.ace.utils.DotUtils;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.application.ex.ApplicationUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.eclipse.lsp4j.Position;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.DocumentUtils;

/**
 * CompletionProvider
 */
public abstract class AceCompletionProvider extends CompletionProvider<CompletionParameters> {

    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(AceCompletionProvider.class));
    private static final String FROM_SPACE = "from ";
    private static final String FROM = "from";
    /**
     * Marker IntelliJ inserts at the caret in the completion copy of the file; text from it onward
     * is not user input.
     */
    private static final String INTELLIJ_IDEA_RULEZZZ = "IntellijIdeaRulezzz";


    /**
     * 执行补全
     *
     * @param parameters 参数信息
     * @return 补全列表
     * @throws Exception Exception
     */
    protected List<LookupElement> runEditorCompletion(@NotNull CompletionParameters parameters) throws Exception {
        // Runs the lookup under the global progress indicator so it can be cancelled. It returns
        // null when the editor has no event manager but an empty list when the server returns
        // nothing, so callers must handle both.
        return ApplicationUtil.runWithCheckCanceled(() -> {
            Editor editor = parameters.getEditor();
            int offset = parameters.getOffset();
            Position serverPos = DocumentUtils.offsetToLSPPos(editor, offset);
            EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
            if (manager == null) {
                LOG.info("runEditorCompletion manager is null.");
                DotUtils.dot(parameters, "ArkUiCompletion", "false", "runEditorCompletion manager is null.");
                return null;
            }
            return getCompletions(parameters, serverPos, manager);
        }, ProgressIndicatorProvider.getGlobalProgressIndicator());
    }

    private List<LookupElement> getCompletions(@NotNull CompletionParameters parameters, Position serverPos,
        EditorEventManager manager) {
        // Success is reported through DotUtils.dot as soon as the server call returns, even when
        // the result turns out to be empty.
        Iterable<? extends LookupElement> list = manager.completion(serverPos);
        DotUtils.dot(parameters, "ArkUiCompletion", "true", "");
        if (list == null || !list.iterator().hasNext()) {
            LOG.info("addCompletions list is null.");
            return new ArrayList<>();
        }
        List<LookupElement> myList = new ArrayList<>();
        list.forEach(myList::add);
        return myList;
    }

    /**
     * getIndexText
     *
     * @param parameters parameters
     * @return String
     */
    @NotNull
    protected String getIndexText(@NotNull CompletionParameters parameters) {
        // Example: position text "@app.media.icIntellijIdeaRulezzz " is unquoted, cut before the
        // marker to @app.media.ic, and reduced to ic. A null at any step yields an empty string.
        // If the marker is absent, indexOf gives -1 and StringUtils.substring counts that end from
        // the back, dropping the last character.
        return Optional.of(parameters.getPosition())
            .map(PsiElement::getText)
            .map(StringUtil::unquoteString)
            .map(this::removeInitialQuoteString)
            .map(e -> StringUtils.substring(e, 0, e.indexOf(INTELLIJ_IDEA_RULEZZZ)))
            .map(this::getTargetIndexText)
            .orElse("");
    }

    private String getTargetIndexText(@NotNull String indexText) {
        // For @-prefixed dotted references only the segment after the last dot is kept. A trailing
        // dot, as in @app.media., means nothing has been typed yet, so the result is empty.
        if (indexText.startsWith("@") && indexText.contains(".")) {
            return indexText.endsWith(".") ? "" : indexText.substring(indexText.lastIndexOf(".") + 1);
        }
        return indexText;
    }

    @NotNull
    private String removeInitialQuoteString(String indexText) {
        // Covers an unterminated literal, where unquoteString left the opening quote in place; a
        // lone quote character is kept as is.
        if (indexText.length() > 1 && (indexText.charAt(0) == '\'' || indexText.charAt(0) == '"')) {
            return indexText.substring(1);
        }
        return indexText;
    }
}
