/*
 * Reorders and rewrites the import declarations of this JavaScript PSI while keeping each import's
 * comments and spacing. Comparators order module paths, imported names and comments. Helpers use
 * Document line numbers to find the comments that lead or trail an import declaration. Other
 * helpers assemble import text, reusing the original whitespace between imports where they can.
 * New text is parsed by createFileWithImports into a dummy file in the context's language.
 * addNewImportTexts then splices a range of that file's elements in front of the same anchor (the
 * first leading comment, else the context) and returns a fixer for the inserted range. The class
 * keeps no mutable state; it holds only static comparators and a logger.
 */
package com.huawei.ace.language.imports;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptFromClause;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportSpecifier;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptNamedImports;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is a utility class containing tools for optimizing JavaScript imports by reordering and standardizing the format of
 * import statements.
 */
public final class JavaScriptOptimizeImportsUtil {
    /**
     * Comparator for module paths of import declarations: non-relative paths come before relative ones (starting with "."),
     * otherwise paths are compared case-insensitively.
     */
    public static final Comparator<String> IMPORT_FROM_PART_COMPARATOR = (text1, text2) -> {
        // Only a non-null text1 gets the relative-path check; a null text1 goes straight to
        // StringUtil.compare. When text1 is non-null and text2 is null, the result is 1, so a null
        // path sorts first. For example, "lodash" against "./util" returns -1.
        if (text1 != null) {
            if (text2 == null) {
                return 1;
            }
            if (!text1.startsWith(".") && text2.startsWith(".")) {
                return -1;
            }
            if (text1.startsWith(".") && !text2.startsWith(".")) {
                return 1;
            }
        }
        return StringUtil.compare(text1, text2, true);
    };

    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptOptimizeImportsUtil.class));
    private static final Comparator<String> STRING_IMPORT_MEMBER_COMPARATOR = (o1, o2) -> StringUtil.compare(o1, o2, true);
    private static final String SPACE = " ";
    private static final String STAR_AS = "* as ";
    private static final String NEW_LINE = "\n";
    private static final String DUMMY = "dummy";
    private static final Comparator<String> SUPPRESS_COMMENTS_COMPARATOR = (o1, o2) -> {
        if (hasSuppressInComment(o1)) {
            return 1;
        }

        if (hasSuppressInComment(o2)) {
            return -1;
        }

        return 0;
    };

    private static boolean hasSuppressInComment(@Nullable String text) {
        if (text == null) {
            return false;
        }

        // The whole comment text must match the inline suppression pattern, not just contain it.
        return SuppressionUtil.SUPPRESS_IN_LINE_COMMENT_PATTERN.matcher(text).matches();
    }

    /**
     * Returns false while indexing (dumb mode), for an invalid file, for a file with no
     * VirtualFile, and for files in test sources.
     */
    public static boolean isAvailable(@NotNull final PsiFile file) {
        final Project project = file.getProject();
        if (!file.isValid() || DumbService.getInstance(project).isDumb()) {
            return false;
        }

        final VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile == null) {
            return false;
        }
        final ProjectFileIndex fileIndex = ProjectFileIndex.getInstance(project);
        return !fileIndex.isInTestSourceContent(virtualFile);
    }

    public static void addSameLineComments(@Nullable final Document document, @NotNull final PsiElement context, @NotNull final StringBuilder importBody) {
        // createMaybeSingletonList turns a missing trailing comment into an empty list, so nothing
        // is appended when the declaration has no same-line comment.
        addSameLineComments(importBody, getPsiElementsAsStrings(ContainerUtil.createMaybeSingletonList(getLineComment(document, context))));
    }

    public static void addSameLineComments(@NotNull final StringBuilder importBody, @NotNull final List<String> sameLineComments) {
        if (!sameLineComments.isEmpty()) {
            // The comments are joined with single spaces and placed one space after the import
            // text, e.g. "import a from 'a';" becomes "import a from 'a'; // x".
            importBody.append(SPACE).append(StringUtil.join(sameLineComments, SPACE));
        }
    }

    public static void buildImportsWithNewLines(@NotNull final List<String> importsResult, @NotNull final PsiElement context,
                                                 @NotNull final List<String> elements) {
        if (elements.isEmpty()) {
            return;
        }

        // A separator is added only between groups, never before the first one. It reuses the
        // whitespace between context and the previous import, which keeps blank lines; if there is
        // no such whitespace, a single newline is used.
        if (importsResult.size() > 0) {
            final List<PsiElement> whitespaces = getWhitespacesBeforePrevImport(context);
            if (whitespaces.size() > 0) {
                importsResult.addAll(getPsiElementsAsStrings(whitespaces));
            } else {
                importsResult.add(NEW_LINE);
            }
        }

        for (int i = 0; i < elements.size(); ++i) {
            final String current = elements.get(i);

            if (i > 0) {
                importsResult.add(NEW_LINE);
            }

            importsResult.add(current);
        }
    }

    public static void deleteWhitespaceBetweenImports(final PsiElement before, final PsiElement after, final boolean isDeleteBefore) {
        if (isDeleteBefore) {
            PsiElement element = before;
            // Walks backwards over adjacent whitespace siblings. A whitespace sibling is removed
            // only when the sibling before it is null, an import, whitespace or a comment.
            while ((element = element.getPrevSibling()) instanceof PsiWhiteSpace) {
                final PsiElement next = element.getPrevSibling();
                if (prevIsAcceptable(next)) {
                    element.delete();
                }
            }
        }

        PsiElement element = after;
        // Walks forwards the same way, but nextIsAcceptable does not accept comments, so
        // whitespace in front of a comment that follows `after` is kept.
        while ((element = element.getNextSibling()) instanceof PsiWhiteSpace) {
            final PsiElement next = element.getNextSibling();
            if (nextIsAcceptable(next)) {
                element.delete();
            }
        }
    }

    public static boolean prevIsAcceptable(final PsiElement prev) {
        return prev == null
                || prev instanceof JavaScriptImportDeclaration
                || prev instanceof PsiWhiteSpace
                || prev instanceof PsiComment;
    }

    @NotNull
    public static List<String> getPrevCommentsAsStrings(@NotNull final List<PsiElement> list) {
        if (list.isEmpty()) {
            return ContainerUtil.emptyList();
        }

        // Each comment is prefixed with the indentation of its own line, then suppression comments
        // are moved to the end.
        return list.stream()
                .map(element -> getCommentIndent(element) + element.getText())
                .sorted(SUPPRESS_COMMENTS_COMPARATOR)
                .collect(Collectors.toList());
    }

    @NotNull
    private static String getCommentIndent(@NotNull final PsiElement element) {
        final PsiElement prev = element.getPrevSibling();
        if (prev instanceof PsiWhiteSpace) {
            final String prevWhitespace = prev.getText();
            // Only the text after the last newline of the preceding whitespace counts. "\n\n    "
            // gives "    ", "  " with no newline gives "  ", and whitespace ending in "\n" gives
            // "".
            final int newLine = prevWhitespace.lastIndexOf(NEW_LINE);
            if (newLine < 0) {
                return prevWhitespace;
            }
            if (newLine + 1 < prevWhitespace.length()) {
                return prevWhitespace.substring(newLine + 1);
            }
        }
        return "";
    }

    public static List<String> getPsiElementsAsStrings(@NotNull final List<PsiElement> list) {
        return ContainerUtil.map(list, PsiElement::getText);
    }

    public static List<PsiElement> getWhitespacesBeforePrevImport(@NotNull final PsiElement importDeclaration) {
        PsiElement element = importDeclaration;
        final List<PsiElement> list = new ArrayList<>();

        // Collects the run of whitespace siblings directly before importDeclaration, in document
        // order. The run is returned only if the sibling before it is an import declaration; if
        // any other element comes first, the result is empty.
        while (true) {
            if ((element = element.getPrevSibling()) instanceof PsiWhiteSpace) {
                list.add(0, element);
                final PsiElement prev = element.getPrevSibling();
                if (prev instanceof JavaScriptImportDeclaration) {
                    return list;
                }
            } else {
                return ContainerUtil.emptyList();
            }
        }
    }

    public static boolean nextIsAcceptable(final PsiElement next) {
        return next == null
                || next instanceof JavaScriptImportDeclaration
                || next instanceof PsiWhiteSpace;
    }

    public static boolean isSameLineElement(@NotNull final Document document, @NotNull final PsiElement startElement,
                                             @NotNull final PsiElement endElement, final int offsetLine) {
        final int startElementEndOffset = document.getLineNumber(startElement.getTextRange().getEndOffset());
        final int endElementStartOffset = document.getLineNumber(endElement.getTextRange().getStartOffset());

        return endElementStartOffset == offsetLine + startElementEndOffset;
    }

    @Nullable
    public static PsiElement getLineComment(@Nullable final Document document, @NotNull final PsiElement declaration) {
        if (document == null) {
            return null;
        }
        // Only the first non-whitespace sibling is checked, so a trailing comment counts only if
        // it directly follows the declaration on its last line.
        final PsiElement next = PsiTreeUtil.skipWhitespacesForward(declaration);
        if (next instanceof PsiComment) {
            return isSameLineElement(document, declaration, next, 0) ? next : null;
        }

        return null;
    }

    @NotNull
    public static List<PsiElement> getPrevComments(@Nullable final Document document, @NotNull final PsiElement declaration) {
        if (document == null) {
            return Collections.emptyList();
        }

        // If an import comes before this declaration with only whitespace and comments between
        // them, the leading comments are the ones between the two imports.
        final PsiElement prevImportCandidate = PsiTreeUtil.skipWhitespacesAndCommentsBackward(declaration);
        if (prevImportCandidate instanceof JavaScriptImportDeclaration) {
            return getCommentsBetweenImports(document, prevImportCandidate);
        }

        PsiElement prev = PsiTreeUtil.skipWhitespacesBackward(declaration);
        if (prev == null) {
            return ContainerUtil.emptyList();
        }

        // The nearest preceding element must end on the declaration's line or the line before it,
        // so a blank line cuts off any comments above.
        if (!isSameLineElement(document, prev, declaration, 1) && !isSameLineElement(document, prev, declaration, 0)) {
            return ContainerUtil.emptyList();
        }

        List<PsiElement> returnComments = Collections.emptyList();
        final List<PsiElement> comments = new ArrayList<>();

        // Walks upwards through comments, stopping at a file header comment. A comment that trails
        // an earlier statement on the same line stops the walk and is not taken. A blank line
        // stops the walk after the current comment is taken. returnComments stays empty unless the
        // first element reached is a collectable comment.
        while (prev instanceof PsiComment && !isHeaderComment(prev)) {
            final PsiElement nextPrev = PsiTreeUtil.skipWhitespacesBackward(prev);
            if (isLineCommentForNextStatement(document, prev, nextPrev)) {
                break;
            }
            comments.add(0, prev);
            returnComments = comments;
            if (hasMoreThanOneNewLineBetweenComments(document, prev, nextPrev)) {
                break;
            }
            prev = nextPrev;
        }

        return returnComments;
    }

    @NotNull
    private static List<PsiElement> getCommentsBetweenImports(@NotNull final Document document, PsiElement prevImportCandidate) {
        /*
         * Collect next line comments from previous import declaration.
         */
        PsiElement next = PsiTreeUtil.skipWhitespacesForward(prevImportCandidate);
        // Comments on the same line as the previous import trail that import, so they are skipped.
        // Only the comments on later lines, up to the next non-comment, belong to the current
        // declaration.
        while (next instanceof PsiComment && isSameLineElement(document, prevImportCandidate, next, 0)) {
            next = PsiTreeUtil.skipWhitespacesForward(next);
        }

        if (!(next instanceof PsiComment)) {
            return Collections.emptyList();
        }

        final List<PsiElement> comments = new ArrayList<>();
        while (next instanceof PsiComment) {
            comments.add(next);
            next = PsiTreeUtil.skipWhitespacesForward(next);
        }

        return comments;
    }

    private static boolean isHeaderComment(@NotNull final PsiElement comment) {
        final PsiElement beforePrev = comment.getPrevSibling();
        // A header comment is the first child of the file and is not a suppression comment; it
        // stays at the top instead of moving with an import.
        return beforePrev == null && comment.getParent() instanceof PsiFile && !hasSuppressInComment(comment.getText());
    }

    public static boolean isLineCommentForNextStatement(@NotNull final Document document, final PsiElement prev, final PsiElement nextPrev) {
        // True when nextPrev is a non-comment element that ends on the line where the comment prev
        // starts.
        return nextPrev != null && !(nextPrev instanceof PsiComment) && isSameLineElement(document, nextPrev, prev, 0);
    }

    public static boolean hasMoreThanOneNewLineBetweenComments(@NotNull final Document document, final PsiElement prev, final PsiElement nextPrev) {
        // True when the comment nextPrev ends two or more lines before prev starts, meaning at
        // least one blank line separates the two comments.
        return nextPrev instanceof PsiComment && !isSameLineElement(document, nextPrev, prev, 1) && !isSameLineElement(document, nextPrev, prev, 0);
    }

    public static boolean isImportType(@NotNull final JavaScriptImportDeclaration declaration) {
        // Checks whether the token after the declaration's first child, skipping whitespace and
        // comments, is the type keyword, as in `import type { A } from 'a'`.
        return Optional.of(declaration)
                .map(PsiElement::getFirstChild)
                .map(PsiTreeUtil::skipWhitespacesAndCommentsForward)
                .filter(element -> JavaScriptPsiUtil.isElementType(element, JavaScriptTypes.TYPE_KEYWORD))
                .isPresent();
    }

    @Nullable
    public static JavaScriptImportsFixer addNewImportTexts(@NotNull final PsiElement firstChild, @NotNull final PsiElement lastChild,
                                                            @Nullable final Document document, @NotNull final PsiElement anchorCandidate) {
        // Inserts in front of the declaration's leading comments so they stay attached to it. The
        // whitespace before that point is deleted because createFileWithImports, given the same
        // context, prefixes the generated text with that whitespace.
        final PsiElement anchor = getAnchor(document, anchorCandidate);
        final PsiElement elementBeforeAnchor = anchor.getPrevSibling();
        if (elementBeforeAnchor instanceof PsiWhiteSpace) {
            elementBeforeAnchor.delete();
        }

        // Copies the sibling range firstChild..lastChild in front of the anchor node. The returned
        // fixer covers the text from the first added element up to the anchor. null is returned
        // when nothing valid was added.
        PsiElement firstAdded = SharedImplUtil.addRange(anchor.getParent(), firstChild, lastChild, anchor.getNode(), true);
        if (firstAdded != null && firstAdded.isValid()) {
            final int startOffset = firstAdded.getTextRange().getStartOffset();
            final int endOffset = anchor.getTextRange().getStartOffset();
            TextRange range = new TextRange(startOffset, endOffset);

            return JavaScriptImportsFixer.create(firstAdded.getContainingFile(), range);
        }

        return null;
    }

    private static PsiElement getAnchor(@Nullable final Document document, @NotNull final PsiElement context) {
        final List<PsiElement> comments = getPrevComments(document, context);
        // The first leading comment is the earliest element that must stay with the context
        // declaration.
        return comments.size() > 0 ? comments.get(0) : context;
    }

    @NotNull
    public static PsiFile createFileWithImports(@NotNull final Project project, final Document document, @NotNull final String text,
                                                 @NotNull final PsiElement context) {
        String tempText = text;

        final PsiElement anchor = getAnchor(document, context);
        final PsiElement elementBeforeAnchor = anchor.getPrevSibling();
        // If a non-whitespace element sits right before the anchor, the text is forced onto a new
        // line. If whitespace sits there, a copy of it leads the text. At the start of the parent,
        // the text is left unchanged.
        if (elementRequiresNewLine(elementBeforeAnchor) && !tempText.startsWith(NEW_LINE)) {
            tempText = NEW_LINE + tempText;
        } else if (elementBeforeAnchor instanceof PsiWhiteSpace) {
            tempText = elementBeforeAnchor.getText() + tempText;
        } else {
            LOG.debug("Process import template text");
        }

        // The text is parsed as an in-memory file named "dummy" in the context's language, so its
        // PSI can be copied into the real file.
        return PsiFileFactory.getInstance(project)
                .createFileFromText(DUMMY, context.getLanguage(), tempText, true, true);
    }

    private static boolean elementRequiresNewLine(@Nullable final PsiElement element) {
        return !(element instanceof PsiWhiteSpace) && element != null;
    }

    /**
     * Holds the comments that lead a declaration and the comment that trails it on the same line;
     * either may be empty or null.
     */
    public static class CommentHolder {
        public final List<PsiElement> prevComments;
        public final PsiElement lineComment;

        public CommentHolder(List<PsiElement> prevComments, PsiElement lineComment) {
            this.prevComments = prevComments;
            this.lineComment = lineComment;
        }
    }

    @Nullable
    public static String getFromClauseText(@Nullable final JavaScriptImportDeclaration declaration) {
        // Gives the module string of the from clause with its quotes, e.g. "'./a'" for `import x
        // from './a'`. It returns null when any part of the chain is missing or the text is empty.
        return Optional.ofNullable(declaration)
                .map(JavaScriptImportDeclaration::getFromClause)
                .map(JavaScriptFromClause::getImportSpecifier)
                .map(JavaScriptImportSpecifier::getStringLiteral)
                .map(PsiElement::getText)
                .map(StringUtil::nullize)
                .orElse(null);
    }

    @Nullable
    public static String getUnquotedFromClauseText(@NotNull final JavaScriptImportDeclaration declaration) {
        final String fromClauseText = getFromClauseText(declaration);
        // For example, "'./a'" becomes "./a".
        return fromClauseText == null ? null : StringUtil.unquoteString(fromClauseText);
    }

    @Nullable
    public static String getImportDeclarationModuleText(@NotNull final JavaScriptImportDeclaration declaration) {
        // Only declarations without a from clause are handled here, as in `import './polyfill'`,
        // where the first string literal is the module.
        final JavaScriptFromClause fromClause = PsiTreeUtil.findChildOfType(declaration, JavaScriptFromClause.class);
        if (fromClause != null) {
            return null;
        }
        final JavaScriptStringLiteral module = PsiTreeUtil.findChildOfType(declaration, JavaScriptStringLiteral.class);
        return module != null ? StringUtil.unquoteString(module.getText()) : null;
    }

    @Nullable
    public static String getUnquotedFromClauseOrModuleText(@NotNull final JavaScriptImportDeclaration declaration) {
        final String text = getUnquotedFromClauseText(declaration);
        if (text != null) {
            return text;
        }
        final String moduleText = getImportDeclarationModuleText(declaration);
        // Falls back to the module text when the declaration has no from clause.
        return moduleText == null ? null : StringUtil.unquoteString(moduleText);
    }

    public static List<JavaScriptImportedBinding> getImportBindingsInNameImports(@NotNull final JavaScriptImportDeclaration declaration) {

        // Looks only at the named-imports child and its direct binding children, so `import a from
        // 'a'` gives an empty list. An absent child or array maps to an empty list.
        return Arrays.stream(Optional.of(declaration)
                .map(ele -> PsiTreeUtil.getChildOfType(ele, JavaScriptNamedImports.class))
                .map(ele -> PsiTreeUtil.getChildrenOfType(ele, JavaScriptImportedBinding.class))
                .orElse(new JavaScriptImportedBinding[0]))
                .collect(Collectors.toList());
    }

    public static Comparator<JavaScriptImportedBinding> getImportMemberComparator() {
        // Bindings are ordered case-insensitively by their local name, with the alias winning over
        // the imported name. A null binding compares as a null name.
        return (o1, o2) -> {
            final String name = o1 == null ? null : getImportedBindingsDeclaredName(o1);
            final String name2 = o2 == null ? null : getImportedBindingsDeclaredName(o2);
            return STRING_IMPORT_MEMBER_COMPARATOR.compare(name, name2);
        };
    }

    public static boolean isNamespaceImport(@NotNull final JavaScriptImportedBinding importedBinding) {
        // A binding is a namespace import when the two tokens before it, skipping whitespace and
        // comments, are `as` and then `*`, as in `* as ns`.
        return Optional.of(importedBinding)
                .map(PsiTreeUtil::skipWhitespacesAndCommentsBackward)
                .filter(element -> JavaScriptPsiUtil.isElementType(element, JavaScriptTypes.AS))
                .map(PsiTreeUtil::skipWhitespacesAndCommentsBackward)
                .filter(element -> JavaScriptPsiUtil.isElementType(element, JavaScriptTypes.STAR))
                .isPresent();
    }

    public static String getImportedBindingsDeclaredName(@NotNull final JavaScriptImportedBinding importedBinding) {
        // For `foo as bar` this returns "bar". The alias is used only if an identifier directly
        // follows `as` after whitespace. Otherwise the first identifier is used, and failing that
        // the whole binding text, unquoted.
        final ASTNode asNode = importedBinding.getNode().findChildByType(JavaScriptTypes.AS);
        if (asNode != null) {
            final ASTNode treeNext = Optional.ofNullable(PsiTreeUtil.skipWhitespacesForward(asNode.getPsi()))
                    .map(PsiElement::getNode)
                    .orElse(null);
            if (treeNext != null && treeNext.getElementType() == JavaScriptTypes.IDENTIFIER) {
                return StringUtil.unquoteString(treeNext.getText());
            }
        }
        final ASTNode identifier = importedBinding.getNode().findChildByType(JavaScriptTypes.IDENTIFIER);
        if (identifier != null) {
            return StringUtil.unquoteString(identifier.getText());
        }
        return StringUtil.unquoteString(importedBinding.getText());
    }

    public static String getImportedBindingText(@NotNull final JavaScriptImportedBinding binding) {
        // The `*` and `as` tokens lie outside the binding element, so they are added back. For
        // example, binding text "ns" becomes "* as ns".
        if (isNamespaceImport(binding)) {
            return STAR_AS + binding.getText();
        }
        return binding.getText();
    }
}
