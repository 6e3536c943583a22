package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPConditionDeclaration;

import org.jetbrains.annotations.Nullable;

/**
 * A scope that may declare a variable inside its condition; the getter returns null when there is
 * none.
 */
public interface ConditionalDeclarationScope extends Scope {

  /**
   * If available, get the {@link CPPConditionDeclaration} of this scope.
   * @return The declaration of this scope or {@code null} if none present.
   */
  @Nullable
  CPPConditionDeclaration getConditionDeclaration();
}
