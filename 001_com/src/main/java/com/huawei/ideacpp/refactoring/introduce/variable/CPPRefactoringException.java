package com.huawei.ideacpp.refactoring.introduce.variable;

/**
 * A refactoring of C/C++ code that cannot be done; its message says why, for the user.
 */
public class CPPRefactoringException extends Exception {
    public CPPRefactoringException(String message) {
        super(message);
    }
}
