/*
 * File-level stub for a C-family source file. It records a language string, which picks the file
 * element type, and can gather every preprocessor-directive stub beneath it. getPPDirectiveStubs
 * walks the whole stub tree below this file on each call and returns the directives' PSI elements
 * in tree order.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.parser.CCEParserDefinition;
import com.huawei.ideacpp.parser.CPPParserDefinition;
import com.huawei.ideacpp.parser.CParserDefinition;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.stub.CPPFileStub;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.PsiFileStubImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IStubFileElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CPPFileStubImpl extends PsiFileStubImpl<CPPFile> implements CPPFileStub {
    private final String language;

    public CPPFileStubImpl(CPPFile file, String language) {
        super(file);
        this.language = language;
    }

    @Override
    @NotNull
    public IStubFileElementType<? extends PsiFileStub<? extends PsiFile>> getType() {
        // The language must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (language) {
            case "C":
                return CParserDefinition.FILE;
            case "CCE":
                return CCEParserDefinition.FILE;
            // Any language other than exactly "C" or "CCE", including "c" or "C++", falls back to
            // the C++ file type.
            default:
                return CPPParserDefinition.FILE;
        }
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public List<CPPPpDirective> getPPDirectiveStubs() {
        // A fresh list is built on every call, so callers may modify it without affecting later
        // results.
        List<CPPPpDirective> ppDirectives = new ArrayList<>();
        collectPpDirectives(this, ppDirectives);
        return ppDirectives;
    }

    private static void collectPpDirectives(StubElement<? extends PsiElement> element, List<CPPPpDirective> ppDirectives) {
        // Depth-first, pre-order walk. For children [directive A, stub X containing directive B]
        // the result is [A, B].
        for (Object child : element.getChildrenStubs()) {
            if (child instanceof CPPPPDirectiveStub) {
                // Directive stubs are not searched further, so directives nested inside another
                // directive stub are not collected.
                ppDirectives.add(((CPPPPDirectiveStub) child).getPsi());
            } else if (child instanceof StubElement) {
                collectPpDirectives((StubElement<? extends PsiElement>) child, ppDirectives);
            }
        }
    }
}
