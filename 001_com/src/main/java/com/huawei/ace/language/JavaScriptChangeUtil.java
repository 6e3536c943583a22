/*
 * Builds PSI nodes for JavaScript expressions and statements by parsing text in a throwaway file
 * named "dummy." plus the language's extension. Expression text is wrapped as "{\n(" + text +
 * ")\n}" so that it parses as a block holding one parenthesized expression statement, and the
 * inner expression's node is taken out of it. When the context sits inside a function whose first
 * child is the async keyword, the text goes into the body of "async function dummy() {...}"
 * instead, and the first element after that body's opening brace is used. The context-based entry
 * points take project, language and async flag from the element, and failures come back as null
 * with a log entry.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptParenthesizedExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ArkUI文件工具类
 */
public class JavaScriptChangeUtil {
    /**
     * The logger's tag comes from LogThreshold.getTag for this class rather than from the plain
     * class name.
     */
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptChangeUtil.class));

    // internal
    private static final String NEW_LINE = "\n";
    /**
     * The prefix and the suffix below surround the text with a block and parentheses, which puts
     * it in expression position. For example, "{a: 1}" becomes "{\n({a: 1})\n}", so it reads as an
     * object literal and not as a nested block.
     */
    private static final String LB_NL_LP = "{" + NEW_LINE + "(";
    private static final String RP_NL_RB = ")" + NEW_LINE + "}";
    /**
     * createTreeFromTextImpl checks text against this prefix to spot a function declaration
     * written without a name.
     */
    private static final String FUNCTION = "function";

    /**
     * Returns true only for a non-null context whose nearest JavaScriptFunction, counting the
     * context itself, starts with the async token. Elements outside any function give false.
     */
    private static boolean isAsyncContext(final @Nullable PsiElement context) {
        return context != null
            && isAsyncFunction(PsiTreeUtil.getNonStrictParentOfType(context, JavaScriptFunction.class));
    }

    /**
     * Looks only at the function's first child token. A null function, or a missing child or node,
     * yields false instead of throwing.
     */
    private static boolean isAsyncFunction(final JavaScriptFunction function) {
        return Optional.ofNullable(function)
            .map(PsiElement::getFirstChild)
            .map(PsiElement::getNode)
            .map(node -> node.getElementType().equals(JavaScriptTypes.ASYNC))
            .orElse(false);
    }

    /**
     * 创建新的节点
     *
     * @param newExpressionText 新节点文本
     * @param context           上下文对象
     * @return 新增节点
     */
    @Nullable
    public static ASTNode createExpressionWithContext(final @NonNls String newExpressionText,
        final @NotNull PsiElement context) {
        // A null context throws IllegalArgumentException here, before getProject is called on it.
        if (context == null) {
            $$$reportNull$$$0(0);
        }
        // Taking project, language and async flag from the context makes the new node parse under
        // the same rules as the code around it.
        return createExpressionFromText(context.getProject(), newExpressionText, context.getLanguage(),
            isAsyncContext(context));
    }

    /**
     * 创建新的节点
     *
     * @param project          project工程
     * @param newExpressionText 新表达式文本
     * @param language         语言支持
     * @param isAsyncContext   是否为异步上下文
     * @return 新增节点
     */
    @Nullable
    public static ASTNode createExpressionFromText(final Project project,
        final @NonNls String newExpressionText, final @NotNull Language language, final boolean isAsyncContext) {
        if (language == null) {
            $$$reportNull$$$0(1);
        }
        ASTNode newChild = createExpressionInternal(project, newExpressionText, language, isAsyncContext);
        // A failed parse is logged as an error naming the language, but the null is still returned
        // to the caller.
        if (newChild == null) {
            LOG.error("Wasn't parsed as expression in " + language);
        }

        return newChild;
    }

    /**
     * Wraps, parses, checks for a block, takes its first item, and unwraps the parentheses.
     * Example: "a + b" becomes "{\n(a + b)\n}". The block's first item is an expression statement
     * whose first child is "(a + b)", and the node of the inner a + b is returned.
     */
    private static ASTNode createExpressionInternal(Project project, final @NotNull String newExpressionText,
        final @NotNull Language language, final boolean isAsyncContext) {
        if (newExpressionText == null) {
            $$$reportNull$$$0(2);
        }
        if (language == null) {
            $$$reportNull$$$0(3);
        }
        // 创建会只有一条表达式的区块文本
        String text = LB_NL_LP + newExpressionText + RP_NL_RB;
        // In async mode, the element returned is the first one inside the dummy async function
        // body. It must therefore still be this wrapper block to pass the check below.
        PsiElement dummyChild = createTreeFromText(project, text, language, isAsyncContext);
        // Any other parse result is logged as a warning with the quoted text and language, and
        // gives null.
        if (!(dummyChild instanceof JavaScriptBlockStatement)) {
            LOG.warn(String.format(Locale.ROOT, "%s was not parsed as BlockStatement in %s", ('"' + text + '"'),
                language));
            return null;
        }
        // 得到块内元素并提取其中的表达式
        List<PsiElement> elements = JavaScriptPsiUtil.getBlockStatementItems(((JavaScriptBlockStatement) dummyChild));
        // An empty block gives null here, which then takes the error branch below.
        PsiElement statement = elements.size() > 0 ? elements.get(0) : null;
        if (!(statement instanceof JavaScriptExpressionStatement)) {
            LOG.error("Unexpected expression parse in " + language);
            return null;
        }
        PsiElement expr = statement.getFirstChild();
        // Removes the wrapper parentheses so that the caller receives the expression itself, not
        // "(expr)".
        if (expr instanceof JavaScriptParenthesizedExpression) {
            expr = ((JavaScriptParenthesizedExpression) expr).getExpression();
        }

        // expr is null when the statement has no children or the parentheses enclose nothing. The
        // caller then gets null.
        return expr == null ? null : expr.getNode();
    }

    private static PsiElement createTreeFromText(@NotNull Project proj, final @NonNls String newElementText,
        final @NotNull Language language, final boolean isAsyncContext) {
        if (proj == null) {
            $$$reportNull$$$0(4);
        }
        if (language == null) {
            $$$reportNull$$$0(5);
        }
        // The async wrapper puts a newline before its closing brace. Without it, text ending in a
        // line comment such as "x // note" would comment out the "}".
        return isAsyncContext
            ? createTreeForStatementInsideFunction(proj, "async function dummy() {" + newElementText + NEW_LINE + "}",
            language)
            : createTreeFromTextImpl(proj, newElementText, language);
    }

    @Nullable
    private static PsiElement createTreeFromTextImpl(@NotNull Project proj, final @NonNls String newElementText,
        final @NotNull Language language) {
        if (proj == null) {
            $$$reportNull$$$0(6);
        }
        if (language == null) {
            $$$reportNull$$$0(7);
        }
        // Without the async wrapper, the file's first child is the parsed element.
        PsiFile dummyFile = createFileFromText(proj, newElementText, language);
        if (dummyFile == null) {
            return null;
        }
        PsiElement firstChild = dummyFile.getFirstChild();
        // A function declaration without a name, such as "function (x) {}", is parsed a second
        // time with a name inserted: "function dummy (x) {}". The first child of that second file
        // is returned instead.
        if (JavaScriptPsiUtil.isElementType(firstChild, JavaScriptTypes.FUNCTION)
            && newElementText.startsWith(FUNCTION)) {
            String functionName = "function dummy" + newElementText.substring(FUNCTION.length());
            dummyFile = createFileFromText(proj, functionName, language);
            if (dummyFile == null) {
                return null;
            }
            return dummyFile.getFirstChild();
        }

        return firstChild;
    }

    @Nullable
    private static PsiElement createTreeForStatementInsideFunction(@NotNull Project proj,
        final @NonNls String newElementText, final @NotNull Language language) {
        if (proj == null) {
            $$$reportNull$$$0(8);
        }
        if (language == null) {
            $$$reportNull$$$0(9);
        }
        PsiFile dummyFile = createFileFromText(proj, newElementText, language);
        if (dummyFile == null) {
            return null;
        }

        PsiElement child = dummyFile.getFirstChild();
        // When the wrapper function is parsed inside an expression statement, the function is
        // looked up among that statement's children.
        if (child instanceof JavaScriptExpressionStatement) {
            child = PsiTreeUtil.getChildOfType(child, JavaScriptFunction.class);
        }
        if (!(child instanceof JavaScriptFunction)) {
            return null;
        }
        JavaScriptFunction pr = (JavaScriptFunction) child;
        JavaScriptBlockStatement blockstat = PsiTreeUtil.getChildOfType(pr,
            JavaScriptBlockStatement.class);
        if (blockstat == null) {
            return null;
        }

        // The block's first child is taken to be the opening brace. Because the wrapper puts
        // nothing after "{", its next sibling is the first element of the caller's text, unless
        // that text starts with whitespace or a comment.
        return blockstat.getFirstChild().getNextSibling();
    }

    /**
     * Creates a file named "dummy." plus the extension, such as "dummy.js", with the event system
     * disabled and marked as a copy. The text is parsed with the given language.
     */
    @Nullable
    public static PsiFile createFileFromText(@NotNull Project proj, final @NonNls String newElementText,
        final @NotNull Language language) {
        if (proj == null) {
            $$$reportNull$$$0(10);
        }
        if (language == null) {
            $$$reportNull$$$0(11);
        }
        String ext = getDefaultExtension(language);

        return PsiFileFactory.getInstance(proj).createFileFromText("dummy." + ext, language, newElementText,
            false, true);
    }

    /**
     * Uses the language's associated file type when there is one. Otherwise it falls back to
     * JavaScriptFileType's "js".
     */
    public static String getDefaultExtension(final @NotNull Language language) {
        if (language == null) {
            $$$reportNull$$$0(12);
        }
        LanguageFileType languageFileType = language.getAssociatedFileType();
        if (languageFileType == null) {
            return JavaScriptFileType.INSTANCE.getDefaultExtension();
        }

        return languageFileType.getDefaultExtension();
    }

    /**
     * 创建新的节点语句
     *
     * @param newElementText 新节点语句文本
     * @param context        上下文对象
     * @return 新增节点
     */
    @Nullable
    public static ASTNode createStatementFromTextWithContext(final @NonNls String newElementText,
        final @NotNull PsiElement context) {
        if (context == null) {
            $$$reportNull$$$0(13);
        }
        // Same derivation as createExpressionWithContext, but it produces a whole statement and
        // does no expression unwrapping.
        return createStatementFromText(context.getProject(), newElementText, context.getLanguage(),
            isAsyncContext(context));
    }

    /**
     * 创建新的节点语句
     *
     * @param proj             project工程
     * @param newElementText   新表达式文本
     * @param language         语言支持
     * @param isAsyncContext   是否为异步上下文
     * @return 新增节点
     */
    @Nullable
    public static ASTNode createStatementFromText(@NotNull Project proj, final @NonNls String newElementText,
        final @NotNull Language language, final boolean isAsyncContext) {
        if (proj == null) {
            $$$reportNull$$$0(14);
        }
        if (language == null) {
            $$$reportNull$$$0(15);
        }
        // The raw text is parsed without the block-and-parentheses wrapping used for expressions.
        // In async mode it is still placed inside the async function wrapper.
        PsiElement treeFromText = createTreeFromText(proj, newElementText, language, isAsyncContext);

        // Only an element that JavaScriptPsiUtil.isSourceElement accepts is returned as a node.
        // Anything else, including a null tree, gives null without logging.
        return JavaScriptPsiUtil.isSourceElement(treeFromText) ? treeFromText.getNode() : null;
    }

    /**
     * The number selects a parameter name and a method name, then this throws
     * IllegalArgumentException. For example, 10 gives 'project' in createFileFromText. Both 0 and
     * 13 give 'context', with the methods createExpressionWithContext and
     * createStatementFromTextWithContext respectively.
     */
    private static void $$$reportNull$$$0(int n) {
        Object[] objects = new Object[3];
        switch (n) {
            case 0:
            default:
                objects[0] = "context";
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 12:
            case 15:
                objects[0] = "language";
                break;
            case 2:
                objects[0] = "sourceText";
                break;
            case 4:
            case 6:
            case 8:
            case 10:
            case 14:
                objects[0] = "project";
                break;
        }
        objects[1] = "com/huawei/ace/language/JavaScriptChangeUtil";
        switch (n) {
            case 1:
                objects[2] = "createExpressionFromText";
                break;
            case 2:
            case 3:
                objects[2] = "createExpressionInternal";
                break;
            case 4:
            case 5:
                objects[2] = "createTreeFromText";
                break;
            case 6:
            case 7:
                objects[2] = "createTreeFromTextImpl";
                break;
            case 8:
            case 9:
                objects[2] = "createTreeForStatementInsideFunction";
                break;
            case 10:
            case 11:
                objects[2] = "createFileFromText";
                break;
            case 12:
                objects[2] = "getDefaultExtension";
                break;
            case 13:
                objects[2] = "createStatementFromTextWithContext";
                break;
            case 14:
            case 15:
                objects[2] = "createStatementFromText";
                break;
            default:
                objects[2] = "createExpressionWithContext";
                break;
        }
        String str = "Argument for @NotNull parameter '%s' of %s.%s must not be null";

        throw new IllegalArgumentException(String.format(str, objects));
    }
}
