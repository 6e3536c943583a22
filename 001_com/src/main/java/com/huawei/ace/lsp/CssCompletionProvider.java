/*
 * Supplies CSS completion by shaping the result set's prefix, then filling it from
 * runEditorCompletion. addCompletions first bails out at excluded string positions and in
 * comments. In order, it may replace the prefix with number-plus-unit text, then with an
 * at-prefix, then trim an import URL prefix to its last path segment. Cancellation is logged,
 * reported through DotUtils and rethrown. Other failures are logged and reported but swallowed, so
 * this provider adds nothing for that call.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.language.CssLanguage;
import com.huawei.ace.language.psi.CssImportDeclaration;
import com.huawei.ace.language.psi.CssImportUrlStyle;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.lsp.base.AceCompletionProvider;
import com.huawei.ace.utils.AdaptEmmetUtil;
import com.huawei.ace.utils.CompletionProviderUtil;
import com.huawei.ace.utils.DotUtils;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * CssCompletionProvider
 *
 */
public class CssCompletionProvider extends AceCompletionProvider {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(CssCompletionProvider.class));

    private static final TokenSet URL_TYPES = TokenSet.create(CssTypes.STRING, CssTypes.URL_CHARACTER);
    private static final String SLASH = "/";
    /**
     * Token types handed to isCompleteExclude; only STRING is listed.
     */
    private final Set<IElementType> elementTypes = new HashSet<>(Arrays.asList(CssTypes.STRING));

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
        // Returns with no items when isCompleteExclude flags the position for these types, or when
        // the caret token is a COMMENT.
        if (CompletionProviderUtil.isCompleteExclude(parameters, CssLanguage.INSTANCE, elementTypes)
            || CompletionProviderUtil.isExpectedElementType(parameters.getEditor(), parameters.getOriginalFile(),
            new HashSet<>(Arrays.asList(CssTypes.COMMENT)))) {
            return;
        }

        CompletionResultSet newResult = CompletionProviderUtil.getNewResult(result);
        String atPrefix = AdaptEmmetUtil.getJsOrCssAtPrefix(parameters);
        // For a unit typed after a number, the prefix is rebuilt from the raw result, replacing
        // the getNewResult copy; typing 10p gives number 10 plus identifier p, so the prefix
        // becomes 10p.
        if (isParentNumberItem(parameters)) {
            newResult = getNumberItemResult(parameters, result);
        }
        // A prefix such as @imp overrides any prefix chosen above, so at-rule names are matched
        // with the @ included.
        if (checkAtPrefix(atPrefix)) {
            newResult = newResult.withPrefixMatcher(atPrefix);
        }
        // Runs last, so the URL trim works on whatever prefix the steps above left.
        newResult = changeUrlPrefix(parameters, newResult);
        try {
            newResult.addAllElements(runEditorCompletion(parameters));
        } catch (ProcessCanceledException ignored) {
            LOG.warn("ProcessCanceledException can be ignored");
            DotUtils.dot(parameters, "ArkUiCompletion", "false",
                "CssCompletionProvider ProcessCanceledException can be ignored.");
            // Rethrown so the platform can cancel completion; this block only adds the log line
            // and the report.
            throw ignored;
        } catch (Exception error) {
            LOG.warn("LSP Completions ended with an error");
            DotUtils.dot(parameters, "ArkUiCompletion", "false",
                "CssCompletionProvider LSP Completions ended with an error.");
        }
    }

    private CompletionResultSet changeUrlPrefix(@NotNull CompletionParameters parameters,
                                                @NotNull CompletionResultSet newResult) {
        // True unless the original position is a STRING or URL_CHARACTER token whose parent is an
        // import URL or import declaration.
        boolean isNotUrl = Optional.ofNullable(parameters.getOriginalPosition())
                                .filter(element -> URL_TYPES.contains(element.getNode().getElementType()))
                                .map(PsiElement::getParent)
                                .filter(parent -> parent instanceof CssImportUrlStyle || parent instanceof CssImportDeclaration)
                                .isEmpty();
        if (isNotUrl) {
            return newResult;
        }
        String prefix = newResult.getPrefixMatcher().getPrefix();
        int index = prefix.lastIndexOf(SLASH);
        // Trims to the last path segment only when a slash exists and is not the final character;
        // ./styles/ma becomes ma, while ./styles/ keeps its full prefix.
        if (index != -1 && index != prefix.length() - 1) {
            prefix = prefix.substring(index + 1);
            return newResult.withPrefixMatcher(prefix);
        }
        return newResult;
    }

    private CompletionResultSet getNumberItemResult(@NotNull CompletionParameters parameters,
                                                    @NotNull CompletionResultSet result) {
        String prefix = result.getPrefixMatcher().getPrefix();
        // Takes the NUMBER child of the caret's parent; any missing step yields an empty string,
        // leaving the prefix as typed.
        String numberText = Optional.of(parameters.getPosition())
                                    .map(PsiElement::getParent)
                                    .map(PsiElement::getNode)
                                    .map(astNode -> astNode.findChildByType(CssTypes.NUMBER))
                                    .map(ASTNode::getText)
                                    .orElse("");
        prefix = numberText + prefix;
        // Completion restarts on prefix changes matching text that starts with the combined number
        // and unit prefix.
        result.restartCompletionOnPrefixChange(StandardPatterns.string().startsWith(prefix));
        return result.withPrefixMatcher(prefix);
    }

    private boolean isParentNumberItem(@NotNull CompletionParameters parameters) {
        // True only when the position is an IDENTIFIER whose direct parent is a NUMBER_ITEM.
        return Optional.of(parameters.getPosition())
                       .filter(psiElement -> isType(psiElement, CssTypes.IDENTIFIER))
                       .map(PsiElement::getParent)
                       .filter(psiElement -> isType(psiElement, CssTypes.NUMBER_ITEM))
                       .isPresent();
    }

    private boolean isType(@NotNull PsiElement psiElement, IElementType iElementType) {
        // An element without an AST node gives false instead of throwing.
        return Optional.ofNullable(psiElement.getNode())
                       .map(ASTNode::getElementType)
                       .filter(type -> iElementType == type)
                       .isPresent();
    }

    private boolean checkAtPrefix(String atPrefix) {
        // Requires non-empty text whose first character is @.
        return StringUtil.isNotEmpty(atPrefix) && atPrefix.startsWith("@");
    }
}
