/*
 * Stub node for an export specifier that holds the exported name, typed by the shared
 * EXPORT_SPECIFIER constant, and returns it unchanged through getName.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.stub.JavaScriptExportSpecifierStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptExportSpecifierElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.ObjectUtils;

public class JavaScriptExportSpecifierStubImpl extends StubBase<JavaScriptExportSpecifier> implements
        JavaScriptExportSpecifierStub {
    private static final long serialVersionUID = -777642493688818046L;
    /**
     * Assigned once without validation, so a null or empty name is kept and returned as is.
     */
    private final String name;

    public JavaScriptExportSpecifierStubImpl(StubElement parent, String name) {
        // tryCast passes EXPORT_SPECIFIER on when it is a JavaScriptExportSpecifierElementType and
        // null otherwise.
        super(parent, ObjectUtils.tryCast(JavaScriptTypes.EXPORT_SPECIFIER,
                JavaScriptExportSpecifierElementType.class));
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
