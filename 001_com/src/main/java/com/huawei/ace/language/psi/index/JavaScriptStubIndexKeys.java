/*
 * Declares the String-keyed stub index keys that tie each indexed JavaScript PSI element type to
 * an index id, and every id starts with "ace.javascript.". Each key is created once, when the
 * class initializes, and is held as a public constant. Index extensions such as
 * JavaScriptTypeAliasDeclarationIndex and JavaScriptVariableDeclarationIndex return one of these
 * keys from getKey. Lookups against the stub index must pass that same constant, so the key and
 * the element type agree. The second type parameter fixes which PSI class a lookup under that key
 * yields.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.intellij.psi.stubs.StubIndexKey;

/**
 * JavaScriptStubIndexKeys
 */
public class JavaScriptStubIndexKeys {
    /**
     * Keys JavaScriptIdentifierName elements. As with every key here, the lookup key type is
     * String, and the id string is what the platform uses to tell indexes apart, so each id must
     * differ from every other.
     */
    public static final StubIndexKey<String, JavaScriptIdentifierName> IDENTIFIER_NAME =
        StubIndexKey.createIndexKey("ace.javascript.identifiername");
    /**
     * Method definitions and constructor declarations get separate keys, so a search over one does
     * not see elements of the other.
     */
    public static final StubIndexKey<String, JavaScriptMethodDefinition> METHOD_DEFINITION =
        StubIndexKey.createIndexKey("ace.javascript.methoddefinition");
    public static final StubIndexKey<String, JavaScriptConstructorDeclaration> CONSTRUCTOR_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.constructordeclaration");
    /**
     * Plain, X-variant, async and async-generator function declarations each have their own key,
     * so a search across all kinds of function declaration has to query each of these keys in
     * turn.
     */
    public static final StubIndexKey<String, JavaScriptFunctionDeclaration> FUNCTION_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.functiondeclaration");
    public static final StubIndexKey<String, JavaScriptFunctionXDeclaration> FUNCTION_X_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.functionxdeclaration");
    public static final StubIndexKey<String, JavaScriptAsyncFunctionDeclaration> ASYNC_FUNCTION_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.asyncfunctiondeclaration");
    public static final StubIndexKey<String, JavaScriptAsyncGeneratorDeclaration> ASYNC_GENERATOR_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.asyncgeneratordeclaration");
    /**
     * Returned by JavaScriptVariableDeclarationIndex.getKey, so that extension fills and serves
     * this index.
     */
    public static final StubIndexKey<String, JavaScriptVariableDeclaration> VARIABLE_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.variabledeclaration");
    /**
     * Class declarations and class expressions are kept apart, and ETS class declarations have yet
     * another key further down.
     */
    public static final StubIndexKey<String, JavaScriptClassDeclaration> CLASS_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.classdeclaration");
    /**
     * The expression forms of functions, generators and classes each get a key parallel to their
     * declaration forms.
     */
    public static final StubIndexKey<String, JavaScriptAsyncGeneratorExpression> ASYNC_GENERATOR_EXPRESSION =
        StubIndexKey.createIndexKey("ace.javascript.asyncgeneratorexpression");
    public static final StubIndexKey<String, JavaScriptAsyncFunctionExpression> ASYNC_FUNCTION_EXPRESSION =
        StubIndexKey.createIndexKey("ace.javascript.asyncfunctionexpression");
    public static final StubIndexKey<String, JavaScriptClassExpression> CLASS_EXPRESSION =
        StubIndexKey.createIndexKey("ace.javascript.classexpression");
    public static final StubIndexKey<String, JavaScriptFunctionExpression> FUNCTION_EXPRESSION =
        StubIndexKey.createIndexKey("ace.javascript.functionexpression");
    public static final StubIndexKey<String, JavaScriptFunctionXExpression> FUNCTION_X_EXPRESSION =
        StubIndexKey.createIndexKey("ace.javascript.functionxexpression");
    public static final StubIndexKey<String, JavaScriptAsyncMethod> ASYNC_METHOD =
        StubIndexKey.createIndexKey("ace.javascript.asyncmethod");
    /**
     * The id reads "moudledeclaration" as written. Stored index data is filed under that exact
     * string, so any edit to it makes this key name a different index.
     */
    public static final StubIndexKey<String, JavaScriptModuleDeclaration> MODULE_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.moudledeclaration");
    public static final StubIndexKey<String, JavaScriptNamespaceDeclaration> NAMESPACE_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.namespacedeclaration");
    public static final StubIndexKey<String, JavaScriptInterfaceDeclaration> INTERFACE_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.interfacedeclaration");
    /**
     * The constant name and the id both read "filed" as written. Code refers to FILED_DEFINITION,
     * and the id string is matched exactly.
     */
    public static final StubIndexKey<String, JavaScriptFieldDefinition> FILED_DEFINITION =
        StubIndexKey.createIndexKey("ace.javascript.fileddefinition");
    public static final StubIndexKey<String, JavaScriptEnumDeclaration> ENUM_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.enumdeclaration");
    public static final StubIndexKey<String, JavaScriptEnumMember> ENUM_MEMBER =
        StubIndexKey.createIndexKey("ace.javascript.enummember");
    /**
     * The id is spelled "paramater" as written, and as with every key, lookups match that exact
     * string.
     */
    public static final StubIndexKey<String, JavaScriptParameter> PARAMETER =
        StubIndexKey.createIndexKey("ace.javascript.paramater");
    public static final StubIndexKey<String, JavaScriptKey> KEY =
        StubIndexKey.createIndexKey("ace.javascript.key");
    public static final StubIndexKey<String, JavaScriptPropertySignature> PROPERTY_SIGNATURE =
        StubIndexKey.createIndexKey("ace.javascript.propertysignature");
    public static final StubIndexKey<String, JavaScriptMethodSignature> METHOD_SIGNATURE =
        StubIndexKey.createIndexKey("ace.javascript.methodsignature");
    public static final StubIndexKey<String, JavaScriptIndexSignature> INDEX_SIGNATURE =
        StubIndexKey.createIndexKey("ace.javascript.indexsignature");
    /**
     * Returned by JavaScriptTypeAliasDeclarationIndex.getKey.
     */
    public static final StubIndexKey<String, JavaScriptTypeAliasDeclaration> TYPE_ALIAS_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.typealiasdeclaration");
    /**
     * From here on, the keys cover struct, component, ETS class and decorator elements. Each has
     * its own id, so adding a new element kind to the index means adding a new constant with a
     * fresh id.
     */
    public static final StubIndexKey<String, JavaScriptStructDeclaration> STRUCT_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.structdeclaration");
    public static final StubIndexKey<String, JavaScriptComponentStatement> COMPONENT_STATEMENT =
        StubIndexKey.createIndexKey("ace.javascript.componentstatement");
    public static final StubIndexKey<String, JavaScriptEtsClassDeclaration> ETS_CLASS_DECLARATION =
        StubIndexKey.createIndexKey("ace.javascript.etsclassdeclaration");
    public static final StubIndexKey<String, JavaScriptComponentFunction> COMPONENT_FUNCTION =
        StubIndexKey.createIndexKey("ace.javascript.componentfunction");
    public static final StubIndexKey<String, JavaScriptComponentMethod> COMPONENT_METHOD =
        StubIndexKey.createIndexKey("ace.javascript.componentmethod");
    /**
     * Imported bindings and export specifiers have separate keys, so import-side and export-side
     * entries are searched apart.
     */
    public static final StubIndexKey<String, JavaScriptImportedBinding> IMPORTED_BINDING =
        StubIndexKey.createIndexKey("ace.javascript.importedbinding");
    public static final StubIndexKey<String, JavaScriptExportSpecifier> EXPORT_SPECIFIER =
        StubIndexKey.createIndexKey("ace.javascript.exportspecifier");
    public static final StubIndexKey<String, JavaScriptEtsDecorator> ETS_DECORATOR =
        StubIndexKey.createIndexKey("ace.javascript.etsdecorator");
}
