/*
 * Holds the StubIndexKey constants that tie each index extension here to its stored data. Each key
 * pairs string lookups with the element type returned, and getKey in the extensions returns these
 * constants so indexing and lookup use the same key.
 */
package com.huawei.ideacpp.psi.stub.index;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.intellij.psi.stubs.StubIndexKey;

public class CPPStubIndexKeys {
    /**
     * Both STRUCT_TYPE and STRUCT_TYPE_BASE hold CPPStructSpecifier values; their distinct key
     * names keep the two indexes apart.
     */
    public static final StubIndexKey<String, CPPStructSpecifier> STRUCT_TYPE =
            StubIndexKey.createIndexKey("cpp.structType");
    public static final StubIndexKey<String, CPPEnumSpecifier> ENUM_TYPE =
            StubIndexKey.createIndexKey("cpp.enumType");
    /**
     * TYPEDEF and GLOBAL_VARIABLE share the CPPInitDeclarator value type, so only the key chosen
     * decides which index is searched.
     */
    public static final StubIndexKey<String, CPPInitDeclarator> TYPEDEF =
            StubIndexKey.createIndexKey("cpp.typedef");
    public static final StubIndexKey<String, CPPFunctionDefinition> FUNCTION_DEF =
            StubIndexKey.createIndexKey("cpp.functionDefinition");
    public static final StubIndexKey<String, Functionish> FUNCTION_DECL =
            StubIndexKey.createIndexKey("cpp.functionDeclaration");
    public static final StubIndexKey<String, CPPInitDeclarator> GLOBAL_VARIABLE =
            StubIndexKey.createIndexKey("cpp.variable");
    public static final StubIndexKey<String, CPPStructDeclarator> MEMBER_VARIABLE =
            StubIndexKey.createIndexKey("cpp.memberVariable");
    public static final StubIndexKey<String, CPPEnumerator> ENUMERATOR =
            StubIndexKey.createIndexKey("cpp.enumerator");
    public static final StubIndexKey<String, CPPStructSpecifier> STRUCT_TYPE_BASE =
            StubIndexKey.createIndexKey("cpp.structType_Base");
    public static final StubIndexKey<String, CPPFunctionDefinition> OUT_OF_BODY_FUNCTION_DEFINITION =
            StubIndexKey.createIndexKey("cpp.outOfBodyFunctionDefinition");
    /**
     * The string passed to createIndexKey names the index on the platform, so each must stay
     * distinct from every other key.
     */
    public static final StubIndexKey<String, CPPNamespaceDefinition> NAMESPACE_DEF =
            StubIndexKey.createIndexKey("cpp.namespaceDefinition");
}
