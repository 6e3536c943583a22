/*
 * Collects the elements that a structure view shows by walking a PSI subtree and recording each
 * chosen element into two caller-supplied collections: a set of named or property-definition
 * elements and a map from text offset to element. visitElement routes functions and a fixed list
 * of declaration classes, while the typed visit methods decide per construct whether to record the
 * node, descend into its children, or drop it. The field element is a context that several of
 * those decisions test. addElement itself never descends, so members nested under a recorded node
 * are not collected by that call. visitPropertyDefinition reads the shared set back to skip
 * property definitions that repeat a name and kind already recorded.
 */
package com.huawei.ace.language.structure;

import com.huawei.ace.language.psi.JavaScriptAccessibilityModifier;
import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptArrayLiteral;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptCallChain;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptComputedPropertyName;
import com.huawei.ace.language.psi.JavaScriptConstructSignature;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptIndexMemberDeclaration;
import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptIterationStatement;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptObjectType;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptParenthesizedExpression;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.impl.JavaScriptClassDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptComponentFunctionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptComponentMethodImpl;
import com.huawei.ace.language.psi.impl.JavaScriptComponentStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEnumDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEnumMemberImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEtsClassDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFieldDefinitionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIndexSignatureImpl;
import com.huawei.ace.language.psi.impl.JavaScriptInterfaceDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLabelledStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptModuleDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNamespaceDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStructDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTypeAliasDeclarationImpl;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import gnu.trove.TIntObjectHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StructureViewElementVisitor extends JavaScriptVisitor {
    /**
     * Matched by exact runtime class in isDirectStructureViewElement, so a subclass of a listed
     * implementation class is not treated as a direct element and falls through to plain descent.
     */
    private static final List<Class> DIRECT_ADD_ELEMENT_SET = Arrays.asList(JavaScriptClassDeclarationImpl.class,
        JavaScriptNamespaceDeclarationImpl.class, JavaScriptModuleDeclarationImpl.class,
        JavaScriptTypeAliasDeclarationImpl.class, JavaScriptEnumDeclarationImpl.class,
        JavaScriptInterfaceDeclarationImpl.class, JavaScriptFieldDefinitionImpl.class,
        JavaScriptLabelledStatementImpl.class, JavaScriptEnumMemberImpl.class, JavaScriptEtsClassDeclarationImpl.class,
        JavaScriptStructDeclarationImpl.class, JavaScriptComponentFunctionImpl.class,
        JavaScriptComponentMethodImpl.class, JavaScriptComponentStatementImpl.class);

    /**
     * Parent types under which an object literal acts only as a container: visitObjectLiteral
     * descends into it instead of recording it.
     */
    private static final Class<?>[] OBJECT_LITERAL_PARENTS = new Class<?>[] {JavaScriptVariableDeclaration.class,
        JavaScriptFile.class, JavaScriptInitializer.class, JavaScriptReturnStatement.class,
        JavaScriptAssignExpression.class, JavaScriptParenthesizedExpression.class, JavaScriptArgumentList.class};

    /**
     * Context element for this pass; visitVariableDeclaration and visitMethodDefinition test its
     * type, not the type of the node being visited.
     */
    final PsiElement element;
    /**
     * Shared with the caller; receives every recorded element that is a PsiNamedElement or a
     * JavaScriptPropertyDefinition, and is read back for duplicate checks on property definitions.
     */
    final Set<PsiElement> referencedNamedIds;
    /**
     * Shared with the caller and keyed by text offset, so a later element recorded at the same
     * offset replaces the earlier one.
     */
    final TIntObjectHashMap<PsiElement> offset2Element;

    public StructureViewElementVisitor(PsiElement element, Set<PsiElement> referencedNamedIds,
        TIntObjectHashMap<PsiElement> offset2Element) {
        this.element = element;
        this.referencedNamedIds = referencedNamedIds;
        this.offset2Element = offset2Element;
    }

    /**
     * The parameter element shadows the field here. Functions are tested first, so they always go
     * through visitFunction; any other node not in the direct list is transparent and only its
     * children are visited.
     */
    @Override
    public void visitElement(@NotNull PsiElement element) {
        if (element instanceof JavaScriptFunction) {
            visitFunction(element);
        } else if (isDirectStructureViewElement(element)) {
            // A module declaration that begins with the global keyword is not shown itself; its
            // members are collected as if they sat at the enclosing level.
            if (isGlobalModuleDeclaration(element)) {
                element.acceptChildren(this);
                return;
            }
            addElement(element);
        } else {
            element.acceptChildren(this);
        }
    }

    /**
     * True only when the element is a JavaScriptModuleDeclaration whose first child's token type
     * is GLOBAL_KEYWORD; any missing link in the chain yields false.
     */
    private boolean isGlobalModuleDeclaration(@NotNull PsiElement element) {
        return Optional.of(element)
                       .filter(psiElement -> psiElement instanceof JavaScriptModuleDeclaration)
                       .map(PsiElement::getFirstChild)
                       .map(PsiElement::getNode)
                       .map(ASTNode::getElementType)
                       .filter(JavaScriptTypes.GLOBAL_KEYWORD::equals)
                       .isPresent();
    }

    /**
     * A function that is not a PsiNamedElement is dropped without visiting its children, while a
     * named element with a null or empty name is treated as anonymous and searched for nested
     * elements.
     */
    private void visitFunction(@NotNull PsiElement psiElement) {
        if (!(psiElement instanceof PsiNamedElement)) {
            return;
        }
        PsiNamedElement namedElement = (PsiNamedElement) psiElement;
        if (namedElement.getName() == null || namedElement.getName().isEmpty()) {
            // unnamed function: look for structure elements inside it
            namedElement.acceptChildren(this);
            return;
        }
        addElement(psiElement);
    }

    @Override
    public void visitClassExpression(@NotNull JavaScriptClassExpression classExpression) {
        if (classExpression.getName() != null) {
            addElement(classExpression);
            return;
        }
        // anonymous class expression: look for structure elements inside it
        classExpression.acceptChildren(this);
    }

    /**
     * Literals anywhere inside a call chain, and literals whose parent sits directly in an array
     * literal, are dropped together with their contents.
     */
    @Override
    public void visitObjectLiteral(@NotNull JavaScriptObjectLiteral node) {
        if (PsiTreeUtil.getNonStrictParentOfType(node, JavaScriptCallChain.class) != null) {
            return;
        }
        PsiElement parent = node.getParent();
        // object literals that are array elements are not shown
        if (isChildOfArray(parent)) {
            return;
        }
        // Checked before the container test, so a literal whose parent starts with a member
        // expression, such as an assignment with a member expression on the left, is recorded
        // rather than descended into.
        if (parent != null && parent.getFirstChild() instanceof JavaScriptMemberExpression) {
            addElement(node);
        } else if (!PsiTreeUtil.instanceOf(parent, OBJECT_LITERAL_PARENTS)
            && !(parent instanceof JavaScriptObjectKeyValue && parent.getParent() instanceof JavaScriptPropertyDefinition)) {
            if (node.getPropertyDefinitionList().size() <= 0) {
                return;
            }
            addElement(node);
        } else {
            // Container parents: the literal itself is not recorded, but its property definitions
            // and other children are visited.
            node.acceptChildren(this);
        }
    }

    /**
     * Receives the literal's parent and checks the grandparent, so it is true when the literal is
     * an element of an array literal; a null node gives false.
     */
    private boolean isChildOfArray(PsiElement node) {
        if (node == null) {
            return false;
        }
        return Optional.ofNullable(node.getParent()).filter(parent -> parent instanceof JavaScriptArrayLiteral).isPresent();
    }

    @Override
    public void visitVariableDeclaration(@NotNull JavaScriptVariableDeclaration variableDeclaration) {
        // In a method definition or async method context no variable declarations are recorded.
        if (element instanceof JavaScriptMethodDefinition || element instanceof JavaScriptAsyncMethod) {
            return;
        }
        // A declaration whose initializer directly contains an object literal is recorded even in
        // function, property-definition or loop contexts.
        if (PsiTreeUtil.getChildOfType(variableDeclaration.getInitializer(), JavaScriptObjectLiteral.class) != null) {
            addElement(variableDeclaration);
            return;
        }
        // Other locals of functions, property definitions and iteration statements are left out;
        // in every other context the declaration is recorded.
        if (element instanceof JavaScriptFunction || element instanceof JavaScriptPropertyDefinition || element instanceof JavaScriptIterationStatement) {
            return;
        }
        addElement(variableDeclaration);
    }

    @Override
    public void visitMethodDefinition(@NotNull JavaScriptMethodDefinition javaScriptMethodDefinition) {
        // In a property-definition context the method itself is not recorded, only what its
        // children yield.
        if (element instanceof JavaScriptPropertyDefinition) {
            javaScriptMethodDefinition.acceptChildren(this);
        } else if (PsiTreeUtil.getChildOfType(javaScriptMethodDefinition, JavaScriptAsyncMethod.class) != null){
            addElement(PsiTreeUtil.getChildOfType(javaScriptMethodDefinition, JavaScriptAsyncMethod.class));
        } else {
            // Methods with a computed name are not recorded.
            if (PsiTreeUtil.getChildOfType(javaScriptMethodDefinition, JavaScriptComputedPropertyName.class) != null) {
                return;
            }
            addElement(javaScriptMethodDefinition);
        }
    }

    @Override
    public void visitObjectType(@NotNull JavaScriptObjectType javaScriptObjectType) {
        // Only direct members of the type member list are considered, and only the four signature
        // kinds are recorded; nested types inside those members are not visited.
        if (javaScriptObjectType.getTypeMemberList() != null) {
            PsiElement[] childElements = javaScriptObjectType.getTypeMemberList().getChildren();
            for (PsiElement psiElement : childElements) {
                if (psiElement instanceof JavaScriptIndexSignature || psiElement instanceof JavaScriptConstructSignature
                    || psiElement instanceof JavaScriptMethodSignature || psiElement instanceof JavaScriptPropertySignature) {
                    addElement(psiElement);
                }
            }
        }
    }

    @Override
    public void visitIndexMemberDeclaration(@NotNull JavaScriptIndexMemberDeclaration indexMemberDeclaration) {
        // An index member declaration is recorded only when it has a JavaScriptIndexSignatureImpl
        // child; otherwise it and its children are ignored.
        if (PsiTreeUtil.getChildOfType(indexMemberDeclaration, JavaScriptIndexSignatureImpl.class) != null) {
            addElement(indexMemberDeclaration);
        }
    }

    @Override
    public void visitTypeAnnotation(@NotNull JavaScriptTypeAnnotation typeAnnotation) {
        // Recorded when its parent node has type TYPE_MEMBER_LIST and an interface declaration
        // encloses that parent; if getParentOfType returns null the Optional becomes empty and the
        // annotation is descended into instead.
        if (Optional.of(typeAnnotation)
                    .map(PsiElement::getParent)
                    .filter(element -> JavaScriptTypes.TYPE_MEMBER_LIST.equals(element.getNode().getElementType()))
                    .map(element -> PsiTreeUtil.getParentOfType(element, JavaScriptInterfaceDeclarationImpl.class))
                    .isPresent()) {
            addElement(typeAnnotation);
            return;
        }
        typeAnnotation.acceptChildren(this);
    }

    @Override
    public void visitConstructorDeclaration(@NotNull JavaScriptConstructorDeclaration constructorDeclaration) {
        // The constructor is recorded first, then the parameters that declare public properties.
        addElement(constructorDeclaration);
        // A missing parameter list yields an empty list, so no parameters are added.
        List<JavaScriptParameter> parameters = Optional.of(constructorDeclaration)
                                                 .map(JavaScriptConstructorDeclaration::getParameterList)
                                                 .map(JavaScriptParameterList::getParameterList)
                                                 .orElse(new ArrayList<>());
        for (JavaScriptParameter parameter : parameters) {
            JavaScriptAccessibilityModifier modifier =
                PsiTreeUtil.getChildOfType(parameter, JavaScriptAccessibilityModifier.class);
            // Only parameters whose accessibility modifier contains the public keyword are
            // recorded; for constructor(public a, private b, c) only a is added, since b is
            // private and c has no modifier.
            if (modifier == null || modifier.getNode().findChildByType(JavaScriptTypes.PUBLIC_KEYWORD) == null) {
                continue;
            }
            addElement(parameter);
        }
    }

    private boolean isDirectStructureViewElement(PsiElement element) {
        return DIRECT_ADD_ELEMENT_SET.contains(element.getClass());
    }

    /**
     * Elements that are neither named nor property definitions go only into the offset map, so
     * they never take part in the duplicate check.
     */
    private void addElement(PsiElement psiElement) {
        if (psiElement instanceof PsiNamedElement || psiElement instanceof JavaScriptPropertyDefinition) {
            referencedNamedIds.add(psiElement);
        }
        offset2Element.put(psiElement.getTextOffset(), psiElement);
    }

    /**
     * Name used for duplicate checks: the name of the first child when that child is a named
     * element, else the key text of the object key-value; null when neither exists.
     */
    @Nullable
    private String getProperTyDefinitionText(@NotNull JavaScriptPropertyDefinition propertyDefinition) {
        String text = Optional.ofNullable(propertyDefinition.getFirstChild())
                              .filter(element -> element instanceof PsiNamedElement)
                              .map(element -> ((PsiNamedElement) element).getName())
                              .orElse(null);
        if (text != null) {
            return text;
        }
        return Optional.ofNullable(propertyDefinition.getObjectKeyValue())
                       .map(element -> element.getKey())
                       .map(element -> element.getText())
                       .orElse(null);
    }

    @Override
    public void visitPropertyDefinition(@NotNull JavaScriptPropertyDefinition propertyDefinition) {
        // A property definition is recorded only if no recorded one shares both its name and its
        // first-child type.
        if (!existSameNameAndTypeElement(propertyDefinition)) {
            addElement(propertyDefinition);
        }
    }

    private boolean existSameNameAndTypeElement(JavaScriptPropertyDefinition propertyDefinition) {
        // Scans the whole shared set on each call, so the check covers property definitions
        // recorded earlier in this pass and any the caller added before. With { a: 1, a: 2 } the
        // second a is skipped when both first children have the same element type.
        return referencedNamedIds.stream()
                                 .filter(element -> element instanceof JavaScriptPropertyDefinition)
                                 .map(element -> (JavaScriptPropertyDefinition) element)
                                 .anyMatch(element -> filterElementByNameAndType(element, propertyDefinition));
    }

    private boolean filterElementByNameAndType(JavaScriptPropertyDefinition element,
        JavaScriptPropertyDefinition propertyDefinition) {
        // Both the name and the type must be non-null to match, so a property with no resolvable
        // name or no first child is never treated as a duplicate.
        String text = getProperTyDefinitionText(element);
        IElementType type = getPropertyDefinitionTargetElementType(element);
        return text != null && text.equals(getProperTyDefinitionText(propertyDefinition))
            && type != null && type.equals(getPropertyDefinitionTargetElementType(propertyDefinition));
    }

    /**
     * Returns the element type of the first child's AST node, so same-named definitions of
     * different forms are kept apart; null when there is no first child.
     */
    @Nullable
    private IElementType getPropertyDefinitionTargetElementType(@NotNull JavaScriptPropertyDefinition element) {
        return Optional.ofNullable(element.getFirstChild())
                       .map(PsiElement::getNode)
                       .map(ASTNode::getElementType)
                       .orElse(null);
    }
}
