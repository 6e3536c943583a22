/*
 * Builds editor fold regions for a JavaScript-family PSI tree by walking the AST depth-first from
 * the file root. Each node is matched to a fold rule: literals, blocks, class bodies, case
 * clauses, doc and block comments, and runs of consecutive imports or line comments.
 * collectDescriptorsRecursively drives the walk and collectDescriptors chooses the rule. A run of
 * imports or line comments is folded once, at its first member, and its subtree is not visited.
 * Default collapse state comes from JavaScriptCodeFoldingSettings, and getLanguagePlaceholderText
 * supplies the text for descriptors built without an explicit placeholder.
 */
package com.huawei.ace.language.folding;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.CustomFoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is to provide custom folding.
 */
public class JavaScriptCodeFoldingBuilder extends CustomFoldingBuilder implements DumbAware {
    /**
     * Logger tagged through LogThreshold; it reports slow folding passes and recursion that hits
     * the depth cap.
     */
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptCodeFoldingBuilder.class));

    /**
     * Element types whose folds show "{...}" in getLanguagePlaceholderText; ARRAY_LITERAL is
     * absent here because it gets its own "[...]" placeholder.
     */
    private static final List<IElementType> FOLDING_TYPES = new ArrayList<IElementType>(Arrays.asList(
        JavaScriptTypes.OBJECT_LITERAL, JavaScriptTypes.METHOD_DEFINITION,
        JavaScriptTypes.CASE_BLOCK, JavaScriptTypes.BLOCK_STATEMENT, JavaScriptTypes.CLASS_DECLARATION,
        JavaScriptTypes.OBJECT_TYPE, JavaScriptTypes.ENUM_DECLARATION, JavaScriptTypes.NAMESPACE_DECLARATION,
        JavaScriptTypes.MODULE_DECLARATION, JavaScriptTypes.STRUCT_DECLARATION,
        JavaScriptTypes.COMPONENT_FUNCTION_BLOCK, JavaScriptTypes.CLASS_EXPRESSION,
        JavaScriptTypes.ETS_CLASS_DECLARATION
    ));

    /**
     * Equals 7, the length of "import "; an import-run fold starts this far into the first import
     * so the keyword stays visible.
     */
    private static final int IMPORT_LENGTH = "import ".length();

    /**
     * Block types folded over their whole text range; a default collapse state is set only when
     * the block is a function body.
     */
    private static final Set<IElementType> BLOCKS = new HashSet<>(Arrays.asList(
        JavaScriptTypes.BLOCK_STATEMENT, JavaScriptTypes.CASE_BLOCK
    ));

    /**
     * Switch clause types, folded from just after their colon to the end of the clause.
     */
    private static final Set<IElementType> CASE_CLAUSE = new HashSet<>(Arrays.asList(
        JavaScriptTypes.CASE_CLAUSE, JavaScriptTypes.DEFAULT_CLAUSE
    ));

    private static final String SPACE = " ";

    /**
     * Delimiter set for StringTokenizer, where each character is a separator, so runs of CR and LF
     * are skipped and blank lines yield no token.
     */
    private static final String LINE_SEPARATOR = "\n\r";

    /**
     * Regex used with String.split, which, unlike the tokenizer, yields empty strings between
     * "\r\n"; the length check in getCStyleCommentPlaceholder skips those.
     */
    private static final String LINE_SEPARATOR_REG = "[\r\n]";

    private static final String NEW_LINE = "\n";

    private static final char NEW_LINE_CHAR = '\n';

    private static final char STAR_CHAR = '*';

    private static final String DOC_COMMENT_PREFIX = "/**";

    private static final String C_STYLE_COMMENT_PREFIX = "/*";

    private static final String C_STYLE_COMMENT_PREFIX_SPACE = "/* ";

    private static final String COMMENT_POSTFIX = "*/";

    private static final String LINE_COMMENT_PREFIX = "//";

    private static final String ELLIPSIS = "...";

    private static final String EMPTY_DOC_COMMENT = DOC_COMMENT_PREFIX + ELLIPSIS + COMMENT_POSTFIX;

    private static final String EMPTY_C_STYLE_COMMENT = C_STYLE_COMMENT_PREFIX + ELLIPSIS + COMMENT_POSTFIX;

    private static final int SHORT_SINGLE_LINE_COMMENT_MAX_LENGTH = 120;

    /**
     * Maximum number of characters of a block comment line shown in its placeholder.
     */
    private static final int COMMENT_TITLE_MAX_LENGTH = 50;

    /**
     * Matches one doc-comment line, trimming an optional leading slash, stars and whitespace, then
     * trailing whitespace, stars and slash; group 2 is the text left, lazily matched so the
     * trailing decoration is not captured. For " * Returns the sum", group 2 is "Returns the sum".
     */
    private static final Pattern DOC_COMMENT_CONTENT = Pattern.compile("^\\s*/?\\**(\\s*)(.*?)\\s*\\**/?$");

    private static final Pattern DOC_TYPE_COMMENT = Pattern.compile("\\s*@type\\s+(?:((?:[.#~])?"
            + "(?:import\\s*\\((?:'(?:[^\"\\\\]|\\\\.)+'|\"(?:[^\"\\\\]|\\\\.)+\")\\)|"
            + "(?:module:|event:|external:)(?:[^.~#\\s:(){}\\[\\]<>?!='\",|&*@`\\p{C}]+|"
            + "\"(?:[^\"\\\\]|\\\\.)+\"|'(?:[^'\\\\]|\\\\.)+')|[^.~#\\s:(){}\\[\\]<>?!='\",|&*@`\\p{C}]+)"
            + "(?:[.#~](?:module:|event:|external:)?(?:[^.~#\\s:(){}\\[\\]<>?!='\",|&*@`\\p{C}]+|"
            + "\"(?:[^\"\\\\]|\\\\.)+\"|'(?:[^'\\\\]|\\\\.)+'))*(?:[.#~])?)|\\{(.+)}) ");

    /**
     * Read once at class load; in unit-test mode, quick folding passes are still computed.
     */
    private static final boolean IS_UNIT_TEST_MODE = ApplicationManager.getApplication().isUnitTestMode();

    /**
     * Class types folded from their opening brace, so the name and heritage clause stay visible.
     */
    private static final Set<IElementType> CLASS_TYPES = new HashSet<>(Arrays.asList(
        JavaScriptTypes.CLASS_DECLARATION, JavaScriptTypes.CLASS_EXPRESSION,
        JavaScriptTypes.ETS_CLASS_DECLARATION
    ));

    /**
     * Skips other file types, and quick passes outside tests; otherwise folds the whole tree and
     * logs the elapsed time when it exceeds the FOLDING threshold.
     */
    @Override
    protected void buildLanguageFoldRegions(
            @NotNull List<FoldingDescriptor> descriptors,
            @NotNull PsiElement root,
            @NotNull Document document,
            boolean quick) {
        // 关闭计算折叠的quick模式
        if ((quick && !IS_UNIT_TEST_MODE) || !(root instanceof JavaScriptFile)) {
            return;
        }
        long startTime = System.currentTimeMillis();

        collectDescriptorsRecursively(root.getNode(), document, descriptors, 0);

        long duration = System.currentTimeMillis() - startTime;
        if (duration > LogThreshold.FOLDING.getThreshold()) {
            LOG.info(String.format(Locale.ROOT, "Folding took %d ms", duration));
        }
    }

    /**
     * Visits the node, then all of its children, including whitespace and comments. blockDeep is
     * the tree depth, and the walk stops at 1000 levels to bound recursion on deeply nested code.
     * Children are skipped when collectDescriptors returns false.
     */
    protected void collectDescriptorsRecursively(@NotNull ASTNode node, @NotNull Document document,
                                                 @NotNull List<FoldingDescriptor> descriptors, int blockDeep) {
        if (blockDeep > 1000) {
            LOG.warn(String.format(Locale.ROOT, "collect descriptors recursively deep > %s", 1000));
            return;
        }
        if (!collectDescriptors(node, descriptors)) {
            return;
        }
        final ASTNode[] children = node.getChildren(null);
        for (final ASTNode child : children) {
            collectDescriptorsRecursively(child, document, descriptors, blockDeep + 1);
        }
    }

    /**
     * The first matching branch wins, so order matters: a node is tested as a block before it is
     * tested as a comment. The method returns false only for import and line-comment runs, whose
     * members the run logic has already handled. A null collapse value leaves the descriptor's
     * default state unset.
     */
    private boolean collectDescriptors(@NotNull ASTNode node, @NotNull List<FoldingDescriptor> descriptors) {
        final IElementType elementType = node.getElementType();
        if (elementType == JavaScriptTypes.ARRAY_LITERAL) {
            addDescriptorForRange(node, descriptors, node.getTextRange(),
                getCodeFoldingSettings().isCollapseArrayLiterals());
        } else if (elementType == JavaScriptTypes.OBJECT_LITERAL) {
            addDescriptorForRange(node, descriptors, node.getTextRange(),
                getCodeFoldingSettings().isCollapseObjectLiterals());
        } else if (BLOCKS.contains(elementType)) {
            // Non-function blocks and every CASE_BLOCK get null, so the methods-collapse setting
            // applies only to function bodies.
            Boolean isCollapseMethods = isFunctionBlock(node)
                ? getCodeFoldingSettings().isCollapseMethods() : null;
            addDescriptorForRange(node, descriptors, node.getTextRange(), isCollapseMethods);
        } else if (isSpecifiedType(node)) {
            collapseConsequentNodesOfSpecifiedType(node, descriptors);
            return false;
        } else if (CLASS_TYPES.contains(elementType)) {
            addDescriptorForClass(node, descriptors);
        } else if (CASE_CLAUSE.contains(elementType)) {
            addDescriptorForCaseClause(node, descriptors);
        } else if (isDocComment(node)) {
            // A doc comment collapses by default only when the setting is on and the comment is
            // not short.
            boolean collapse = getCodeFoldingSettings().isCollapseDocComments() && !isShortSingleLineComment(node);
            addDescriptorForRange(node, descriptors, node.getTextRange(), getDocCommentPlaceholder(node), collapse);
        } else if (isCStyleComment(node)) {
            // A block comment collapses by default only if it is a file header and not short.
            boolean collapse = isCollapseFileHeaderComment(node) && !isShortSingleLineComment(node);
            addDescriptorForRange(node, descriptors, node.getTextRange(), getCStyleCommentPlaceholder(node), collapse);
        } else {
            LOG.debug("Collect node information recursively");
        }
        return true;
    }

    /**
     * Imports are recognised by their PSI class, line comments by their text.
     */
    private boolean isSpecifiedType(@NotNull ASTNode node) {
        return (node.getPsi() instanceof JavaScriptImportDeclaration) || isLineComment(node);
    }

    /**
     * True only when the node's PSI is a JavaScriptBlockStatement whose direct parent is a
     * JavaScriptFunction; a missing parent leaves the Optional empty and gives false.
     */
    private boolean isFunctionBlock(@NotNull ASTNode node) {
        return Optional.of(node)
                .map(ASTNode::getPsi)
                .filter(psi -> psi instanceof JavaScriptBlockStatement)
                .map(PsiElement::getParent)
                .filter(psi -> psi instanceof JavaScriptFunction)
                .isPresent();
    }

    /**
     * Scans the direct children for the first OPENING_BRACE and folds from that brace to the end
     * of the class; with no brace, no fold is added.
     */
    protected void addDescriptorForClass(@NotNull ASTNode node, @NotNull List<FoldingDescriptor> descriptors) {
        for (PsiElement e = node.getFirstChildNode().getPsi(); e != null; e = e.getNextSibling()) {
            if (e.getNode().getElementType() == JavaScriptTypes.OPENING_BRACE) {
                addDescriptorForRange(node, descriptors,
                        new TextRange(e.getNode().getStartOffset(), node.getTextRange().getEndOffset()));
                break;
            }
        }
    }

    /**
     * The fold starts one character past the colon, so for "default: x();" the label stays visible
     * and " x();" folds. The end > start check drops clauses with nothing after the colon.
     */
    private void addDescriptorForCaseClause(@NotNull ASTNode node, @NotNull List<FoldingDescriptor> descriptors) {
        for (PsiElement e = node.getFirstChildNode().getPsi(); e != null;) {
            IElementType t = e.getNode().getElementType();
            if (t == JavaScriptTypes.COLON) {
                int start = e.getNode().getStartOffset() + 1;
                int end = node.getTextRange().getEndOffset();
                if (end > start) {
                    addDescriptorForRange(node, descriptors, new TextRange(start, end));
                }
                break;
            }
            e = e.getNextSibling();
        }
    }

    /**
     * A header comment must be a direct child of the file with no previous sibling at all, so even
     * leading whitespace disqualifies it.
     */
    private static boolean isCollapseFileHeaderComment(@NotNull ASTNode node) {
        final ASTNode parentNode = node.getTreeParent();
        final PsiElement parent = parentNode != null ? parentNode.getPsi() : null;

        return parent instanceof JavaScriptFile
                && node.getTreePrev() == null
                && node.getPsi() instanceof PsiComment
                && getCodeFoldingSettings().isCollapseFileHeaders();
    }

    private static JavaScriptCodeFoldingSettings getCodeFoldingSettings() {
        return JavaScriptCodeFoldingSettings.getInstance();
    }

    @NotNull
    private static String getDocCommentPlaceholder(@NotNull ASTNode node) {
        String text = node.getText();
        StringTokenizer tok = new StringTokenizer(text, LINE_SEPARATOR);
        String commentTitle = "";
        boolean comment = true;
        while (tok.hasMoreTokens()) {
            ProgressManager.checkCanceled();

            final String token = tok.nextToken();

            final Matcher m = DOC_COMMENT_CONTENT.matcher(token);
            if (m.matches()) {
                final String content = m.group(2);
                if (!StringUtil.isEmpty(content)) {
                    commentTitle = SPACE + content + SPACE;
                    break;
                }
            }
            // Reached for each line without content, so any content found later yields a titled
            // placeholder rather than the type form.
            comment = false;
        }

        if (comment) {
            String res = EMPTY_DOC_COMMENT;
            final Matcher m = DOC_TYPE_COMMENT.matcher(commentTitle);
            // Group 1 (name path) is preferred, and group 2 (braced type) is the fallback; if
            // neither is captured, the bare placeholder is kept.
            if (m.matches()) {
                String s = m.group(1);
                if (StringUtil.isEmpty(s)) {
                    s = m.group(2);
                }
                if (!StringUtil.isEmpty(s)) {
                    res = C_STYLE_COMMENT_PREFIX + s + COMMENT_POSTFIX;
                }
            }
            return res;
        }

        return isShortSingleLineComment(node)
                ? EMPTY_DOC_COMMENT
                : DOC_COMMENT_PREFIX + commentTitle + ELLIPSIS + COMMENT_POSTFIX;
    }

    /**
     * Only LF counts as a line break here, so text that breaks lines with CR alone is treated as
     * single-line.
     */
    private static boolean isShortSingleLineComment(ASTNode node) {
        String text = node.getText();
        if (text.indexOf(NEW_LINE_CHAR) != -1) {
            return false;
        }

        return text.length() < SHORT_SINGLE_LINE_COMMENT_MAX_LENGTH;
    }

    @NotNull
    private static String getCStyleCommentPlaceholder(@NotNull ASTNode node) {
        final ASTNode treePrev = node.getTreePrev();
        final ASTNode treeNext = node.getTreeNext();

        if (isShortSingleLineComment(node)) {
            return EMPTY_C_STYLE_COMMENT;
        }

        // A neighbour that is not whitespace containing LF means code sits on the same line; a
        // missing neighbour (start or end of the parent) is accepted.
        if ((treePrev != null && !isNewLine(treePrev)) || (treeNext != null && !isNewLine(treeNext))) {
            return EMPTY_C_STYLE_COMMENT;
        }

        String text = node.getText();

        if (!text.startsWith(C_STYLE_COMMENT_PREFIX) || !text.endsWith(COMMENT_POSTFIX) || text.length() < 4) {
            return EMPTY_C_STYLE_COMMENT;
        }

        text = text.substring(2, text.length() - 2);
        String[] lines = text.split(LINE_SEPARATOR_REG);
        for (String line : lines) {
            // Trims whitespace and then leading stars, so decoration such as " * " or "****"
            // leaves a string too short to use as a title.
            line = StringUtil.trimLeading(line.trim(), STAR_CHAR);
            if (line.length() < 2) {
                continue;
            }

            if (line.length() > COMMENT_TITLE_MAX_LENGTH) {
                line = line.substring(0, COMMENT_TITLE_MAX_LENGTH);
            }

            return C_STYLE_COMMENT_PREFIX_SPACE + line + ELLIPSIS + COMMENT_POSTFIX;
        }

        return EMPTY_C_STYLE_COMMENT;
    }

    /**
     * True only for whitespace nodes containing LF; despite the parameter name, it is used for
     * both previous and next siblings.
     */
    private static boolean isNewLine(ASTNode treePrev) {
        return (treePrev instanceof PsiWhiteSpace) && treePrev.getText().contains(NEW_LINE);
    }

    /**
     * Adds a descriptor with an explicit placeholder and collapse state, but only for ranges
     * longer than one character.
     */
    private void addDescriptorForRange(@NotNull ASTNode node,
                                       @NotNull List<? super FoldingDescriptor> descriptors,
                                       @NotNull TextRange range,
                                       @NotNull String placeholder,
                                       boolean isDefaultCollapsed) {
        if (range.getLength() > 1) {
            final FoldingDescriptor descriptor = new FoldingDescriptor(node, range, null, placeholder,
                    isDefaultCollapsed, Collections.emptySet());
            descriptor.setCanBeRemovedWhenCollapsed(false);
            descriptors.add(descriptor);
        }
    }

    private static boolean isDocComment(@NotNull ASTNode node) {
        return node.getElementType() == JavaScriptTypes.DOC_COMMENT;
    }

    private static boolean isCStyleComment(@NotNull ASTNode node) {
        if (node.getElementType() != JavaScriptTypes.COMMENT) {
            return false;
        }

        final String comment = node.getText();
        return !comment.startsWith(DOC_COMMENT_PREFIX) && comment.startsWith(C_STYLE_COMMENT_PREFIX);
    }

    /**
     * Custom region marker comments are excluded so CustomFoldingBuilder can fold them as regions
     * instead of merging them into line-comment runs.
     */
    private static boolean isLineComment(@NotNull ASTNode node) {
        if (node.getElementType() != JavaScriptTypes.COMMENT) {
            return false;
        }

        final String comment = node.getText();
        return comment.startsWith(LINE_COMMENT_PREFIX) && !isCustomRegionElement(node.getPsi());
    }

    /**
     * Acts only on the first member of a run and walks its siblings. Each whitespace sibling is
     * followed by a peek at the next sibling; a same-kind node extends the run, and any other
     * non-whitespace node ends it. Line-comment runs also stop at whitespace holding a blank line,
     * while import runs do not. A run of one node adds nothing.
     */
    private static void collapseConsequentNodesOfSpecifiedType(ASTNode node,
                                                               List<FoldingDescriptor> descriptors) {

        if (!isFirstImport(node) && !isFirstLineComment(node)) {
            return;
        }

        PsiElement firstNode = node.getPsi();
        PsiElement lastNode = firstNode;
        PsiElement currentNode = lastNode.getNextSibling();
        while (currentNode != null && !(currentNode instanceof PsiWhiteSpace
                && isLineComment(node) && hasMoreThanOneNewLine((PsiWhiteSpace) currentNode))) {

            if (!(currentNode instanceof PsiWhiteSpace)) {
                break;
            }

            currentNode = currentNode.getNextSibling();
            if (isImportDeclaration(currentNode, node)
                    || isLineComment(currentNode, node)) {
                lastNode = currentNode;
                currentNode = currentNode.getNextSibling();
            }
        }

        if (lastNode.equals(node.getPsi())) {
            return;
        }

        if (node.getElementType() == JavaScriptTypes.IMPORT_DECLARATION) {
            // min guards an import shorter than 7 characters; for three imports on consecutive
            // lines, the fold spans from after the first "import " to the end of the third.
            int diff = Math.min(node.getText().length(), IMPORT_LENGTH);
            addDescriptorForRange(
                node, descriptors,
                new TextRange(node.getStartOffset() + diff,
                    lastNode.getTextOffset() + lastNode.getTextLength()),
                getCodeFoldingSettings().isCollapseImports()
            );
        } else if (isLineComment(node)) {
            // A line-comment run folds from its very start and is shown as "//..." by
            // getLanguagePlaceholderText.
            addDescriptorForRange(node, descriptors, new TextRange(
                node.getStartOffset(),
                lastNode.getTextOffset() + lastNode.getTextLength()));
        }
    }

    /**
     * True only when the run being built is an import run and the sibling is also an import; a
     * null sibling ends the run.
     */
    private static boolean isImportDeclaration(PsiElement currentNode, @NotNull ASTNode node) {
        return currentNode != null
                && node.getElementType() == JavaScriptTypes.IMPORT_DECLARATION
                && currentNode.getNode().getElementType() == node.getElementType();
    }

    /**
     * Requires both the run's first node and the sibling to be line comments, so a line comment
     * never joins an import run.
     */
    private static boolean isLineComment(PsiElement currentNode, @NotNull ASTNode node) {
        return currentNode != null && isLineComment(node) && isLineComment(currentNode.getNode());
    }

    /**
     * Counts LF characters by comparing lengths before and after removing them; "\n\n" gives 2,
     * meaning a blank line separates the neighbours.
     */
    private static boolean hasMoreThanOneNewLine(@NotNull PsiWhiteSpace node) {
        String text = node.getText();
        return text.length() - text.replace(NEW_LINE, "").length() > 1;
    }

    /**
     * Skipping whitespace, the node starts a run when its nearest earlier sibling is not an import
     * or when it has no earlier sibling; a comment between imports therefore starts a new run.
     */
    private static boolean isFirstImport(@NotNull ASTNode node) {
        if (!(node.getPsi() instanceof JavaScriptImportDeclaration)) {
            return false;
        }

        for (ASTNode prev = node.getTreePrev(); prev != null; prev = prev.getTreePrev()) {
            if (prev.getPsi() instanceof PsiWhiteSpace) {
                continue;
            }

            return prev.getElementType() != JavaScriptTypes.IMPORT_DECLARATION;
        }

        return true;
    }

    /**
     * A line comment starts a run when a blank line precedes it, when its previous non-whitespace
     * sibling is not a line comment, or when it has no previous sibling.
     */
    private static boolean isFirstLineComment(@NotNull ASTNode node) {
        if (!isLineComment(node)) {
            return false;
        }

        for (ASTNode prev = node.getTreePrev(); prev != null; prev = prev.getTreePrev()) {
            if (prev.getPsi() instanceof PsiWhiteSpace) {
                if (hasMoreThanOneNewLine((PsiWhiteSpace) prev.getPsi())) {
                    return true;
                }

                continue;
            }

            return !isLineComment(prev);
        }

        return true;
    }

    /**
     * Adds a descriptor that has no collapse preference of its own.
     */
    static void addDescriptorForRange(ASTNode node, List<FoldingDescriptor> descriptors, TextRange range) {
        addDescriptorForRange(node, descriptors, range, null);
    }

    /**
     * Ranges of zero or one character are dropped. The placeholder is left null, so
     * getLanguagePlaceholderText supplies it.
     */
    static void addDescriptorForRange(ASTNode node, List<FoldingDescriptor> descriptors, TextRange range,
                                      Boolean collapsedByDefault) {
        if (range.getLength() > 1) {
            descriptors.add(new FoldingDescriptor(node, range, null,
                    Collections.emptySet(), false, null, collapsedByDefault));
        }
    }

    /**
     * FOLDING_TYPES is checked first, so class and block folds show "{...}", arrays show "[...]",
     * import runs show "..." after the visible keyword, and line-comment runs show "//...". Case
     * clauses and anything else fall through to "...".
     */
    @Nullable
    protected String getLanguagePlaceholderText(@NotNull ASTNode node, @NotNull TextRange range) {
        final IElementType elementType = node.getElementType();

        if (FOLDING_TYPES.contains(elementType)) {
            return "{...}";
        } else if (elementType == JavaScriptTypes.ARRAY_LITERAL) {
            return "[...]";
        } else if (node.getPsi() instanceof JavaScriptImportDeclaration) {
            return ELLIPSIS;
        } else if (isLineComment(node)) {
            return LINE_COMMENT_PREFIX + ELLIPSIS;
        } else {
            return ELLIPSIS;
        }
    }

    /**
     * Always false: default collapse state is never taken from this method but only from the
     * values stored on descriptors.
     */
    @Override
    protected boolean isRegionCollapsedByDefault(@NotNull ASTNode node) {
        return false;
    }
}
