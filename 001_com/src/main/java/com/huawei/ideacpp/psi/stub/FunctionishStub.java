package com.huawei.ideacpp.psi.stub;

/**
 * What the stub of a function-like declaration keeps of its signature, so that it can be shown
 * without the PSI.
 */
public interface FunctionishStub {
    /**
     * @return true when the declaration declares a function
     */
    boolean isFunction();

    String getReturnTypeText();

    String getParamTypesText();
}
