/*
 * Supplies completion items for HML files, fetching them through runEditorCompletion and then
 * reshaping the prefix the editor matches against. addCompletions first skips CSS comments and
 * excluded string fragments. It then narrows the prefix in stages: brace and event handling or the
 * text after the last colon or semicolon, then the segment after the last slash inside a src
 * attribute string, then a number token before the caret. The fetched list is filtered to Emmet
 * items, suppressed when it only echoes the typed text, or added twice, with and without '@', for
 * event bindings. Errors other than cancellation are logged and reported rather than propagated.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.language.HmlFileType;
import com.huawei.ace.language.HmlLanguage;
import com.huawei.ace.language.psi.HmlAssignment;
import com.huawei.ace.language.psi.HmlDoubleString;
import com.huawei.ace.language.psi.HmlEvent;
import com.huawei.ace.language.psi.HmlSingleString;
import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.lsp.base.AceCompletionProvider;
import com.huawei.ace.utils.AdaptEmmetUtil;
import com.huawei.ace.utils.CompletionProviderUtil;
import com.huawei.ace.utils.DotUtils;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionItemKind;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * Provide add completion items for HML file
 */
public class HmlCompletionProvider extends AceCompletionProvider {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(HmlCompletionProvider.class));
    /**
     * Element types at the caret that block completion; only CSS comments are listed.
     */
    private static final Set<IElementType> COMMENT_TYPES = new HashSet<>(Collections.singletonList(
            HmlTypes.CSS_COMMENT));
    private static final String SRC = "src";
    private static final String SLASH = "/";

    private static final String COLON = ":";
    private static final String SEMICOLON = ";";

    /**
     * String fragment token types passed with the HML language to
     * CompletionProviderUtil.isCompleteExclude.
     */
    private final Set<IElementType> elementTypes = new HashSet<>(Arrays.asList(HmlTypes.DSTRING_FRAGMENT,
            HmlTypes.SSTRING_FRAGMENT));

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
        // Returns before any prefix work when the shared exclusion check matches or the caret sits
        // in a CSS comment, so nothing is offered there.
        if (CompletionProviderUtil.isCompleteExclude(parameters, HmlLanguage.INSTANCE, elementTypes)
                || isCommentElementType(parameters)) {
            return;
        }

        // Each stage replaces the previous matcher: getPrefix first, then the src path segment,
        // then a number token if one ends just before the caret.
        CompletionResultSet newResult = result.withPrefixMatcher(getPrefix(result, parameters));
        newResult = getSrcPrefix(parameters, newResult);
        String numberPrefix = getNumberPrefix(parameters);
        // An empty string means no number token precedes the caret, so the matcher from the
        // earlier steps is kept.
        if (!"".equals(numberPrefix)) {
            newResult = newResult.withPrefixMatcher(numberPrefix);
        }
        // Asks the platform to rerun this provider on every prefix change, because the matcher
        // chosen above depends on the typed text.
        newResult.restartCompletionOnAnyPrefixChange();
        try {
            List<LookupElement> completionList = runEditorCompletion(parameters);
            // When an .hml file's list holds any Emmet item, only Emmet items are shown, through
            // addAllElements, which accepts every name.
            if (isHmlEmmet(parameters, completionList)) {
                List<LookupElement> newList = completionList.stream().filter(AdaptEmmetUtil::isEmmet)
                        .filter(Objects::nonNull).collect(Collectors.toList());
                addAllElements(newResult, newList);
                return;
            }
            // Files matched by type but without the hml extension get the list unchanged and skip
            // the '@' handling below.
            if (!isInHmlFile(parameters)) {
                newResult.addAllElements(completionList);
                return;
            }
            String indexStr = getIndexText(parameters);
            // Nothing is offered when exactly one item contains the index text and it is a Value
            // item whose label equals that text, e.g. typed 'auto' with a single Value item
            // 'auto'.
            if (hasOnlyOneElementEqualsIndexText(completionList, indexStr)) {
                return;
            }
            // Index text starts with '@' but the matcher prefix does not, so items are added once
            // against the full '@' text and again under the current prefix, letting labels with or
            // without '@' match.
            if (indexStr.startsWith("@") && !newResult.getPrefixMatcher().getPrefix().startsWith("@")) {
                newResult.withPrefixMatcher(indexStr).addAllElements(completionList);
                newResult.addAllElements(completionList);
                return;
            }
            // Items are added twice only inside an event whose text begins with '@' while the
            // prefix lacks it; every other case adds them once.
            if (!isHmlClickFunction(parameters, newResult)) {
                newResult.addAllElements(completionList);
                return;
            }
            // Two passes: one under a matcher whose prefix starts with '@', one under the current
            // prefix unchanged.
            newResult.withPrefixMatcher("@" + newResult.getPrefixMatcher()).addAllElements(completionList);
            newResult.withPrefixMatcher(newResult.getPrefixMatcher()).addAllElements(completionList);
        } catch (ProcessCanceledException ignored) {
            LOG.warn("ProcessCanceledException can be ignored");
            DotUtils.dot(parameters, "ArkUiCompletion", "false",
                    "HmlCompletionProvider ProcessCanceledException can be ignored.");
            throw ignored;
        } catch (Exception e) {
            LOG.warn("LSP Completions ended with an error", e);
            DotUtils.dot(parameters, "ArkUiCompletion", "false",
                    "HmlCompletionProvider LSP Completions ended with an error.");
        }
    }

    /**
     * True only when the prefix lacks '@' and the caret lies inside an HmlEvent whose text starts
     * with '@'.
     */
    private boolean isHmlClickFunction(@NotNull CompletionParameters parameters, CompletionResultSet newResult) {
        String prefix = newResult.getPrefixMatcher().getPrefix();
        if (prefix.startsWith("@")) {
            return false;
        }
        return Optional.of(parameters.getPosition())
                .map(psiElement -> PsiTreeUtil.getParentOfType(psiElement, HmlEvent.class))
                .filter(hmlEvent -> {
                    String text = hmlEvent.getText();
                    return text != null && text.startsWith("@");
                }).isPresent();
    }

    /**
     * Counts items whose label contains indexText; with exactly one, it must be a CompletionItem
     * of kind Value whose label equals indexText. Zero or several matches return false.
     */
    private boolean hasOnlyOneElementEqualsIndexText(List<LookupElement> wholeCompletionList, @NotNull String indexText) {
        List<LookupElement> newList = wholeCompletionList.stream()
                .filter(element -> match(element, indexText)).collect(Collectors.toList());
        if (newList.size() == 1) {
            return Optional.of(newList.get(0)).map(LookupElement::getObject)
                    .map(obj -> ObjectUtils.tryCast(obj, CompletionItem.class))
                    .filter(item -> item.getKind() == CompletionItemKind.Value).map(CompletionItem::getLabel)
                    .filter(indexText::equals).isPresent();
        }
        return false;
    }

    /**
     * Objects that are not CompletionItem, or have a null label, yield false through the empty
     * Optional.
     */
    private boolean match(@NotNull LookupElement lookupElement, @NotNull String indexText) {
        return Optional.of(lookupElement).map(LookupElement::getObject)
                .map(obj -> ObjectUtils.tryCast(obj, CompletionItem.class))
                .map(CompletionItem::getLabel).filter(label -> label.contains(indexText))
                .isPresent();
    }

    private boolean isHmlEmmet(@NotNull CompletionParameters parameters, @NotNull List<LookupElement> list) {
        return isInHmlFile(parameters) && list.stream().anyMatch(AdaptEmmetUtil::isEmmet);
    }

    /**
     * Runs in a read action because it walks PSI, and checks the extension of the original file's
     * virtual file, so a file without a virtual file gives false.
     */
    private boolean isInHmlFile(@NotNull CompletionParameters parameters) {
        return ReadAction.compute(() -> Optional.of(parameters)
                .map(CompletionParameters::getOriginalPosition)
                .map(PsiElement::getContainingFile)
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getExtension)
                .filter(extension -> StringUtil.equals(extension, "hml"))
                .isPresent());
    }

    /**
     * Swaps in MyPrefixMatcher, which accepts every name, so all Emmet items show whatever is
     * typed; completion restarts only while the new prefix still starts with the Emmet element
     * prefix.
     */
    private void addAllElements(CompletionResultSet result, List<LookupElement> lookupElementList) {
        String prefix = AdaptEmmetUtil.getElementPrefix(result);
        Optional.ofNullable(result).map(resultSet -> result.withPrefixMatcher(new MyPrefixMatcher(prefix)))
                .ifPresent(newResult -> {
                    newResult.addAllElements(lookupElementList);
                    newResult.restartCompletionOnPrefixChange(StandardPatterns.string().startsWith(prefix));
                });
    }

    /**
     * Inside a src attribute string, keeps only the segment after the last slash, e.g.
     * 'common/images/lo' becomes 'lo' and a trailing slash gives ''. Any other position returns
     * the result unchanged.
     */
    private CompletionResultSet getSrcPrefix(@NotNull CompletionParameters parameters,
                                             @NotNull CompletionResultSet result) {
        Editor editor = parameters.getEditor();
        if (isSrcPathCompletion(editor)) {
            String userInput = result.getPrefixMatcher().getPrefix();
            if (StringUtil.contains(userInput, SLASH)) {
                userInput = StringUtil.substringAfterLast(userInput, SLASH);
                userInput = userInput == null ? "" : userInput;
                return result.withPrefixMatcher(userInput);
            }
        }
        return result;
    }

    /**
     * Finds the caret element from the editor rather than the completion parameters, inside a read
     * action.
     */
    private boolean isSrcPathCompletion(@NotNull Editor editor) {
        return ApplicationUtils.computableReadAction(
                () -> getInputElement(editor).filter(this::isSrcStringElement).isPresent());
    }

    /**
     * Empty when the editor has no project, is not an EditorImpl, or its file is missing or not of
     * the HML type; otherwise the leaf at the caret offset.
     */
    private Optional<PsiElement> getInputElement(@NotNull Editor editor) {
        Project project = editor.getProject();
        if (project == null) {
            return Optional.empty();
        }

        return Optional.ofNullable(ObjectUtils.tryCast(editor, EditorImpl.class))
                .map(EditorImpl::getVirtualFile)
                .filter(VirtualFile::exists)
                .filter(vf -> vf.getFileType() == HmlFileType.INSTANCE)
                .map(vf -> PsiManager.getInstance(project).findFile(vf))
                .map(psiFile -> psiFile.findElementAt(editor.getCaretModel().getOffset()));
    }

    /**
     * Matches a leaf whose parent is a double- or single-quoted string that is itself the value of
     * an assignment named src.
     */
    private boolean isSrcStringElement(@NotNull PsiElement psiElement) {
        return Optional.of(psiElement)
                .map(PsiElement::getParent)
                .filter(parent -> parent instanceof HmlDoubleString || parent instanceof HmlSingleString)
                .map(PsiElement::getParent)
                .filter(this::isSrcAssignment)
                .isPresent();
    }

    /**
     * The assignment's first child must be an IDENTIFIER token whose unquoted text is exactly
     * 'src'.
     */
    private boolean isSrcAssignment(@NotNull PsiElement psiElement) {
        return Optional.of(psiElement)
                .filter(element -> element instanceof HmlAssignment)
                .map(PsiElement::getFirstChild)
                .filter(this::isIdentifier)
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .filter(unquoted -> SRC.equals(unquoted))
                .isPresent();
    }

    private boolean isIdentifier(@NotNull PsiElement element) {
        return Optional.of(element)
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(HmlTypes.IDENTIFIER::equals)
                .isPresent();
    }

    /**
     * Checks the leaf just before the caret. A NUMBER token returns its own text, a token inside a
     * NUMBER_ITEM returns the whole item's text, and anything else, or no leaf, returns ''.
     */
    private String getNumberPrefix(@NotNull CompletionParameters parameters) {
        PsiFile psiFile = parameters.getOriginalFile();
        int offset = parameters.getOffset();
        return Optional.of(psiFile).map(file -> file.findElementAt(offset - 1)).map(PsiElement::getNode).map(node -> {
            if (node.getElementType() == HmlTypes.NUMBER) {
                return node.getPsi().getText();
            } else if (node.getTreeParent().getElementType() == HmlTypes.NUMBER_ITEM) {
                return node.getTreeParent().getText();
            } else {
                return "";
            }
        }).orElse("");
    }

    /**
     * A brace or event prefix from AdaptEmmetUtil wins unless the prefix is a slash prefix.
     * Otherwise it takes the trimmed text after whichever of the last ':' or ';' comes later. With
     * neither present, a prefix ending in '/' becomes '' and any other is kept whole.
     */
    private String getPrefix(@NotNull CompletionResultSet result,
                             @NotNull CompletionParameters parameters) {
        PrefixMatcher matcher = result.getPrefixMatcher();
        String prefix = matcher.getPrefix();
        PsiFile psiFile = parameters.getOriginalFile();
        int offset = parameters.getOffset();
        String bracePrefix = AdaptEmmetUtil.getHmlBracePrefix(prefix, parameters, isTokenType(psiFile,
                offset), isEventType(psiFile, offset));
        if (!CompletionProviderUtil.isSlashPrefix(prefix) && StringUtil.isNotEmpty(bracePrefix)) {
            return bracePrefix;
        }
        int lastCommaIndex = prefix.lastIndexOf(COLON);
        int lastSemicolonIndex = prefix.lastIndexOf(SEMICOLON);
        int lastSlashIndex = prefix.lastIndexOf(SLASH);
        // E.g. 'color: red; wid' has ';' later, giving 'wid'; 'color: re' gives 're'; 'img/' gives
        // ''.
        return lastCommaIndex < lastSemicolonIndex ? prefix.substring(prefix.lastIndexOf(SEMICOLON) + 1).trim() :
                (lastCommaIndex > lastSemicolonIndex ? prefix.substring(prefix.lastIndexOf(COLON) + 1).trim() :
                        (lastSlashIndex != -1 && lastSlashIndex == prefix.length() - 1) ? "" : prefix);
    }

    /**
     * Matcher that accepts every name; the prefix is kept so the result set still reports the
     * typed text.
     */
    private static class MyPrefixMatcher extends CamelHumpMatcher {
        public MyPrefixMatcher(String prefix) {
            super(prefix);
        }

        @Override
        public boolean prefixMatches(@NotNull String name) {
            return true;
        }
    }

    /**
     * This and the two helpers below inspect the leaf ending at offset - 1, the character just
     * before the caret.
     */
    private boolean isTokenType(PsiFile psiFile, int offset) {
        return Optional.ofNullable(psiFile).map(file -> file.findElementAt(offset - 1))
                .map(PsiElement::getNode).map(ASTNode::getElementType)
                .filter(elementType -> elementType == HmlTypes.TOKEN).isPresent();
    }

    /**
     * Also true when isEventAttributeType holds, so a non-TOKEN leaf two levels below an ATTRIBUTE
     * counts as an event position.
     */
    private boolean isEventType(PsiFile psiFile, int offset) {
        return Optional.ofNullable(psiFile).map(file -> file.findElementAt(offset - 1))
                .map(PsiElement::getNode).map(ASTNode::getElementType)
                .filter(elementType -> elementType == HmlTypes.EVENT).isPresent() || isEventAttributeType(psiFile,
                offset);
    }

    /**
     * Requires a leaf before the caret that is not a TOKEN and whose grandparent node is an
     * ATTRIBUTE.
     */
    private boolean isEventAttributeType(PsiFile psiFile, int offset) {
        Optional<PsiElement> elementAt = Optional.ofNullable(psiFile)
                .map(file -> file.findElementAt(offset - 1));
        return elementAt.map(PsiElement::getNode).map(ASTNode::getElementType)
                .filter(elementType -> elementType != HmlTypes.TOKEN).isPresent()
                && elementAt.map(PsiElement::getParent).map(PsiElement::getParent)
                .map(PsiElement::getNode).map(ASTNode::getElementType)
                .filter(elementType -> elementType == HmlTypes.ATTRIBUTE).isPresent();
    }

    /**
     * Delegates to CompletionProviderUtil with the editor and original file, comparing against
     * COMMENT_TYPES.
     */
    private boolean isCommentElementType(@NotNull CompletionParameters parameters) {
        return CompletionProviderUtil.isExpectedElementType(parameters.getEditor(), parameters.getOriginalFile(),
                COMMENT_TYPES);
    }
}
