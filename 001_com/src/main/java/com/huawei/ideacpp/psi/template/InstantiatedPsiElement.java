/*
 * Makes a C++ template PSI element answer type queries as if its template type parameters were
 * replaced by concrete types. It does this by pairing the wrapped element with a map from PSI
 * keys, mainly type-parameter elements, to substituted types. The static instantiate builds that
 * map from a template declaration and the passed arguments, laid over any outer type context, then
 * wraps the element or merges the map into an existing wrapper. Most interface methods check the
 * wrapped element's kind and delegate to it, returning null, false or an empty result when the
 * kind does not match. Type results pass through CPPType.instantiate with the map. Children,
 * symbols and parameters come back wrapped in new instances that hold the same map object, so a
 * binding follows the walk down the tree.
 */
package com.huawei.ideacpp.psi.template;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateParameter;
import com.huawei.ideacpp.psi.CPPTypeParameter;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.ClassHeadTokenTypes;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPNamedTypeReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InstantiatedPsiElement extends ASTWrapperPsiElement implements CPPPsiElement,
        SymbolicElement, CurrentScopeSymbolDeclarator, TypeProvider, SimplishDeclarator,
        StructSpecifierLike, CPPParameterDeclaration {

    /**
     * The wrapper reuses the wrapped element's AST node, so its text and tree position are those
     * of the template source; only the answers to type queries differ.
     */
    public InstantiatedPsiElement(@NotNull CPPPsiElement element, Map<PsiElement, CPPType> arguments) {
        super(element.getNode());
        this.element = element;
        this.arguments = arguments;
    }

    @Nullable
    public static InstantiatedPsiElement instantiate(CPPPsiElement psi,
                                                     CPPTemplateDeclaration templateDecl,
                                                     CPPTemplateArgument[] passedArgs) {
        // Passes a fresh empty map rather than null, so each non-null argument type still goes
        // through instantiate, with an empty substitution.
        return instantiate(psi, templateDecl, passedArgs, new HashMap<>());
    }

    @Nullable
    public static InstantiatedPsiElement instantiate(CPPPsiElement psi,
                                                     CPPTemplateDeclaration templateDecl,
                                                     CPPTemplateArgument[] passedArgs,
                                                     @Nullable Map<PsiElement, CPPType> typeContext) {
        // Assumes the declaration has a template parameter list; its order defines which argument
        // binds to which parameter.
        List<CPPTemplateParameter> templateParameterList = templateDecl.getTemplateParameterList().getTemplateParameterList();

        // The argument count must equal the parameter count exactly, so a two-parameter template
        // given one argument yields null.
        if (templateParameterList.size() != passedArgs.length) {
            // TODO: Error
            return null;
        }
        // Argument types are first resolved in the caller's context. A null type is kept as a null
        // entry, so index i keeps matching parameter i.
        ArrayList<CPPType> templateArguments = new ArrayList<>();
        for (CPPTemplateArgument passedArg : passedArgs) {
            CPPType type = passedArg.getType();
            if (typeContext != null && type != null) {
                type = type.instantiate(typeContext);
            }
            templateArguments.add(type);
        }

        HashMap<PsiElement, CPPType> templateMap = new HashMap<>();

        // The outer context is copied in first so the template's own parameter bindings, put
        // afterwards, override any outer entry with the same key.
        if (typeContext != null) {
            for (Map.Entry<PsiElement,CPPType> entry : typeContext.entrySet()) {
                templateMap.put(entry.getKey(), entry.getValue());
            }
        }

        // For template<typename T, typename U> with arguments int and double, T's type-parameter
        // PSI maps to int and U's to double. A parameter with no type parameter gets no entry.
        for(int i = 0; i < templateParameterList.size(); i++) {
            CPPTypeParameter typeParameter = templateParameterList.get(i).getTypeParameter();
            if (typeParameter != null) {
                templateMap.put(typeParameter, templateArguments.get(i));
            }

            // TODO: NonTypeParameter
        }

        // An existing wrapper keeps its own bindings and gains the new ones; on a key clash its
        // existing binding wins (see mergeTypeArguments).
        if (psi instanceof InstantiatedPsiElement) {

            return ((InstantiatedPsiElement) psi).mergeTypeArguments(templateMap);

        } else {
            return new InstantiatedPsiElement(psi, templateMap);
        }
    }

    /**
     * The template-side PSI element that every query is delegated to.
     */
    private CPPPsiElement element;

    /**
     * Substitution map from PSI key to type; values may be null when an argument had no type. The
     * same map object is handed to every wrapper this one creates.
     */
    private Map<PsiElement, CPPType> arguments;

    @Override
    public String getTemplateParamString() {
        // Only a struct specifier that has a template declaration produces text; anything else
        // gives an empty string.
        if (!(element instanceof CPPStructSpecifier)) {
            return "";
        }

        CPPTemplateDeclaration templateDecl = element.getTemplateDeclaration();
        if (templateDecl == null) {
            return "";
        }
        List<CPPTemplateParameter> templateParameterList = templateDecl.getTemplateParameterList().getTemplateParameterList();
        // Each parameter is shown by its bound type, or "?" when it has no type parameter or no
        // binding. For example, T bound to int and U unbound gives "<int, ?>".
        String templateParamString = templateParameterList.stream()
                .map(param -> (param == null) ? null : param.getTypeParameter())
                .map(typeParam -> arguments.get(typeParam))
                .map(type -> (type == null) ? "?" : type.toString())
                .collect(Collectors.joining(", "));
        return "<" + templateParamString + ">";
    }

    @Override
    @Nullable
    public CPPType getType() {

        // A binding for the wrapped element itself wins, which is the case when the element is a
        // bound type parameter. Otherwise the element's own type is returned without substitution.
        final CPPType cppType = arguments.get(element);
        if (cppType != null) {
            return cppType;
        }

        // TODO: Check For value arguments

        return element.getType();
    }

    @Override
    public PsiReference getReference() {
        // References are not wrapped, so they resolve against the template source.
        return element.getReference();
    }

    @Override
    public PsiReference[] getReferences() {
        return element.getReferences();
    }

    /* Interface Implementation */

    @Override
    public CPPRootName getNamespace() {
        return element.getNamespace();
    }

    @Override
    @NotNull
    public SymbolKind getSymbolKind() {
        // Throws rather than returning a default, so callers may treat the wrapper as symbolic
        // only when the wrapped element is.
        if (!(element instanceof SymbolicElement)) {
            throw new AssertionError("Object is not actually a SymbolicElement");
        }
        return ((SymbolicElement) element).getSymbolKind();
    }

    @Override
    public List<ISymbol> getDeclaringSymbols() {
        // A non-declarator gives a new, empty, modifiable list.
        if (!(element instanceof CurrentScopeSymbolDeclarator)) {
            return new ArrayList<>();
        }
        List<ISymbol> declaringSymbols = ((CurrentScopeSymbolDeclarator) element).getDeclaringSymbols();
        // Each symbol is re-wrapped so anything looked up through it keeps this binding.
        return ContainerUtil.map(
            declaringSymbols,
            symbol -> instantiateSymbol(symbol)
        );

    }

    @NotNull
    public ISymbol instantiateSymbol(ISymbol symbol) {
        PsiElement psiElement = symbol.getPsi();
        if (psiElement instanceof CPPPsiElement) {
            return new Symbol(new InstantiatedPsiElement((CPPPsiElement) psiElement, arguments));
        }
        throw new IllegalArgumentException("instantiateSymbol error");
    }

    @Override
    public CPPType asType() {
        // The wrapped element's type with this wrapper's bindings substituted, or null when the
        // element provides no type.
        if (element instanceof TypeProvider) {

            return instantiateType(((TypeProvider) element).asType());
        } else {
            return null;
        }
    }

    private CPPType instantiateType(CPPType type) {
        // A null type passes through as null instead of being instantiated.
        return (type == null) ? null : type.instantiate(arguments);
    }

    /* ClassHeadTokenTypes */

    @Override
    public boolean isStruct() {
        // Like isClass and isUnion, this is false whenever the wrapped element has no class head.
        return (element instanceof ClassHeadTokenTypes) && ((ClassHeadTokenTypes) element).isStruct();
    }

    @Override
    public boolean isClass() {
        return (element instanceof ClassHeadTokenTypes) && ((ClassHeadTokenTypes) element).isClass();
    }

    @Override
    public boolean isUnion() {
        return (element instanceof ClassHeadTokenTypes) && ((ClassHeadTokenTypes) element).isUnion();
    }

    /* CPPNamedElement */

    @Override
    @Nullable
    public CPPName getCPPName() {
        if (element instanceof CPPNamedElement) {
            return ((CPPNamedElement) element).getCPPName();
        }
        return null;
    }

    /* CPPStructSpecifier */

    @Override
    @Nullable
    public CPPBaseClause getBaseClause() {
        // The base clause comes back unwrapped, so base types in it still name template
        // parameters.
        if (element instanceof CPPStructSpecifier) {
            return ((CPPStructSpecifier) element).getBaseClause();
        }
        return null;
    }

    @Override
    @Nullable
    public PsiElement[] getStructChildren() {
        if (element instanceof CPPStructSpecifier) {
            // Children that are not CPPPsiElement are dropped. Access specifiers are kept as they
            // are, and every other child is wrapped with the shared map.
            return Arrays.stream(((CPPStructSpecifier) element).getStructChildren())
                    .filter(psiElement -> psiElement instanceof CPPPsiElement)
                    .map(child -> {
                        if (!(child instanceof CPPStructAccessSpecifier) && child instanceof CPPPsiElement) {
                            return new InstantiatedPsiElement((CPPPsiElement) child, arguments);
                        }
                        return child;
                    })
                    .toArray(PsiElement[]::new);
        }
        // A non-struct gives an empty array, not null.
        return new PsiElement[]{};
    }

    /* StructSpecifierLike */

    @Override
    public List<Pair<Functionish, CPPType>> getExplicitConversions() {
        // This and the other struct queries delegate to the underlying specifier with no
        // substitution. The wrapped element must be StructSpecifierLike with a non-null underlying
        // specifier; otherwise the call throws NullPointerException.
        return getUnderlyingStructSpecifier().getExplicitConversions();
    }

    @Override
    public List<Pair<Functionish, CPPType>> getImplicitConversions() {
        return getUnderlyingStructSpecifier().getImplicitConversions();
    }

    @Override
    public CPPStructSpecifier getUnderlyingStructSpecifier() {
        // This requires no instantiation/context, so just
        // return the underlying specifier

        if (element instanceof StructSpecifierLike) {
            // The underlying specifier is returned unwrapped, so its members carry the template's
            // unsubstituted types.
            return ((StructSpecifierLike) element).getUnderlyingStructSpecifier();
        }
        return null;
    }

    @Override
    public List<OverloadUtil.Overload> getConstructors() {
        return getUnderlyingStructSpecifier().getConstructors();
    }

    @Override
    public boolean hasDefaultConstructor() {
        return getUnderlyingStructSpecifier().hasDefaultConstructor();
    }

    @Override
    public Functionish getDestructor() {
        return getUnderlyingStructSpecifier().getDestructor();
    }

    @Override
    public List<SimplishDeclarator> getInstanceFields() {
        return getUnderlyingStructSpecifier().getInstanceFields();
    }

    @Override
    public List<SimplishDeclarator> getStaticFields() {
        return getUnderlyingStructSpecifier().getStaticFields();
    }

    @Override
    public List<Functionish> getInstanceMethods() {
        return getUnderlyingStructSpecifier().getInstanceMethods();
    }

    @Override
    public List<Functionish> getStaticMethods() {
        return getUnderlyingStructSpecifier().getStaticMethods();
    }

    @Override
    public PsiElement addAsPublic(PsiElement element) {
        // The parameter shadows the field. The new member is added to the template's own class
        // specifier, not to any copy.
        return getUnderlyingStructSpecifier().addAsPublic(element);
    }

    @Override
    public AccessSpecifier getLastAccessSpecifier() {
        return getUnderlyingStructSpecifier().getLastAccessSpecifier();
    }

    /* CPPPsiElement */

    @Override
    @Nullable
    public CPPTemplateDeclaration getTemplateDeclaration() {
        // The template declaration of the wrapped element, unchanged by any binding.
        return element.getTemplateDeclaration();
    }

    /* Overrides */

    @Override
    public PsiElement[] getChildren() {
        // Every child of the wrapped element that is a CPPPsiElement is wrapped, and a child of any
        // other type is returned as is.
        return this.element != null ?
                ContainerUtil.map2Array(this.element.getChildren(), PsiElement.class,
                    child -> child instanceof CPPPsiElement ? new InstantiatedPsiElement(
                        (CPPPsiElement) child, arguments
                    ) : child
            ) : PsiElement.EMPTY_ARRAY;
    }

    @Override
    @Nullable
    public CPPType getTypeOfDeclarator() {

        // Defer to our own implementations first.

        if (element instanceof SimplishDeclarator) {
            // Calls the interface default on this wrapper, so any accessor it uses dispatches to
            // this wrapper's overrides; the result is then substituted.
            return instantiateType(CPPParameterDeclaration.super.getTypeOfDeclarator());
        } else if (element instanceof Declarator) {
            // A plain declarator computes its own type, and only the result is substituted.
            return instantiateType(((Declarator) element).getTypeOfDeclarator());
        }
        return null;
    }

    @Override
    @Nullable
    public CPPType getTypeOfDeclaration() {

        // Anything that is not a SimplishDeclarator has no declaration type here.
        if (!(element instanceof SimplishDeclarator)) {
            return null;
        }


        // TODO -- Doesn't duplicate type  -- places way too much trust in resolved element
        //
        // The underlying declaration might have parameterized types already, and we want
        // common code to be able to just operate on an instantiated PSI elements.
        //
        // In particular, there is the case where we have given the template bodies args,
        // and left some args unspecified, e.g. A<double, T> -> which resolves to some class
        // with some templateDecl ({typename T1, typename T2>, so we need to "call" this
        // with the correct substitution for T1==double, T2==SOMETHING ELSE -- and then for all
        // the elements referencing these otherwise unknown symbols we need to replace them with 'SOMETHING_ELSE')
        //

        CPPDeclarationSpecifiers declarationSpecifiers =
                ((SimplishDeclarator) element).getDeclarationSpecifiers();
        // The named type is resolved with the binding map. If the target is itself bound, for
        // example a type parameter T bound to int, int is returned. Otherwise a type-providing
        // target gives its own asType, without substitution.
        if (declarationSpecifiers != null && declarationSpecifiers.getNamedType() != null) {

            CPPNamedType namedType = declarationSpecifiers.getNamedType();
            PsiReference reference = namedType.getReference();
            if (reference instanceof CPPNamedTypeReference) {
                PsiElement resolved = ((CPPNamedTypeReference) reference).resolveWithTypeContext(arguments);
                if (resolved != null) {
                    CPPType type = arguments.get(resolved);
                    if (type != null) {
                        return type;
                    }

                    if (resolved instanceof TypeProvider) {
                        return ((TypeProvider) resolved).asType();
                    }
                }
            }

            // When resolution fails or yields nothing usable, the wrapped declarator's
            // unsubstituted type is used.
            return ((SimplishDeclarator) element).getTypeOfDeclaration();
        }

        // With no named type in the specifiers, for example a built-in type, the wrapped
        // declarator answers directly.
        return ((SimplishDeclarator) element).getTypeOfDeclaration();

    }

    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        if (element instanceof SimplishDeclarator) {
            List<CPPParameterDeclaration> parameterList = ((SimplishDeclarator) element).getParameterList();
            // Each parameter is wrapped with the shared map, so parameter types see the same
            // bindings; a non-declarator gives null, not an empty list.
            return ContainerUtil.map(parameterList, parameter -> new InstantiatedPsiElement(parameter, arguments));
        }
        return null;
    }

    @Override
    @Nullable
    public CPPAbstractDeclarator getAbstractDeclarator() {
        // TODO -- not sure how/why  we would instantiate this

        if (element instanceof CPPParameterDeclaration) {
            // Returned from the template source unwrapped, as are the braced-init list and
            // expression below.
            return ((CPPParameterDeclaration) element).getAbstractDeclarator();
        }
        return null;
    }

    @Override
    public boolean isMutable() {
        return (element instanceof SimplishDeclarator) && ((SimplishDeclarator) element).isMutable();
    }

    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        // TODO -- not sure if we ever want to get specifiers
        return null;
    }

    @Override
    @Nullable
    public CPPBracedInitList getBracedInitList() {
        // TODO -- if we need an instantiation for this
        if (element instanceof CPPParameterDeclaration) {
            return ((CPPParameterDeclaration) element).getBracedInitList();
        }
        return null;
    }

    @Override
    @Nullable
    public CPPExpression getExpression() {
        // TODO -- if we need an instantiation for this
        if (element instanceof CPPParameterDeclaration) {
            return ((CPPParameterDeclaration) element).getExpression();
        }
        return null;
    }

    @Override
    @Nullable
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        // TODO -- if we instantiate the type of declaration on "this" -- then we should maybe not expose the underlying specifiers
        if (element instanceof SimplishDeclarator) {
            // The specifiers are the template's own, so a named type in them may still refer to a
            // type parameter.
            return ((SimplishDeclarator) element).getDeclarationSpecifiers();
        }
        return null;
    }

    @Override
    @Nullable
    public CPPPsiElement getInitializingExpression() {
        // TODO -- possibly want to instantiate all children somehow
        if (element instanceof SimplishDeclarator) {
            // The initializer is not wrapped, so types inside it are not substituted.
            return ((SimplishDeclarator) element).getInitializingExpression();
        }
        return null;
    }

    @Override
    @Nullable
    public CPPDirectDeclarator getDirectDeclarator() {
        // TODO -- probably ok, since using typeContext
        if (element instanceof SimplishDeclarator) {
            // Returned unwrapped; the pointer declarator below is handled the same way.
            return ((SimplishDeclarator) element).getDirectDeclarator();
        }
        return null;
    }

    @Override
    public CPPPointerDeclarator getPointerDeclarator() {
        // TODO -- probably ok, since using typeContext
        if (element instanceof SimplishDeclarator) {
            return ((SimplishDeclarator) element).getPointerDeclarator();
        }
        return null;
    }

    @Override
    @Nullable
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // TODO: Correctly return null always for now, although we could some day
        //   maybe delegate to the actual type; presumably for renaming an instantiation
        //   we might only want to rename the place where it's differently parameterized.

        return null;
    }

    @Nullable
    public InstantiatedPsiElement mergeTypeArguments(Map<PsiElement, CPPType> typeArguments) {
        // The passed map is copied, so the caller's map is never changed by the merge.
        Object obj = new HashMap<>(typeArguments).clone();
        if (!(obj instanceof HashMap)) {
            return null;
        }

        HashMap<PsiElement, CPPType> newTypeArguments = (HashMap<PsiElement, CPPType>) obj;
        // This wrapper's bindings are put last, so they win a key clash. If it already has T to
        // int and the new map has T to double, the merged result keeps T to int.
        for (Map.Entry<PsiElement, CPPType> entry : arguments.entrySet()) {
            newTypeArguments.put(entry.getKey(), entry.getValue());
        }

        // The result wraps the same element; this wrapper is left unchanged.
        return new InstantiatedPsiElement(element, newTypeArguments);
    }

    @Override
    @Nullable
    public AccessSpecifier getVisibility(PsiElement member) {

        // Deferring would need an instantiation along the way, so no visibility is reported
        return null;
    }

    @Override
    public String getClassKey() {
        // Needs the same non-null underlying specifier as the other struct queries.
        return getUnderlyingStructSpecifier().getClassKey();
    }
}
