/*
 * Declares the string-keyed stub index of CPPInitDeclarator elements under the GLOBAL_VARIABLE
 * key, and adds a lookup by element. That lookup qualifies the element's name with its namespace,
 * and the simple name of the result becomes the key passed to the inherited string lookup.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Stores the index for global variables and static variables in classes
 * The index maps from the name of a global variable to CPPInitDeclarator
 */
public class CPPGlobalVariableIndex extends StringStubIndexExtension<CPPInitDeclarator> {
    private static final int INDEX_VERSION = 1;
    private static final CPPGlobalVariableIndex INSTANCE = new CPPGlobalVariableIndex();

    public static CPPGlobalVariableIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @Override
    public StubIndexKey<String, CPPInitDeclarator> getKey() {
        return CPPStubIndexKeys.GLOBAL_VARIABLE;
    }

    /**
     * Finds indexed declarators for an element. Keys are matched as exact strings, so only entries
     * stored under the same namespace-qualified simple name are returned, and the result is empty
     * when none match.
     */
    public Collection<CPPInitDeclarator> get(@NotNull CPPNamedElement element, @NotNull Project project,
                                             @NotNull GlobalSearchScope scope) {
        CPPName cppName = element.getCPPName();
        CPPRootName cppRootName = element.getNamespace().concat(cppName);

        String simpleName = cppRootName.getSimpleName();
        return get(simpleName, project, scope);
    }
}
