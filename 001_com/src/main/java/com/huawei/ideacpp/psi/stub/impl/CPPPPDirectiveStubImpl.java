/*
 * Stub for a preprocessor directive that keeps one include-file string. The file stub's directive
 * walk collects these stubs.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveElementType;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

public class CPPPPDirectiveStubImpl extends StubBase<CPPPpDirective> implements CPPPPDirectiveStub {
    private final String includeFile;

    public CPPPPDirectiveStubImpl(StubElement parent, String includeFile) {
        // The cast fails unless PP_DIRECTIVE is a CPPPPDirectiveElementType.
        super(parent, (CPPPPDirectiveElementType) CPPElementTypes.PP_DIRECTIVE);
        // Stored as given. Nothing here parses or validates the include path.
        this.includeFile = includeFile;
    }

    @Override
    public String getIncludeFile() {
        return includeFile;
    }
}
