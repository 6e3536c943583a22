/*
 * Plugs a CppGenerateEqualityOperatorHandler into the shared C++ generate action.
 */
package com.huawei.ideacpp.generator;

public class CPPGenerateEqualityOperatorAction extends CppBaseGenerateAction {
    public CPPGenerateEqualityOperatorAction() {
        super(new CppGenerateEqualityOperatorHandler());
    }
}
