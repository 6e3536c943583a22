package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Interface used by elements that can give types of itself.
 */
public interface CPPPsiElement extends PsiElement {

  /**
   * @return type of an element if any. N.B., some elements shouldn't have any type since they have no way to reflect
   *        semantic type properly.
   */
  @Nullable
  default CPPType getType() {
    return null;
  }

  /**
   * @return non-propagatable type of the element; by default the same as {@link #getType()}.
   */
  @Nullable
  default CPPType getNonPropagatableType() {
    return getType();
  }

  /**
   * This is canonical namespace where this PsiElement should be, built from the enclosing
   * non-flat namespace definitions.
   */
  default CPPRootName getNamespace() {
    CPPRootName result = CPPRootName.ROOT;
    PsiElement elt = this;
    while ((elt = PsiTreeUtil.getParentOfType(elt, CPPNamespaceDefinition.class)) != null) {
      if  (elt instanceof CPPNamespaceDefinition ns) {
        CPPName name = ns.getCPPName();
        if (name != null && !ns.isFlat()) {
          result = CPPRootName.ROOT.concat(name).concat(result);
        }
      }
    }
    return result;
  }

  default int getDeclarationAvailableOffset() {
    // Declarations become visible from the start offset of the element's node. Override this to
    // make one visible later.
    return getNode().getStartOffset();
  }

  default boolean isTemplated() {
    // True only when a template declaration is bound directly to this element.
    return getTemplateDeclaration() != null;
  }

  /**
   * @return template declaration directly bound to this gizmo. N.B., this is not the same thing as
   *        semantic "templateness".
   */
  @Nullable
  default CPPTemplateDeclaration getTemplateDeclaration() {
    return null;
  }

  /**
   * Defaults to false. Only overriding elements report a condition that is always true.
   */
  default boolean cppIsConditionAlwaysTrue() {
    return false;
  }

}
