package com.huawei.deveco.projectmgmt.agc.model;

/**
 * The cloud's answer to a function query: the function found
 */
public class FunctionSuccess {
    private Function function;

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }
}
