/*
 * Decides, from the PSI tree of a JavaScript/ArkTS file, whether a live template may be offered at
 * the caret. getContextElement picks the element at the template start offset and falls back one
 * character left when that lands on whitespace, a parenthesis or nothing. The other checks then
 * walk parent chains from that element. getParentOfTopParentWithSameRange is the shared climb: its
 * result drives the file-level check and the block-statement lookup used for struct build methods
 * and decorated functions or methods. Shared state is only static tables filled at class load, the
 * map in the static block included.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptClassElementName;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptDecorator;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptField;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.lang.JavaScriptPsiCreator;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.language.psi.query.JavaScriptStatement;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 模板提示的通用处理函数
 */
public class TemplateContextUtils {
    /**
     * Decorator names that allow UI snippets inside a function body; "Extend" appears here but not
     * in the method set, so it only counts on functions.
     */
    private static final Set<String> UI_DECORATOR_SET_OF_FUNCTION = Set.of("Builder", "Extend", "Styles");
    /**
     * Decorator names accepted on methods declared directly in a struct.
     */
    private static final Set<String> UI_DECORATOR_SET_OF_METHOD = Set.of("Builder", "Styles");
    /**
     * Statement-starting keywords: when the caret token is one of these and its parent starts at
     * the same offset, the range climb starts from that parent, so an `if` token is measured as
     * its whole statement.
     */
    private static final TokenSet TEMPLATES_PREFIX_KEYWORDS = TokenSet.create(
            JavaScriptTypes.DO, JavaScriptTypes.IF, JavaScriptTypes.WHILE, JavaScriptTypes.SWITCH,
            JavaScriptTypes.FOR, JavaScriptTypes.IMPORT, JavaScriptTypes.FUNCTION);

    /**
     * Tokens that say nothing about the template position; getContextElement retries one character
     * to the left when it finds one of these.
     */
    private static final TokenSet INVALID_CONTEXT_ELEMENT_TYPES = TokenSet.create(
            TokenType.WHITE_SPACE, JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.CLOSE_PARENTHESIS);

    private static final String BUILD = "build";
    /**
     * Pairs a PSI class with its element type; filled once in the static block below and read only
     * by isInvalidElement, where any matching entry rejects the position, so iteration order does
     * not matter.
     */
    private static final Map<Class<? extends PsiElement>, IElementType> STATEMENT_INVALID_TYPES = new HashMap<>();
    /**
     * Function kinds whose decorators are read as direct JavaScriptEtsDecorator children of the
     * function node.
     */
    private static final Class<?>[] FUNCTIONS_CAN_ADD_DECORATOR = {
            JavaScriptFunctionDeclaration.class,
            JavaScriptFunctionXDeclaration.class,
            JavaScriptAsyncFunctionDeclaration.class,
            JavaScriptAsyncGeneratorDeclaration.class,
    };

    /**
     * Method kinds whose decorators are read from the sibling just before the class member, not
     * from the method node itself.
     */
    private static final Class<?>[] METHODS_CAN_ADD_DECORATOR = {
            JavaScriptMethodDefinition.class,
            JavaScriptAsyncMethod.class,
    };

    static {
        STATEMENT_INVALID_TYPES.put(JavaScriptParameterList.class, JavaScriptTypes.PARAMETER_LIST);
        STATEMENT_INVALID_TYPES.put(JavaScriptCallExpression.class, JavaScriptTypes.CALL_EXPRESSION);
        STATEMENT_INVALID_TYPES.put(JavaScriptMemberExpression.class, JavaScriptTypes.MEMBER_EXPRESSION);
        STATEMENT_INVALID_TYPES.put(JavaScriptVariableDeclaration.class, JavaScriptTypes.VARIABLE_DECLARATION);
    }

    /**
     * Only static helpers; no instances.
     */
    private TemplateContextUtils() { }

    /**
     * 去除this.pro形式的调用和函数名
     * @param currElement 当前所在的元素
     * @return 当前是否在函数和方法里
     */
    public static boolean isInFunctionOrMethod(@NotNull PsiElement currElement) {
        // 异常检测
        if (currElement.getText() == null || currElement.getText().length() < 1) {
            return false;
        }

        // Re-resolves the leaf at the same offset in the original file, so the checks below run on
        // the original file's tree, not on a copy.
        PsiElement element = Optional.of(currElement)
                .map(PsiElement::getContainingFile)
                .map(PsiFile::getOriginalFile)
                .map(file -> file.findElementAt(currElement.getTextOffset()))
                .orElse(null);
        // The grandparent's text is used to look at the character just before the element, which
        // assumes the element ends where its grandparent ends.
        String parentText = Optional.ofNullable(element)
                .map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .map(PsiElement::getText)
                .orElse(null);
        // 过滤在this.pro和   function中的格式
        if (parentText == null) {
            return false;
        }
        // Example: grandparent text "this.pro" (length 8) and element "pro" (length 3) give preIdx
        // 4, which is '.', so member accesses are rejected.
        int preIdx = parentText.length() - element.getText().length() - 1;
        if (preIdx >= 0 && parentText.charAt(preIdx) == '.') {
            return false;
        }
        // Accepts only a leaf inside some function that is neither the function's name nor a
        // direct child of the function node (such as its keyword).
        return !isFunctionName(element) &&
                PsiTreeUtil.getParentOfType(element, JavaScriptFunction.class) != null &&
                !(element.getParent() instanceof JavaScriptFunction);
    }

    /**
     * 判断当前元素直接上级父节点是否是函数名
     * @param sourceElement 元素
     * @return 是否是函数名
     */
    public static boolean isFunctionName(@NotNull PsiElement sourceElement) {
        // True only for leaf → JavaScriptIdentifierName → JavaScriptFunction, i.e. the name in a
        // function header.
        return Optional.of(sourceElement)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptIdentifierName)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptFunction)
                .isPresent();
    }

    /**
     * 判断是否可以添加语句模板，不能位于字符串、注释或无效位置中
     * 例如：for, if, while 等
     * @param element 元素
     * @return true, 可以添加语句模板
     */
    public static boolean canBeStatementTemplates(@NotNull PsiElement element) {
        // All three checks must pass; each one only rejects, so their order affects cost but not
        // the result.
        return !isInStringOrComment(element) &&
                !isInvalidElement(element) &&
                !isStatementExpression(element);
    }

    private static boolean isInStringOrComment(@NotNull PsiElement element) {
        // Non-strict, so an element that is itself a string literal or comment also counts.
        return PsiTreeUtil.getNonStrictParentOfType(element, JavaScriptStringLiteral.class, PsiComment.class) != null;
    }

    private static boolean isInvalidElement(@NotNull PsiElement element) {
        // Any single matching entry is enough to reject the position.
        for (Map.Entry<Class<? extends PsiElement>, IElementType> elementEntry: STATEMENT_INVALID_TYPES.entrySet()) {
            if (isInvalidElement(element, elementEntry.getKey(), elementEntry.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no ancestor of the given class the position is fine; otherwise the walk decides whether
     * that ancestor lies inside or outside the nearest block.
     */
    private static boolean isInvalidElement(
            @NotNull PsiElement element, @NotNull Class<? extends PsiElement> elementClass, @NotNull IElementType elementType) {
        if (PsiTreeUtil.getNonStrictParentOfType(element, elementClass) == null) {
            return false;
        }
        // Walks upward: a BLOCK_STATEMENT met first means the offending construct encloses a whole
        // block (e.g. a callback body passed as an argument), so statements are allowed; meeting
        // the matching type first, e.g. caret inside `foo(|)`, rejects.
        for (PsiElement parentElement = element.getParent(); parentElement != null; parentElement = parentElement.getParent()) {
            final ASTNode node = parentElement.getNode();
            final IElementType parentElementType = node != null ? node.getElementType() : null;
            if (parentElementType == JavaScriptTypes.BLOCK_STATEMENT) {
                return false;
            }
            if (parentElementType == elementType) {
                return true;
            }
        }
        return true;
    }

    /**
     * Finds the nearest statement (the element itself included) and the first block inside it; the
     * position is rejected only when such a block exists and the element is not one of that
     * block's direct children. With no statement or no block the result is false.
     */
    private static boolean isStatementExpression(@NotNull PsiElement element) {
        final PsiElement statementElement = PsiTreeUtil.getNonStrictParentOfType(element, JavaScriptStatement.class);
        final PsiElement blockElement = statementElement != null ?
                PsiTreeUtil.findChildOfType(statementElement, JavaScriptBlockStatement.class) : null;
        final List<PsiElement> elementsInRange =
                blockElement != null ? PsiTreeUtil.getElementsOfRange(blockElement.getFirstChild(), blockElement.getLastChild()) : null;
        return (elementsInRange != null) && !elementsInRange.contains(element);
    }

    /**
     * 判断此样式模板是否在文件的最外层
     * @param sourceElement 当前所在的光标元素
     * @return 是否是最外层
     */
    public static boolean isLetterJustUnderFile(@Nullable PsiElement sourceElement) {
        // True only when the range climb ends at the file node, i.e. the word stands at the top
        // level of the file.
        return Optional.ofNullable(sourceElement)
                .map(TemplateContextUtils::getParentOfTopParentWithSameRange)
                .filter(element -> element instanceof JavaScriptFile)
                .isPresent();
    }

    /**
     * 向上取出范围相等的一个父辈
     * @param sourceElement 当前的当前所在的光标元素
     * @return 范围相等的一个父辈
     */
    @Nullable
    public static PsiElement getParentOfTopParentWithSameRange(@NotNull PsiElement sourceElement) {
        // Only identifier or keyword leaves take part; any other token gives null.
        if (!isIdentifierOrKeyword(sourceElement)) {
            return null;
        }

        PsiElement element = sourceElement;
        // Leaves with no AST node are excluded by the check above, so getNode is not null here.
        if (TEMPLATES_PREFIX_KEYWORDS.contains(element.getNode().getElementType())) {
            final PsiElement parentElement = element.getParent();
            if (parentElement != null && (parentElement.getTextOffset() == element.getTextOffset())) {
                element = parentElement;
            }
        }

        PsiElement parent = element.getParent();
        // Climbs while ancestors cover exactly the same text; the file is returned as soon as it
        // is reached. Otherwise the first wider ancestor is returned, or null at the root.
        // Example: a lone `Row` line in a build body goes identifier → expression → statement, all
        // the same range, then stops at the enclosing block.
        while (parent != null && parent.getTextRange().equals(element.getTextRange())) {
            if (parent instanceof JavaScriptFile) {
                return parent;
            }
            parent = parent.getParent();
        }

        return parent;
    }

    private static boolean isIdentifierOrKeyword(@NotNull PsiElement element) {
        return Optional.of(element)
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(type -> JavaScriptTypes.IDENTIFIER.equals(type) || JavaScriptPsiCreator.KEYWORDS.contains(type))
                .isPresent();
    }

    /**
     * 获取当前元素为ArkTS组件情况
     * @param sourceElement 所在的元素
     * @return 是ArkTS组件的boolean类型开关
     */
    public static boolean canBeArkTSComponentInBuildMethodOfStruct(@Nullable PsiElement sourceElement) {
        // Only .ets files qualify; the null case is delegated to AcePsiFileUtil.
        if (!AcePsiFileUtil.isInEtsFile(sourceElement)) {
            return false;
        }
        // Resolves the body block, skipping nested component blocks, before checking that it
        // belongs to a struct's build method.
        final JavaScriptBlockStatement blockStatement = getBlockStatementOfFunctionOrMethod(sourceElement);
        if (blockStatement == null) {
            return false;
        }
        return isBlockStatementOfBuildMethodOfStruct(blockStatement);
    }

    /**
     * 只能用在样式方法/函数和build下组件语法
     * @param sourceElement 所在的元素
     * @return 是函数|方法|build方法组件
     */
    public static boolean canBeArkTSUiDemo(@Nullable PsiElement sourceElement) {
        if (!AcePsiFileUtil.isInEtsFile(sourceElement)) {
            return false;
        }
        // Build-method bodies are tried first; otherwise the default UI decorator sets decide for
        // functions and methods.
        return canBeArkTSComponentInBuildMethodOfStruct(sourceElement) || canBeArkTSUiDemoInFunctionOrMethodWithDecorators(
                sourceElement, UI_DECORATOR_SET_OF_FUNCTION, UI_DECORATOR_SET_OF_METHOD);
    }

    /**
     * 判断是否可以指定的函数|方法体使用模板补全
     * @param sourceElement 所在的元素
     * @param decoratorsOfFunction 检查函数方法的修饰符
     * @param decoratorsOfMethod 检查定义的方法的修饰符
     * @return 是否在对应的函数|方法体
     */
    public static boolean canBeArkTSUiDemoInFunctionOrMethodWithDecorators(@Nullable PsiElement sourceElement,
                                                                           @NotNull Set<String> decoratorsOfFunction,
                                                                           @NotNull Set<String> decoratorsOfMethod) {
        // Null input or a position not directly in a block yields null here and so false.
        final JavaScriptBlockStatement blockStatement = getBlockStatementOfFunctionOrMethod(sourceElement);
        if (blockStatement == null) {
            return false;
        }
        return isBlockStatementOfFunctionOrMethodWithDecorator(blockStatement, decoratorsOfFunction, decoratorsOfMethod);
    }

    @Nullable
    private static JavaScriptBlockStatement getBlockStatementOfFunctionOrMethod(@Nullable PsiElement sourceElement) {
        if (sourceElement == null) {
            return null;
        }
        // The caret word must sit directly in a block after the same-range climb, not inside a
        // larger expression.
        JavaScriptBlockStatement blockStatement = getParentBlockStatementOfIdentifier(sourceElement);
        if (blockStatement == null) {
            return null;
        }
        // While the block is the body of a component statement, moves out to the block holding
        // that component; if the component is not directly in a block the position is dropped.
        // Nested UI component bodies thus resolve to the outer function or method body.
        while (blockStatement.getParent() instanceof JavaScriptComponentStatement) {
            PsiElement parent = blockStatement.getParent().getParent();
            if (!(parent instanceof JavaScriptBlockStatement)) {
                return null;
            }
            blockStatement = (JavaScriptBlockStatement) parent;
        }

        return blockStatement;
    }

    /**
     * 获取某个标识符所以在块语句体
     * @param sourceElement 标识符
     * @return 块语句体
     */
    @Nullable
    private static JavaScriptBlockStatement getParentBlockStatementOfIdentifier(@NotNull PsiElement sourceElement) {
        // tryCast yields null for a non-block ancestor, which Optional.map turns into empty.
        return Optional.of(sourceElement)
                .map(TemplateContextUtils::getParentOfTopParentWithSameRange)
                .map(element -> ObjectUtils.tryCast(element, JavaScriptBlockStatement.class))
                .orElse(null);
    }

    /**
     * 判断块语句是位于build方法体下的
     * @param blockStatement 块语句
     * @return 是否build方法体下的
     */
    public static boolean isBlockStatementOfBuildMethodOfStruct(@NotNull JavaScriptBlockStatement blockStatement) {
        // Requires the chain block → method definition named build → class element → struct
        // declaration, each as the direct parent.
        return Optional.of(blockStatement)
                .map(PsiElement::getParent)
                .map(element -> ObjectUtils.tryCast(element, JavaScriptMethodDefinition.class))
                .filter(TemplateContextUtils::isBuildMethod)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptClassElement)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptStructDeclaration)
                .isPresent();
    }

    private static boolean isBlockStatementOfFunctionOrMethodWithDecorator(@NotNull JavaScriptBlockStatement blockStatement,
                                                                           @NotNull Set<String> decoratorsOfFunction,
                                                                           @NotNull Set<String> decoratorsOfMethod) {
        // The block must be the direct body of a function-like node; otherwise function is null
        // and neither kind check below matches.
        final PsiElement function = Optional.of(blockStatement)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptFunction)
                .orElse(null);
        if (PsiTreeUtil.instanceOf(function, FUNCTIONS_CAN_ADD_DECORATOR)) {
            // getChildrenOfType returns null when there are no decorators, so an empty array
            // stands in and anyMatch gives false.
            return Arrays.stream(Optional.ofNullable(
                            PsiTreeUtil.getChildrenOfType(function, JavaScriptEtsDecorator.class))
                    .orElse(new JavaScriptEtsDecorator[0]))
                    .anyMatch(element -> isInDecorators(element, decoratorsOfFunction));
        }

        if (PsiTreeUtil.instanceOf(function, METHODS_CAN_ADD_DECORATOR)) {
            // An async method is wrapped by another node, so its parent is the member checked
            // against the struct. Decorators are taken from the nearest preceding sibling that is
            // not whitespace or a comment.
            return Arrays.stream(Optional.of(function)
                            .map(element -> element instanceof JavaScriptAsyncMethod ? element.getParent() : element)
                            .filter(TemplateContextUtils::isMethodOfStruct)
                            .map(PsiTreeUtil::skipWhitespacesAndCommentsBackward)
                            .map(element -> PsiTreeUtil.getChildrenOfType(element, JavaScriptDecorator.class))
                            .orElse(new JavaScriptDecorator[0]))
                    .anyMatch(element -> isInDecorators(element, decoratorsOfMethod));
        }
        return false;
    }

    private static boolean isInDecorators(@Nullable PsiElement decorator, @NotNull Set<String> decorators) {
        // Compares the decorator's identifier text, with surrounding quotes removed, against the
        // allowed names; a decorator without an identifier child never matches.
        return Optional.ofNullable(decorator)
                .map(element -> PsiTreeUtil.getChildOfType(element, JavaScriptIdentifierName.class))
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .filter(decorators::contains)
                .isPresent();
    }

    /**
     * Unquoting lets a quoted method name such as "build" match as well as the bare name.
     */
    private static boolean isBuildMethod(@NotNull JavaScriptMethodDefinition methodDefinition) {
        return Optional.of(methodDefinition)
                .map(element -> PsiTreeUtil.getChildOfType(element, JavaScriptIdentifierName.class))
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .filter(name -> BUILD.equals(name))
                .isPresent();
    }

    /**
     * 获取上下文的元素
     * @param templateActionContext 模板上下文对象
     * @return 上下文元素|找不到空
     */
    @Nullable
    public static PsiElement getContextElement(@NotNull TemplateActionContext templateActionContext) {
        // Uses the original file so offsets match the user's document rather than a completion
        // copy.
        PsiFile file = templateActionContext.getFile().getOriginalFile();
        int startOffset = templateActionContext.getStartOffset();
        PsiElement element = file.findElementAt(startOffset);
        // Example: at the end of a file findElementAt returns null, so the token one character
        // back is used; at offset 0 there is no fallback and null or the invalid token is
        // returned.
        if (isInvalidContextElement(element) && startOffset > 0) {
            return file.findElementAt(startOffset - 1);
        }
        return element;
    }

    private static boolean isInvalidContextElement(@Nullable PsiElement sourceElement) {
        // A missing element counts as invalid so that getContextElement retries one character to
        // the left.
        if (sourceElement == null) {
            return true;
        }

        return Optional.of(sourceElement)
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(INVALID_CONTEXT_ELEMENT_TYPES::contains)
                .isPresent();
    }

    /**
     * 判断是不是构造里的属性
     * @param sourceElement 源代码元素
     * @return Boolean 是不是构造里的属性
     */
    public static boolean isFieldInStruct(@Nullable PsiElement sourceElement) {
        // Requires a nearest JavaScriptClassElementName ancestor whose chain is field definition →
        // field → class element → struct declaration, i.e. the name of a property declared in a
        // struct.
        return Optional.ofNullable(sourceElement)
                .map(element -> PsiTreeUtil.getParentOfType(element, JavaScriptClassElementName.class))
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptFieldDefinition)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptField)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptClassElement)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptStructDeclaration)
                .isPresent();
    }

    /**
     * 判断是否位于结构体中的方法体下的
     * @param sourceElement 源元素
     * @return boolean, 是位于结构体方法中的
     */
    public static boolean isMethodOfStruct(@NotNull PsiElement sourceElement) {
        // Checks only the parent and grandparent, so the element must be the class member node
        // itself, as isBlockStatementOfFunctionOrMethodWithDecorator passes it.
        return Optional.of(sourceElement)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptClassElement)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptStructDeclaration)
                .isPresent();
    }
}
