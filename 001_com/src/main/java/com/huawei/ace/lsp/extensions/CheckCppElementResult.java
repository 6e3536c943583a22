/*
 * Mutable holder pairing the cppElement flag with a module name. The no-argument constructor
 * leaves the flag false and the name null, the two-argument one sets both, and either can be
 * changed later through its setter.
 */
package com.huawei.ace.lsp.extensions;

/**
 * CheckCppElementResult
 *
 */
public class CheckCppElementResult {

    boolean cppElement;

    String moduleName;

    /**
     * CheckCppElementResult
     */
    public CheckCppElementResult() {}

    /**
     * CheckCppElementResult
     *
     * @param cppElement cppElement
     * @param moduleName moduleName
     */
    public CheckCppElementResult(boolean cppElement, String moduleName) {
        this.cppElement = cppElement;
        this.moduleName = moduleName;
    }

    public boolean getCppElement() {
        return cppElement;
    }

    public void setCppElement(boolean cppElement) {
        this.cppElement = cppElement;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
