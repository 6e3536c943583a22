/*
 * Categories of symbols, read from elements when a Symbol is built.
 */
package com.huawei.ideacpp.psi.symbol;

public enum SymbolKind {
  FILE,
  NAMESPACE,
  FUNCTION,
  CONSTRUCTOR,
  CLASS,
  ENUM,
  ENUM_VALUE,
  VARIABLE,
  MEMBER,
  ALIAS,
  TYPE_PARAMETER,
  MACRO,
  FRIEND
}
