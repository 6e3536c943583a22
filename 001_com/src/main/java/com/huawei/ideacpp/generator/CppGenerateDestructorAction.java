/*
 * Binds the destructor generator handler to an IDE generate action.
 */
package com.huawei.ideacpp.generator;

public class CppGenerateDestructorAction extends CppBaseGenerateAction {
    public CppGenerateDestructorAction() {
        super(new CppGenerateDestructorHandler());
    }
}
