/*
 * Plugs a CppGenerateConstructorHandler into the shared C++ generate action.
 */
package com.huawei.ideacpp.generator;

public class CppGenerateConstructorAction extends CppBaseGenerateAction {
    public CppGenerateConstructorAction() {
        super(new CppGenerateConstructorHandler());
    }
}
