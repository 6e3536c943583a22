/*
 * Symbol able to report whether it is a forward declaration.
 */
package com.huawei.ideacpp.psi.symbol;

public interface ForwardDeclarableSymbol extends ISymbol {
  boolean isForwardDeclaration();
}
