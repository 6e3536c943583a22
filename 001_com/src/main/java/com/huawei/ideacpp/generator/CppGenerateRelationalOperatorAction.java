/*
 * Binds the relational-operator handler to the base generate action.
 */
package com.huawei.ideacpp.generator;

public class CppGenerateRelationalOperatorAction extends CppBaseGenerateAction {
  public CppGenerateRelationalOperatorAction() {
    super(new CppGenerateRelationalOperatorHandler());
  }
}
