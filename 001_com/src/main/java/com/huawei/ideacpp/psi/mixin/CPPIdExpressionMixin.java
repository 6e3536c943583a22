/*
 * Gives a C++ id expression its name, reference, type and rename behaviour. The name is built from
 * the child elements through CPPName. getReference picks a reference by position: none inside a
 * declarator, a call reference when the parent is a call expression, none for a function
 * declarator within a definition, and a plain CPPIdReference otherwise. getType resolves that
 * reference and reads the type from whatever it finds. setName and setDeclaratorName rename by
 * editing the qualified id, identifier or destructor id child.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPPointerFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPQualifiedId;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPIdCallReference;
import com.huawei.ideacpp.psi.references.CPPIdReference;
import com.huawei.ideacpp.psi.references.CPPOverloadedCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CNullPointerType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPIdExpressionMixin extends ASTWrapperPsiElement
    implements
        CPPIdExpression,
        PsiNamedElement {

  public CPPIdExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public CPPName getCPPName() {
    return CPPName.fromChildren(getChildren());
  }

  @Override
  public String getName() {
    CPPName cppName = getCPPName();
    // A null CPPName becomes the empty string, and a leading "~" is trimmed, so a destructor name
    // "~Foo" reports "Foo".
    return cppName == null ? "" : StringUtil.trimStart(cppName.getSimpleName(), "~");
  }

  @Override
  public PsiReference getReference() {
    // A name that is itself being declared gets no reference.
    if (isInDeclaration()) {
      return null;
    }
    PsiElement parent = getParent();
    if (parent instanceof CPPCallExpression) {
      // When the callee resolves to a declarator of struct type, the call is resolved through
      // CPPOverloadedCallReference with that type instead of as a function name.
      CPPType declaratorType = getDeclaratorType();
      if (declaratorType instanceof StructType) {
        return new CPPOverloadedCallReference(this, (CPPCallExpression) parent, declaratorType);
      }
      // The argument list is passed for ADL only when the id expression has exactly one child
      // element; otherwise the call reference gets null.
      boolean isEnableADL = getChildren().length == 1;
      CPPArgumentList argumentList = isEnableADL ? ((CPPCallExpression) parent).getArgumentList() : null;
      return new CPPIdCallReference(this, (CPPCallExpression) parent, argumentList);
    }
    // The name in a function definition's own declarator gets no reference.
    if (parent instanceof CPPDirectFunctionDeclarator || parent instanceof CPPPointerFunctionDeclarator) {
      CPPFunctionDefinition fnDefinition = PsiTreeUtil.getParentOfType(parent, CPPFunctionDefinition.class);
      if (fnDefinition != null) {
        return null;
      }
    }
    return new CPPIdReference(this);
  }

  private boolean isInDeclaration() {
    // Finds the nearest ancestor of any listed kind. An expression statement, template argument or
    // init declarator found first stops the search, so the id counts as declared only when a
    // direct or pointer declarator is closest.
    CPPPsiElement maybeDeclaration = (CPPPsiElement) PsiTreeUtil.getParentOfType(this, new Class[] {
        CPPDirectDeclarator.class, CPPPointerDeclarator.class, CPPExpressionStatement.class,
        CPPTemplateArgument.class, CPPInitDeclarator.class
    });
    return maybeDeclaration instanceof CPPDirectDeclarator || maybeDeclaration instanceof CPPPointerDeclarator;
  }

  @Nullable
  private CPPType getDeclaratorType() {
    // This uses a fresh CPPIdReference instead of getReference, because getReference calls this
    // method and would recurse.
    PsiElement resolved = new CPPIdReference(this).resolve();
    if (!(resolved instanceof Declarator)) { return null; }
    return ((Declarator) resolved).getTypeOfDeclarator();
  }

  public void setDeclaratorName(@NotNull String name) {
    CPPQualifiedId qualifiedId = getQualifiedId();
    if (qualifiedId == null) {
      throw new IncorrectOperationException();
    }
    // Renames the second-to-last part of the qualified id
    PsiElement[] parts = qualifiedId.getChildren();
    // Assumes the qualified id has at least two child parts.
    PsiElement part = parts[parts.length - 2];
    if (!(part instanceof PsiNamedElement)) {
      // A part that is not a named element is left unchanged, and no exception is thrown.
      return;
    }
    ((PsiNamedElement) part).setName(name);
  }

  /**
   * It can be not only id, but operator.
   */
  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    // A non-null operator means the name denotes an operator, so the node is replaced with an
    // operator id expression instead of being renamed in place.
    String operator = OverloadableOperator.extractOperator(name);
    CPPIdentifier identifier = getIdentifier();
    CPPQualifiedId qualifiedId = getQualifiedId();
    CPPDestructorId destructorId = getDestructorId();
    // The order of checks is qualified id, then operator, then plain identifier, then destructor
    // id; if none applies, the rename throws.
    if (qualifiedId != null) {
      PsiElement[] qualifiedIdParts = qualifiedId.getChildren();
      if (!(qualifiedIdParts[qualifiedIdParts.length - 1] instanceof PsiNamedElement)) {
        throw new IncorrectOperationException();
      }
      PsiNamedElement lastNamed = (PsiNamedElement) qualifiedIdParts[qualifiedIdParts.length - 1];
      if (operator != null) {
        // Only the last part is swapped, so the qualifiers before it are kept.
        lastNamed.replace(CPPElementFactory.produceOperatorIdExpression(this, operator));
      } else {
        lastNamed.setName(name);
      }
    } else if (operator != null) {
      this.replace(CPPElementFactory.produceOperatorIdExpression(this, operator));
    } else if (identifier != null) {
      identifier.setName(name);
    } else if (destructorId != null) {
      destructorId.setName(name);
    } else {
      throw new IncorrectOperationException();
    }
    return this;
  }

  @Override
  @Nullable
  public CPPType getType() {
    // The name NULL is typed as the null pointer type without resolving anything.
    if ("NULL".equals(getName())) {
      return CNullPointerType.INSTANCE;
    }
    // This goes through getReference, so a name inside a declaration has a null type and a call
    // resolves through its call reference.
    PsiReference reference = getReference();
    if (reference == null) {
      return null;
    }
    PsiElement declarator = reference.resolve();
    // The type comes from a declarator's declared type, a type provider's asType, or an
    // enumerator's type; an unresolved or other target gives null.
    return declarator instanceof Declarator
        ? ((Declarator) declarator).getTypeOfDeclarator()
        : declarator instanceof TypeProvider
            ? ((TypeProvider) declarator).asType()
            : declarator instanceof CPPEnumerator
                ? ((CPPEnumerator) declarator).getType()
                : null;
  }
}
