package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * This class is used to access stored index for CPPFunctionDefinition.
 */
public class CPPFunctionDefinitionIndex extends StringStubIndexExtension<CPPFunctionDefinition> {
    /**
     * This class does not override getVersion, so the version inherited from the superclass
     * decides when this index is rebuilt.
     */
    private static final CPPFunctionDefinitionIndex INSTANCE = new CPPFunctionDefinitionIndex();

    public static CPPFunctionDefinitionIndex getInstance() {
        return INSTANCE;
    }

    /**
     * Looks up the definitions of the given element. The lookup key is the element name,
     * qualified with the name of the surrounding class (for non-friend class members and
     * declarators inside a class) and with the namespace of the element.
     */
    public Collection<CPPFunctionDefinition> get(@NotNull CPPNamedElement element,
                                                 @NotNull Project project,
                                                 @NotNull GlobalSearchScope scope) {
        // An element with no name cannot form a key, so the lookup returns an empty list.
        final CPPName cppName0 = element.getCPPName();
        if (cppName0 == null) {
            return Collections.emptyList();
        }

        CPPName cppName = cppName0;
        // Friend declarations are not qualified with the class name. A non-friend member must have
        // a named enclosing class, or there is nothing to look up.
        if (element instanceof CPPStructDeclarator && ((CPPStructDeclarator) element).getSymbolKind() != SymbolKind.FRIEND) {
            // check for non-friend method declaration in a class/struct
            CPPStructSpecifier outerClass = PsiTreeUtil.getParentOfType(element, CPPStructSpecifier.class);
            if (outerClass == null) {
                return Collections.emptyList();
            }

            CPPName outerClassName = outerClass.getCPPName();
            if (outerClassName == null) {
                return Collections.emptyList();
            }

            // This builds on the unqualified name, so it replaces the name taken from the element.
            cppName = outerClassName.concat(cppName0);
        }

        // This check is not exclusive with the one above. It qualifies the current name, and if
        // there is no named enclosing class the name stays as it was.
        if (element instanceof CPPInitDeclarator) {
            // check for a declarator inside a class/struct
            CPPStructSpecifier outerClass = PsiTreeUtil.getParentOfType(element, CPPStructSpecifier.class);
            if (outerClass != null) {
                CPPName outerClassName = outerClass.getCPPName();
                if (outerClassName != null) {
                    cppName = outerClassName.concat(cppName);
                }
            }
        }

        // Example: for a method foo in class A inside namespace N, the name is N's namespace
        // joined with A joined with foo. The key is the simple name of that result.
        CPPRootName cppRootName = element.getNamespace().concat(cppName);
        String simpleName = cppRootName.getSimpleName();
        return get(simpleName, project, scope);
    }

    @NotNull
    @Override
    public StubIndexKey<String, CPPFunctionDefinition> getKey() {
        return CPPStubIndexKeys.FUNCTION_DEF;
    }
}
