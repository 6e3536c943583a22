package com.huawei.ideacpp.utils;

import com.huawei.ideacpp.psi.CPPAccessSpecifier;
import com.huawei.ideacpp.psi.CPPAddAssignExpression;
import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPBitAndAssignExpression;
import com.huawei.ideacpp.psi.CPPBitOrAssignExpression;
import com.huawei.ideacpp.psi.CPPBitXorAssignExpression;
import com.huawei.ideacpp.psi.CPPBracketedExpression;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPCommaExpression;
import com.huawei.ideacpp.psi.CPPDivideAssignExpression;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEqualExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPGreaterThanExpression;
import com.huawei.ideacpp.psi.CPPGreaterThanOrEqualExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPLeftShiftAssignExpression;
import com.huawei.ideacpp.psi.CPPLessThanExpression;
import com.huawei.ideacpp.psi.CPPLessThanOrEqualExpression;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPMinusAssignExpression;
import com.huawei.ideacpp.psi.CPPModuloAssignExpression;
import com.huawei.ideacpp.psi.CPPMultiplyAssignExpression;
import com.huawei.ideacpp.psi.CPPNotEqualExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPRightShiftAssignExpression;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPThisExpression;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers over the C/C++ PSI shared by annotators, intentions and refactorings.
 */
public final class CPPPsiUtils {
    private CPPPsiUtils() {
    }

    /**
     * @param element an element, may be null
     * @param type a token or element type
     * @return true when the element is of that type
     */
    public static boolean checkElementType(@Nullable PsiElement element, IElementType type) {
        return element != null && element.getNode() != null && element.getNode().getElementType() == type;
    }

    /**
     * @param element an element, may be null
     * @return true for a comment
     */
    public static boolean isComment(@Nullable PsiElement element) {
        return element instanceof PsiComment;
    }

    /**
     * @param element start element
     * @param forward direction
     * @return the next (or previous) sibling of the element that is no white space, or null
     */
    @Nullable
    public static PsiElement skipWhitespace(@Nullable PsiElement element, boolean forward) {
        if (element == null) {
            return null;
        }
        PsiElement sibling = forward ? element.getNextSibling() : element.getPrevSibling();
        while (sibling instanceof PsiWhiteSpace) {
            sibling = forward ? sibling.getNextSibling() : sibling.getPrevSibling();
        }
        return sibling;
    }

    /**
     * Deletes an element of a comma-separated list together with the comma that separates it from
     * its neighbour.
     *
     * @param element the element to delete
     */
    public static void deleteCommaSeparatedElement(@NotNull PsiElement element) {
        PsiElement next = PsiTreeUtil.skipWhitespacesAndCommentsForward(element);
        if (checkElementType(next, CPPElementTypes.COMMA)) {
            element.getParent().deleteChildRange(element, next);
            return;
        }
        PsiElement previous = PsiTreeUtil.skipWhitespacesAndCommentsBackward(element);
        if (checkElementType(previous, CPPElementTypes.COMMA)) {
            element.getParent().deleteChildRange(previous, element);
            return;
        }
        element.delete();
    }

    /**
     * Deletes a declaration and the line break that ends its line.
     *
     * @param declaration the declaration to delete
     */
    public static void deleteDeclarationAndItsNewline(@NotNull CPPPsiElement declaration) {
        PsiElement next = declaration.getNextSibling();
        if (next instanceof PsiWhiteSpace && next.getText().contains("\n")) {
            String rest = next.getText().substring(next.getText().indexOf('\n') + 1);
            if (rest.isEmpty()) {
                next.delete();
            } else {
                declaration.getParent().getNode().replaceChild(next.getNode(),
                        com.intellij.psi.impl.source.tree.Factory.createSingleLeafElement(
                                com.intellij.psi.TokenType.WHITE_SPACE, rest, null, declaration.getManager()));
            }
        }
        declaration.delete();
    }

    /**
     * Strips the type suffix (u, l, ll, z, f) from a numeric literal's text.
     *
     * @param text literal text
     * @return the text without its suffix
     */
    public static String stripNumberTypeSuffix(String text) {
        boolean hexInteger = (text.startsWith("0x") || text.startsWith("0X"))
                && text.indexOf('p') < 0 && text.indexOf('P') < 0;
        String suffixes = hexInteger ? "uUlLzZ" : "uUlLfFzZ";
        int end = text.length();
        while (end > 1 && suffixes.indexOf(text.charAt(end - 1)) >= 0) {
            end--;
        }
        return text.substring(0, end);
    }

    /**
     * @param document the document
     * @param parent the element the child belongs to
     * @param child the element to check
     * @return true when the child is on the parent's line or is indented deeper than the parent's
     *         line
     */
    public static boolean isChildIndent(@NotNull Document document, @NotNull PsiElement parent, @Nullable PsiElement child) {
        if (child == null) {
            return true;
        }
        int parentLine = document.getLineNumber(parent.getTextRange().getStartOffset());
        int childLine = document.getLineNumber(child.getTextRange().getStartOffset());
        if (parentLine == childLine) {
            return true;
        }
        return indentOf(document, childLine) > indentOf(document, parentLine);
    }

    private static int indentOf(Document document, int line) {
        CharSequence text = document.getCharsSequence();
        int start = document.getLineStartOffset(line);
        int end = document.getLineEndOffset(line);
        int indent = 0;
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == ' ') {
                indent++;
            } else if (c == '\t') {
                indent += 4;
            } else {
                break;
            }
        }
        return indent;
    }

    /**
     * @param element an element
     * @return true for an assignment, plain or compound
     */
    public static boolean isAssignment(@Nullable PsiElement element) {
        return element instanceof CPPAssignExpression || element instanceof CPPAddAssignExpression
                || element instanceof CPPMinusAssignExpression || element instanceof CPPMultiplyAssignExpression
                || element instanceof CPPDivideAssignExpression || element instanceof CPPModuloAssignExpression
                || element instanceof CPPBitAndAssignExpression || element instanceof CPPBitOrAssignExpression
                || element instanceof CPPBitXorAssignExpression || element instanceof CPPLeftShiftAssignExpression
                || element instanceof CPPRightShiftAssignExpression;
    }

    /**
     * @param element an element
     * @return true for ==, !=, <, <=, > and >=
     */
    public static boolean isComparison(@Nullable PsiElement element) {
        return element instanceof CPPEqualExpression || element instanceof CPPNotEqualExpression
                || element instanceof CPPLessThanExpression || element instanceof CPPLessThanOrEqualExpression
                || element instanceof CPPGreaterThanExpression || element instanceof CPPGreaterThanOrEqualExpression;
    }

    /**
     * @param element an element, may be null
     * @return its type when it is a C/C++ element, else null
     */
    @Nullable
    public static CPPType ifCPPPsiElementGetType(@Nullable PsiElement element) {
        return element instanceof CPPPsiElement ? ((CPPPsiElement) element).getType() : null;
    }

    /**
     * An expression is complex when it has to be put in parentheses to keep its meaning inside
     * another expression.
     *
     * @param element an element
     * @return false for names, literals, calls, member accesses and bracketed expressions
     */
    public static boolean isExpressionComplex(@Nullable PsiElement element) {
        if (!(element instanceof CPPExpression)) {
            return false;
        }
        return !(element instanceof CPPIdExpression || element instanceof CPPCallExpression
                || element instanceof CPPMemberExpression || element instanceof CPPArrowExpression
                || element instanceof CPPBracketedExpression || element instanceof CPPThisExpression
                || element.getFirstChild() == element.getLastChild());
    }

    /**
     * @param element an element
     * @param top the outermost expression
     * @return true when the element is the top expression or an operand of comma expressions
     *         that make up the top expression
     */
    public static boolean isTopLevelOrInCommaExpression(@NotNull PsiElement element, @NotNull PsiElement top) {
        PsiElement current = element;
        while (current != null && current != top) {
            PsiElement parent = current.getParent();
            if (!(parent instanceof CPPCommaExpression)) {
                return false;
            }
            current = parent;
        }
        return current == top;
    }

    /**
     * @param element an element inside a declaration
     * @return the declarator, parameter or function that encloses the element, or null
     */
    @Nullable
    public static PsiElement findEnclosingDeclarator(@Nullable PsiElement element) {
        return PsiTreeUtil.getNonStrictParentOfType(element, CPPInitDeclarator.class, CPPStructDeclarator.class,
                CPPParameterDeclaration.class, CPPFunctionDefinition.class);
    }

    /**
     * @param member a member of a class body
     * @return the access of the member: the last access label before it, else the default of the
     *         class key (private for class, public for struct and union), or null outside a class
     */
    @Nullable
    public static AccessSpecifier getAccessLevel(@NotNull PsiElement member) {
        CPPStructSpecifier struct = PsiTreeUtil.getParentOfType(member, CPPStructSpecifier.class);
        if (struct == null) {
            return null;
        }
        for (PsiElement sibling = member.getPrevSibling(); sibling != null; sibling = sibling.getPrevSibling()) {
            if (sibling instanceof CPPStructAccessSpecifier) {
                CPPAccessSpecifier specifier = ((CPPStructAccessSpecifier) sibling).getAccessSpecifier();
                return specifier.getAccessSpecifier();
            }
        }
        return struct.isClass() ? AccessSpecifier.PRIVATE : AccessSpecifier.PUBLIC;
    }

    /**
     * @param scope the element to search in
     * @param filter which elements to collect
     * @return the elements of the scope's subtree that pass the filter, in document order
     */
    @NotNull
    public static <T extends PsiElement> List<T> collectElementsInScope(@Nullable PsiElement scope, Predicate<PsiElement> filter) {
        List<T> result = new ArrayList<>();
        if (scope == null) {
            return result;
        }
        for (PsiElement element : PsiTreeUtil.findChildrenOfType(scope, PsiElement.class)) {
            if (filter.test(element)) {
                @SuppressWarnings("unchecked")
                T found = (T) element;
                result.add(found);
            }
        }
        return result;
    }
}
