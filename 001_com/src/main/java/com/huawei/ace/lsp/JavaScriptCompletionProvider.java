/*
 * Supplies completion items in JavaScript, TypeScript and ETS files. addCompletions first returns
 * at once at excluded positions or inside number literals, then derives a result set whose prefix
 * matcher is adjusted for Emmet, a leading "@", a leading "$" in ETS files and paths inside string
 * literals. When the text before the caret starts with "@" inside a doc comment, JSDoc block tag
 * names are added to the unmodified result. A file named fragment.js is completed only through the
 * debug adapter; any other file gets the items from runEditorCompletion, added under one or two
 * prefix matchers depending on whether the typed text starts with "$".
 */
package com.huawei.ace.lsp;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptDocComment;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.huawei.ace.lsp.base.AceCompletionProvider;
import com.huawei.ace.utils.AdaptEmmetUtil;
import com.huawei.ace.utils.CompletionProviderUtil;
import com.huawei.ace.utils.DotUtils;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScriptCompletionProvider.
 *
 */
public class JavaScriptCompletionProvider extends AceCompletionProvider {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptCompletionProvider.class));

    /**
     * Passed both to the exclusion checks and to the Emmet result, so string tokens are handled
     * the same way in each.
     */
    private static final Set<IElementType> STRING_TYPES =
        new HashSet<>(Arrays.asList(JavaScriptTypes.DSTRING, JavaScriptTypes.SSTRING));

    private static final Set<IElementType> NUMBER_TYPES =
        new HashSet<>(Arrays.asList(
            JavaScriptTypes.DEC_LITERAL,
            JavaScriptTypes.HEX_INTEGER,
            JavaScriptTypes.OCT_INTEGER,
            JavaScriptTypes.BIN_INTEGER,
            JavaScriptTypes.BIG_INTEGER));

    private static final Set<IElementType> COMMENT_TYPES =
        new HashSet<>(Arrays.asList(
            JavaScriptTypes.COMMENT,
            JavaScriptTypes.DOC_COMMENT,
            JavaScriptTypes.DOC_COMMENT_START));

    private static final Set<String> BLOCK_TAGS = Stream.of(
        "abstract", "access", "alias", "async", "augments", "author", "borrows",
        "callback", "class", "classdesc", "constant", "constructs", "copyright", "default",
        "deprecated", "description", "enum", "event", "example", "exports", "external",
        "file", "fires", "function", "generator", "global", "hideconstructor", "ignore",
        "implements", "inheritdoc", "inner", "instance", "interface", "kind", "lends",
        "license", "listens", "member", "memberof", "mixes", "mixin", "module",
        "name", "namespace", "override", "package", "param", "private", "property",
        "protected", "public", "readonly", "requires", "return", "returns", "see",
        "since", "static", "summary", "this", "throws", "todo", "tutorial",
        "type", "typedef", "variation", "version", "yield", "yields", "virtual",
        "extends", "constructor", "const", "defaultvalue", "desc", "host", "fileoverview",
        "overview", "emits", "func", "method", "var", "arg", "argument", "prop", "exception")
        .collect(Collectors.toSet());

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
        @NotNull CompletionResultSet result) {
        // 排除的位置和数字字面量中不提供补全
        if (isCompleteExcludeInJsTsAndEts(parameters) || isNumberElementType(parameters)) {
            LOG.info("addCompletions is not available.");
            return;
        }
        // Replaced by the Emmet result unless the prefix counts as a slash prefix.
        CompletionResultSet newResult = CompletionProviderUtil.getNewResult(result);
        String prefix = AdaptEmmetUtil.getElementPrefix(result);
        if (!CompletionProviderUtil.isSlashPrefix(prefix)) {
            newResult = AdaptEmmetUtil.getJsEmmetResult(parameters, result, STRING_TYPES);
        }

        String jsOrCssAtPrefix = AdaptEmmetUtil.getJsOrCssAtPrefix(parameters);
        boolean isStartWith = isStartWith(jsOrCssAtPrefix);
        if (isStartWith) {
            // Tags go into the original result, so the prefix changes made below do not filter
            // them.
            completeForDocument(parameters, result);
        }
        newResult = getJsNewResult(newResult, parameters, prefix, isStartWith, jsOrCssAtPrefix);
        VirtualFile virtualFile = parameters.getOriginalFile().getVirtualFile();
        // The debug path returns early, so runEditorCompletion never runs for this file name.
        if (Constants.FRAGMENT_FILENAME_JS.equals(virtualFile.getName())) {
            Iterable<? extends LookupElement> jsCompleteVariants =
                JavaScriptDebugCompletionAdapter.getInstance().getCompletionResult(parameters);
            if (null != jsCompleteVariants) {
                result.addAllElements(jsCompleteVariants);
            }
            return;
        }

        try {
            List<LookupElement> elementCompletes = runEditorCompletion(parameters);
            // A "$" resource prefix adds items only to newResult, matched on the index text;
            // otherwise the same items go into both newResult and the original result with the
            // index-text matcher.
            if (isResource(getIndexText(parameters))) {
                newResult.withPrefixMatcher(getIndexText(parameters)).addAllElements(elementCompletes);
            } else {
                newResult.addAllElements(elementCompletes);
                result.withPrefixMatcher(getIndexText(parameters)).addAllElements(elementCompletes);
            }
        } catch (ProcessCanceledException ignored) {
            LOG.warn("ProcessCanceledException can be ignored");
            DotUtils.dot(parameters, "ArkUiCompletion", "false",
                "JavaScriptCompletionProvider ProcessCanceledException can be ignored.");
            // Reported through DotUtils first, then rethrown so the platform's cancellation still
            // goes ahead.
            throw ignored;
        } catch (Exception e) {
            // Any other error is swallowed; items added before the failure stay in the result.
            LOG.warn("LSP Completions ended with an error");
            DotUtils.dot(parameters, "ArkUiCompletion", "false",
                "JavaScriptCompletionProvider LSP Completions ended with an error.");
        }
    }

    private CompletionResultSet getJsNewResult(CompletionResultSet newResult,
        @NotNull CompletionParameters parameters, String prefix, boolean isStartWith, String jsOrCssAtPrefix) {
        CompletionResultSet myResult = newResult;
        // The "@" prefix matcher is used only outside import statements and doc comments.
        if (!AdaptEmmetUtil.isImportStatement(parameters.getEditor(), parameters.getOriginalFile(),
            JavaScriptTypes.IMPORT, JavaScriptTypes.SEMI_COLON) && !inDocComment(parameters) && isStartWith) {
            // 导入语句和注释不需要@前缀
            myResult = myResult.withPrefixMatcher(jsOrCssAtPrefix);
        }
        // ets 文件中去掉前缀开头的 $
        if (AcePsiFileUtil.isEtsFile(parameters.getOriginalFile()) && prefix.startsWith("$")) {
            // Applied after the "@" step and overrides it; for example, prefix "$r" becomes "r".
            myResult = myResult.withPrefixMatcher(prefix.substring(1));
        }
        // 字符串中的路径只匹配最后一个 / 之后的部分
        return changePrefix(parameters, myResult);
    }

    private boolean inDocComment(@NotNull CompletionParameters parameters) {
        return Optional.of(parameters.getPosition()).map(element ->
                PsiTreeUtil.getParentOfType(element, JavaScriptDocComment.class))
            .isPresent();
    }

    private boolean isResource(String elementPrefix) {
        return StringUtil.isNotEmpty(elementPrefix) && elementPrefix.startsWith("$");
    }

    private CompletionResultSet changePrefix(@NotNull CompletionParameters parameters,
        @NotNull CompletionResultSet newResult) {
        // True only when the parent of the element under the caret in the original file is a
        // string literal.
        boolean stringLiteral = Optional.ofNullable(parameters.getOriginalPosition()).map(PsiElement::getParent)
            .filter(parent -> parent instanceof JavaScriptStringLiteral).isPresent();
        String prefix = newResult.getPrefixMatcher().getPrefix();
        final int index = prefix.lastIndexOf("/");
        // Example: "./common/ut" has its last "/" at index 8 of 11 characters, so the matcher
        // becomes "ut"; "./common/" ends in "/" and a prefix with no "/" at all both stay
        // unchanged.
        if (stringLiteral && index != -1 && index != prefix.length() - 1) {
            return newResult.withPrefixMatcher(prefix.substring(index + 1));
        }
        return newResult;
    }

    private boolean isStartWith(String jsOrCssAtPrefix) {
        return StringUtil.isNotEmpty(jsOrCssAtPrefix) && jsOrCssAtPrefix.startsWith("@");
    }

    private boolean isCompleteExcludeInJsTsAndEts(CompletionParameters parameters) {
        // Checked once per language; exclusion in any one of the three is enough to stop
        // completion.
        return CompletionProviderUtil.isCompleteExclude(parameters, JavaScriptLanguage.INSTANCE, STRING_TYPES)
            || CompletionProviderUtil.isCompleteExclude(parameters, TypeScriptLanguage.INSTANCE, STRING_TYPES)
            || CompletionProviderUtil.isCompleteExclude(parameters, ExtendTypeScriptLanguage.INSTANCE, STRING_TYPES);
    }

    private boolean isNumberElementType(@NotNull CompletionParameters parameters) {
        PsiFile psiFile = parameters.getOriginalFile();
        Editor editor = parameters.getEditor();
        return CompletionProviderUtil.isExpectedElementType(editor, psiFile, NUMBER_TYPES);
    }

    private void completeForDocument(@NotNull CompletionParameters parameters, CompletionResultSet result) {
        // If the view provider finds an element before the caret for the ExtendTypeScript language
        // class, no tags are added.
        boolean present = Optional.of(parameters.getOriginalFile())
            .map(PsiFile::getViewProvider)
            .map(viewProvider -> viewProvider.findElementAt(parameters.getOffset() - 1,
                ExtendTypeScriptLanguage.INSTANCE.getClass())).isPresent();
        if (present) {
            return;
        }

        PsiElement element = parameters.getPosition();
        IElementType type = element.getNode().getElementType();
        if (COMMENT_TYPES.contains(type) && element.getText().startsWith("/**")) {
            for (String tag : BLOCK_TAGS) {
                result.addElement(LookupElementBuilder.create(tag));
            }
        }
    }
}
