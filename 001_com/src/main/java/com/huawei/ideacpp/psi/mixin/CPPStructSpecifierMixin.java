/*
 * Models a C/C++ struct, class or union specifier as a stub-backed PSI element. It answers kind,
 * name and namespace from the stub when one is attached, and from the syntax tree otherwise. It
 * scans the children of the struct body and the symbols they declare to derive conversion
 * operators, constructors, fields, methods and member visibility. These results are cached in
 * fields that subtreeChanged resets to null, so the next query rebuilds them. It also edits the
 * tree: it renames the specifier, inserts members under a public label and deletes the enclosing
 * declaration.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPConversionFunctionId;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.CPPInitializer;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPStructSpecifierReference;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierElementType;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.StructSymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.extapi.psi.ASTDelegatePsiElement;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixes the struct-specifier queries into the generated PSI type, and declares symbols into the
 * scope that contains it.
 */
public abstract class CPPStructSpecifierMixin
                extends StubBasedPsiElementBase<CPPStructSpecifierStub>
                implements CPPStructSpecifier, CurrentScopeSymbolDeclarator, SymbolicElement {
                /**
                 * Maps the text of each direct body child to the access level in force at that
                 * child. Null means not built yet or reset by subtreeChanged.
                 */
                protected volatile Map<String, AccessSpecifier> childVisibilityMap;
                /**
                 * Builds the element from a parsed AST node; the constructor below builds it from
                 * an index stub instead.
                 */
                public CPPStructSpecifierMixin (@NotNull ASTNode node) {
                super(node);
                }

                protected CPPStructSpecifierMixin (CPPStructSpecifierStub stub, CPPStructSpecifierElementType type) {
                super (stub, type);
                }

                @Override
                public String toString () {
                // Yields the runtime class name followed by the node's element type in
                // parentheses.
                return getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
                }

                @Override
                public List<ISymbol> getDeclaringSymbols () {
                ArrayList<ISymbol> symbols = new ArrayList<>();
                // An anonymous specifier has no identifier and no simple template id, so
                // getNumParts is 0 and it declares no symbol.
                if (getNumParts() > 0) {
                symbols.add(new StructSymbol(this));
                // Outside C files a plain Symbol is added next to the StructSymbol, so the name
                // also resolves as an ordinary name; C keeps struct tags apart from ordinary
                // names.
                if (!getContainingFile().getLanguage().equals(CLanguage.INSTANCE))
                symbols.add(new Symbol(this));
                }

                return symbols;
                }

                /**
                 * Fills both conversion caches in one pass over the body's declared symbols. Only
                 * Functionish symbols whose id is a conversion function id count. Each such
                 * function is split by its explicit flag. For example, operator const char**()
                 * gives the type of const char, wrapped in a PointerType once for each of its two
                 * pointer operators.
                 */
                private void computeCacheableConversions () {
                ArrayList<Pair<Functionish, CPPType>> explicitConversions = new ArrayList<>();
                ArrayList<Pair<Functionish, CPPType>> implicitConversions = new ArrayList<>();

                for (PsiElement structChild: getStructChildren()) {
                    if (!(structChild instanceof CurrentScopeSymbolDeclarator))
                        continue;

                    CurrentScopeSymbolDeclarator declarator = (CurrentScopeSymbolDeclarator)structChild;
                    for (ISymbol symbol: declarator.getDeclaringSymbols()) {
                        if (!(symbol.getPsi() instanceof CPPPsiElement))
                            continue;

                        CPPPsiElement psi = (CPPPsiElement)symbol.getPsi();

                        CPPIdExpression id = extractId(psi);
                        // Plain variables, and psi kinds that extractId cannot read, are skipped
                        // here.
                        if (!(symbol.getPsi() instanceof Functionish) || id == null)
                            continue;

                        CPPConversionFunctionId conversionId = id.getConversionFunctionId();
                        if (conversionId == null)
                            continue;

                        CPPType type = SimplishDeclarator.declarationSpecifiersToType(conversionId.getDeclarationSpecifiers());
                        if (type == null)
                            continue;

                        // The loop variable is unused: only the number of pointer operators
                        // matters, one PointerType layer each.
                        for (CPPPointerOperator ignored: conversionId.getPointerOperatorList())
                            type = new PointerType(type);

                        Functionish asFun = (Functionish)symbol.getPsi();
                        if (asFun.isExplicit()) {
                            explicitConversions.add(Pair.create(asFun, type));
                        } else {
                            implicitConversions.add(Pair.create(asFun, type));
                        }
                    }
                }
                // Both lists are assigned only after they are complete, so a reader never sees a
                // half-built list.
                cachedExplicitConversions = explicitConversions;
                cachedImplicitConversions = implicitConversions;
                }

                @Nullable
                private CPPIdExpression extractId (CPPPsiElement psi) {
                if (psi instanceof CPPInitializer)
                return ((CPPInitializer)psi).extractId();
                else if (psi instanceof CPPFunctionDefinitionMixin)
                return ((CPPFunctionDefinitionMixin)psi).extractId();
                return null;
                }

                @Override
                public List<Pair<Functionish, CPPType>> getExplicitConversions () {
                // Null means never computed or reset by subtreeChanged; a single call fills both
                // conversion caches.
                if (cachedExplicitConversions == null) {
                computeCacheableConversions();
                }

                return cachedExplicitConversions;
                }

                @Override
                public List<Pair<Functionish, CPPType>> getImplicitConversions () {
                if (cachedImplicitConversions == null) {
                computeCacheableConversions();
                }

                // The cached list is copied so that the base-class entries added below never enter
                // the cache. Base types are resolved again on each call.
                List<Pair<Functionish, CPPType>> allImplicitConversions = new ArrayList<>(cachedImplicitConversions);

                CPPBaseClause baseClause = getBaseClause();
                if (baseClause != null) {
                    for (CPPBaseSpecifier baseSpecifier: baseClause.getBaseSpecifierList()) {
                        PsiReference baseReference = baseSpecifier.getReference();
                        CPPType type = TypeProvider.resolveTypeUsingReference(baseReference);
                        if (type == null)
                            continue;

                        // A null function in the pair marks a derived-to-base conversion that
                        // needs no conversion operator. For struct D : B, C, the pairs (null, B)
                        // and (null, C) are appended when both bases resolve.
                        allImplicitConversions.add(Pair.create(null, type));
                    }
                }

                return allImplicitConversions;
                }

                @Override
                @Nullable
                public PsiElement getPathContributor () {
                // Effectively - enclose in {}'s
                return getStructBody();
                }

                /**
                 * Counts name parts, both plain identifiers and template ids, for example 1 for
                 * struct S and 0 for an anonymous struct.
                 */
                private int getNumParts () {
                return getIdentifierList().size()
                + getSimpleTemplateIdList().size();
                }

                @Override
                @Nullable
                public CPPName getCPPName () {
                // The stub is read first so the name is available without loading the AST;
                // otherwise the name is built from the children.
                CPPStructSpecifierStub stub = getStub();

                if (stub != null) {
                return stub.getCPPName();
                }

                return CPPName.fromChildren(getChildren());
                }

                @Override
                public String getName () {
                CPPName cppName = getCPPName();

                // Unnamed specifiers report an empty string, not null.
                return cppName == null ? "" : cppName.getSimpleName();

                }

                @Override
                public int getDeclarationAvailableOffset () {
                // Gives the offset from which the declared name is visible. With a body it is the
                // start of the body, so members inside the braces already see the class. Without a
                // body it is the end of the specifier, for example 10 + 8 = 18 for struct S
                // starting at offset 10.
                CPPStructBody body = getStructBody();
                if (body == null) {
                return getNode().getStartOffset() + getTextLength();
                }
                else {
                return body.getNode().getStartOffset();
                }
                }

                @Override
                public PsiElement setName (@NotNull String name) throws IncorrectOperationException {
                // Renames only the last identifier, so in a qualified name such as struct A::B it
                // is B that changes. A specifier with no identifier throws
                // IncorrectOperationException.
                List<CPPIdentifier> identifierList = getIdentifierList();
                if (identifierList.isEmpty())
                throw new IncorrectOperationException();
                identifierList.get(identifierList.size() - 1).setName(name);
                return this;
                }

                @Override
                @NotNull
                public CPPRootName getNamespace () {
                CPPStructSpecifierStub stub = getStub();
                // The stub's stored namespace is used when present; otherwise the interface's
                // default computation runs.
                return stub
                != null ? stub.getNamespace() : CPPStructSpecifier.super.getNamespace();
                }

                @Override
                @NotNull
                public SymbolKind getSymbolKind () {
                return SymbolKind.CLASS;
                }

                @Override
                public int getTextOffset () {
                // Navigation lands on the first IDENTIFIER child, for example on Foo in struct
                // Foo. An anonymous specifier falls back to the inherited offset.
                ASTNode structNode = getNode().findChildByType(CPPElementTypes.IDENTIFIER);
                return structNode != null ? structNode.getStartOffset() : super.getTextOffset();
                }

                @Override
                public boolean isStruct () {
                // Each kind test reads the stub flag when a stub is present, and otherwise checks
                // for the matching keyword token among the children; the union and class checks
                // below work the same way.
                CPPStructSpecifierStub stub = getStub();
                return stub != null ? stub.isStruct() : findChildByType(CPPElementTypes.STRUCT) != null;
                }

                @Override
                public boolean isClass () {
                CPPStructSpecifierStub stub = getStub();
                return stub != null ? stub.isClass() : findChildByType(CPPElementTypes.CLASS) != null;
                }

                @Override
                public boolean isUnion () {
                CPPStructSpecifierStub stub = getStub();
                return stub != null ? stub.isUnion() : findChildByType(CPPElementTypes.UNION) != null;
                }

                @Override
                public PsiReference getReference () {
                // A specifier with neither body nor base clause only mentions a type, as in struct
                // S *p, so it gets a reference to resolve. A definition is its own target and
                // returns null.
                if (getStructBody() == null && getBaseClause() == null) {
                return new CPPStructSpecifierReference(this);
                }

                return null;
                }

                @Override
                @Nullable
                public CPPType asType () {
                // A definition is its own StructType. A mention resolves its reference and asks
                // the resolved specifier for its type; an unresolved reference, or one resolving
                // to anything else, yields null.
                PsiReference reference = getReference();
                if (reference == null) {
                return new StructType(this);
                }

                PsiElement resolve = reference.resolve();
                return resolve instanceof CPPStructSpecifier ? ((CPPStructSpecifier)resolve).asType() : null;
                }

                @Override
                public ItemPresentation getPresentation () {
                // Shows the simple name, with the namespace as location, or the file name when the
                // namespace's simple name is empty.
                return new ItemPresentation() {
                @Override
                @Nullable
                public String getPresentableText () {
                CPPName name = getCPPName();
                return name == null ? "" : name.getSimpleName();
                }

                @Nullable
                public String getLocationString () {
                String sNameSpace = getNamespace().getSimpleName();
                return sNameSpace.isEmpty() ? getContainingFile().getVirtualFile().getName() : sNameSpace;
                }

                @Override
                @Nullable
                public Icon getIcon (boolean unused) {
                return CPPIcons.C_FILE;
                }
                };
                }

                @Override
                public PsiElement[] getStructChildren () {
                // An empty array is returned for a specifier without a body, so callers can
                // iterate without a null check.
                final CPPStructBody structBody = getStructBody();
                return structBody == null ? PsiElement.EMPTY_ARRAY : structBody.getChildren();
                }

                @Override
                public CPPStructSpecifier getUnderlyingStructSpecifier () {
                return this;
                }

                /**
                 * Gathers declared constructors and reports through copyCtor, a two-slot out
                 * parameter. Slot 0 is set for a one-parameter constructor taking S& or its const
                 * form. Slot 1 is set for S&& or its const form. For example, S(const S&) matches
                 * selfRefType.makeConst() and sets slot 0.
                 */
                private ArrayList<OverloadUtil.Overload> getCtors (boolean[] copyCtor,
                CPPType selfType,
                CPPType selfRefType,
                CPPType selfRvalueType) {
                ArrayList<OverloadUtil.Overload> ctors = new ArrayList<>();

                CPPStructBody structBody = getStructBody();
                if (structBody == null)
                return ctors;

                for (PsiElement child: structBody.getChildren()) {
                if (!(child instanceof CurrentScopeSymbolDeclarator))
                continue;

                CurrentScopeSymbolDeclarator decl = (CurrentScopeSymbolDeclarator)child;
                for (ISymbol symbol: decl.getDeclaringSymbols()) {
                if (!(symbol.getPsi() instanceof CPPPsiElement))
                continue;

                CPPPsiElement psi = (CPPPsiElement)symbol.getPsi();

                // The psi must be a constructor and also a Declarator, because its function type
                // is read through getTypeOfDeclarator.
                boolean isFuncConstructorDecl = psi instanceof Functionish && ((Functionish)psi).isConstructor()
                && psi instanceof Declarator;
                if (!isFuncConstructorDecl)
                continue;

                CPPType type = ((Declarator)psi).getTypeOfDeclarator();
                if (!(type instanceof FunctionType))
                continue;

                FunctionType ft = (FunctionType)type;
                List<CPPType> parameterTypes = ft.getParameterTypes();
                if (parameterTypes.size() == 1
                && (selfRefType.makeConst().isExactly(parameterTypes.get(0))
                || selfRefType.isExactly(parameterTypes.get(0)))) {
                copyCtor[0] = true;
                }
                if (parameterTypes.size() == 1
                && (selfRvalueType.makeConst().isExactly(parameterTypes.get(0))
                || selfRvalueType.isExactly(parameterTypes.get(0)))) {
                copyCtor[1] = true;
                }

                // Each constructor's type is bound to the class as its invocant, so overload
                // resolution sees it as constructing S.
                ctors.add(new OverloadUtil.Overload(psi, ft.withInvocantType(selfType)));
                }
                }

                return ctors;
                }

                /**
                 * Represents an implicit constructor that has no declaration. It shares the
                 * struct's parent and AST node, and tests equivalence against the struct itself.
                 */
                public class SyntheticConstructor extends ASTDelegatePsiElement implements CPPPsiElement {
                @Override
                public PsiElement getParent () {
                return CPPStructSpecifierMixin.this.getParent();
                }

                @Override
                public ASTNode getNode () {
                return CPPStructSpecifierMixin.this.getNode();
                }

                @Override
                public boolean isEquivalentTo (PsiElement another) {
                return another.isEquivalentTo(CPPStructSpecifierMixin.this);
                }
                }

                @Override
                public List<OverloadUtil.Overload> getConstructors () {
                ArrayList<OverloadUtil.Overload> ctors = new ArrayList<>();

                boolean[] copyCtor = { false, false };

                CPPType selfType = asType();
                // requireNonNull throws when asType returns null, for example for an unresolved
                // mention. This happens before the body check below.
                CPPType selfRefType = Objects.requireNonNull(selfType).makeReference();
                CPPType selfRvalueType = Objects.requireNonNull(selfRefType).makeRvalueReference();

                CPPStructBody structBody = getStructBody();
                // A specifier without a body gets no constructors at all, not even implicit ones.
                if (structBody == null)
                return ctors;

                ctors = getCtors(copyCtor, selfType, selfRefType, selfRvalueType);

                // The implicit default constructor S() is added only when the body declares no
                // constructor.
                if (ctors.isEmpty()) {
                ctors.add(new OverloadUtil.Overload(new SyntheticConstructor(),
                FunctionType.fromTypes(selfType, Collections.emptyList()).withInvocantType(selfType)));
                }

                boolean hasSeenCopyCtor = copyCtor[0];
                boolean hasSeenMoveCtor = copyCtor[1];

                // An implicit copy overload taking selfRefType.makeConst() is added only when
                // neither a copy nor a move constructor was declared. For struct S { S(int); } the
                // result is S(int), then this overload, then the one below.
                if (!hasSeenCopyCtor && !hasSeenMoveCtor) {
                ctors.add(new OverloadUtil.Overload(new SyntheticConstructor(),
                FunctionType.fromTypes(selfType,
                Collections.singletonList(Objects.requireNonNull(selfRefType).makeConst()))
                .withInvocantType(selfType)));
                }

                // An overload taking selfRvalueType.makeConst() is added unless a move constructor
                // was declared, even when a copy constructor was declared.
                if (!hasSeenMoveCtor) {
                ctors.add(new OverloadUtil.Overload(new SyntheticConstructor(),
                FunctionType.fromTypes(selfType,
                Collections.singletonList(Objects.requireNonNull(selfRvalueType).makeConst()))
                .withInvocantType(selfType)));
                }

                return ctors;
                }

                @Override
                public boolean hasDefaultConstructor () {
                // True when any overload has zero parameters, including the implicit S() added for
                // a body with no declared constructor. For struct S { S(int); } the answer is
                // false.
                for (OverloadUtil.Overload ctor: getConstructors()) {
                if (ctor.getType().getParameterTypes().isEmpty())
                return true;
                }

                return false;
                }

                @Override
                @Nullable
                public Functionish getDestructor () {
                // Returns the first instance method whose CPPName is a destructor, or null.
                // Instance methods come from the cached member lists.
                for (Functionish functionish: getInstanceMethods()) {
                if (!(functionish instanceof CPPNamedElement))
                continue;

                CPPName name = ((CPPNamedElement)functionish).getCPPName();
                if (name != null && name.isDestructor()) {
                return functionish;
                }
                }

                return null;
                }

                @Override
                public List<SimplishDeclarator> getInstanceFields () {
                // All four member getters share one pass: whichever cache is found null triggers a
                // rebuild of all four.
                if (cachedInstanceFields == null) {
                computeFieldsAndMethods();
                }

                return cachedInstanceFields;
                }

                @Override
                public List<SimplishDeclarator> getStaticFields () {
                if (cachedStaticFields == null) {
                computeFieldsAndMethods();
                }

                return cachedStaticFields;
                }

                @Override
                public List<Functionish> getInstanceMethods () {
                if (cachedInstanceMethods == null) {
                computeFieldsAndMethods();
                }

                return cachedInstanceMethods;
                }

                @Override
                public List<Functionish> getStaticMethods () {
                if (cachedStaticMethods == null) {
                computeFieldsAndMethods();
                }

                return cachedStaticMethods;
                }

                /**
                 * Sorts each symbol declared in the body into one of four buckets. A function
                 * definition is always a method. A declarator is a method when it is Functionish
                 * and reports isMethod. The static keyword in the declaration specifiers makes a
                 * member static, and missing specifiers count as non-static. For example, static
                 * int n; goes to staticFields and void f() {} goes to instanceMethods.
                 */
                private void computeFieldsAndMethods () {
                List<SimplishDeclarator> instanceFields = new ArrayList<>();
                List<SimplishDeclarator> staticFields = new ArrayList<>();
                List<Functionish> instanceMethods = new ArrayList<>();
                List<Functionish> staticMethods = new ArrayList<>();

                for (PsiElement child: getStructChildren()) {
                if (!(child instanceof CurrentScopeSymbolDeclarator))
                continue;

                CurrentScopeSymbolDeclarator decl = (CurrentScopeSymbolDeclarator)child;
                for (ISymbol symbol: decl.getDeclaringSymbols()) {
                PsiElement psi = symbol.getPsi();
                // Symbols that are neither declarators nor function definitions, for example
                // nested types, are left out of every bucket.
                if (!(psi instanceof SimplishDeclarator) && !(psi instanceof CPPFunctionDefinition))
                continue;

                CPPDeclarationSpecifiers declarationSpecifiers;
                if (psi instanceof CPPFunctionDefinition) {
                declarationSpecifiers = ((CPPFunctionDefinition)psi).getDeclarationSpecifiers();
                } else {
                declarationSpecifiers = ((SimplishDeclarator)psi).getDeclarationSpecifiers();
                }

                boolean isStatic = declarationSpecifiers != null && declarationSpecifiers.isStatic();
                boolean isMethod = psi instanceof CPPFunctionDefinition
                || (psi instanceof Functionish && ((Functionish)psi).isMethod());

                if (isMethod && isStatic) {
                staticMethods.add((Functionish)psi);
                } else if (isMethod) {
                instanceMethods.add((Functionish)psi);
                } else if (isStatic) {
                staticFields.add((SimplishDeclarator)psi);
                } else {
                instanceFields.add((SimplishDeclarator)psi);
                }
                }
                }
                // The four caches are published together after the loop, so a rebuild never leaves
                // a partly filled list visible.
                cachedInstanceFields = instanceFields;
                cachedStaticFields = staticFields;
                cachedInstanceMethods = instanceMethods;
                cachedStaticMethods = staticMethods;
                }

                @Override
                @NotNull
                public AccessSpecifier getLastAccessSpecifier () {
                final CPPStructBody structBody = getStructBody();
                // C++ defaults members of a class to private, and members of a struct or union to
                // public; this default also applies when no label appears.
                final AccessSpecifier defaultSpecifier = isClass() ? AccessSpecifier.PRIVATE : AccessSpecifier.PUBLIC;
                if (structBody == null) {
                return defaultSpecifier;
                }

                PsiElement[] bodyChildren = structBody.getChildren();
                // Only the last label counts: class C { public: int a; private: int b; } gives
                // PRIVATE, which is the access a member appended at the end would get.
                final List<CPPStructAccessSpecifier> accessSpecifierList = ContainerUtil.filterIsInstance(Arrays.asList(bodyChildren), CPPStructAccessSpecifier.class);

                return accessSpecifierList.isEmpty() ? defaultSpecifier : accessSpecifierList.get(accessSpecifierList.size() - 1).getAccessSpecifier().getAccessSpecifier();
                }

                @Override
                public PsiElement addAsPublic (PsiElement element) {
                // A body is required: without one this throws IllegalStateException rather than
                // creating one.
                CPPStructBody psiElement = getStructBody();
                if (psiElement == null) {
                throw new IllegalStateException("Failed as the structBody is null.");
                }

                if (!(getLastAccessSpecifier() == AccessSpecifier.PUBLIC)) {
                // A public: label is inserted before the body's last child only when the current
                // trailing access is not already public. The element is then inserted before the
                // same last child, so it lands after the label.
                CPPStructAccessSpecifier publicSpecifier = CPPElementFactory.produceStructAccessSpecifier(element, "public");
                psiElement.addBefore(publicSpecifier, psiElement.getLastChild());
                }

                return psiElement.addBefore(element, psiElement.getLastChild());
                }

                @Override
                @Nullable
                public CPPTemplateDeclaration getTemplateDeclaration() {
                // Only the ancestor exactly three levels up is checked; any other tree shape
                // yields null.
                PsiElement maybeTemplate = getParent().getParent().getParent();
                return maybeTemplate instanceof CPPTemplateDeclaration ? ((CPPTemplateDeclaration) maybeTemplate) : null;
                }

                @Override
                public void delete () throws IncorrectOperationException {
                CPPPsiElement deleteDeclaration;

                // Deletes the whole enclosing declaration rather than the specifier alone. A
                // template declaration is removed first if present, otherwise the nearest simple
                // or struct declaration. So struct S {} s; loses s as well. When neither is found,
                // nothing is removed.
                CPPTemplateDeclaration templateDeclaration = getTemplateDeclaration();
                deleteDeclaration = templateDeclaration != null ? templateDeclaration
                : (CPPPsiElement) PsiTreeUtil.getParentOfType(this, CPPSimpleDeclaration.class, CPPStructDeclaration.class);

                if (deleteDeclaration != null) {
                final ASTNode declNode = deleteDeclaration.getNode();
                final ASTNode declParent = deleteDeclaration.getParent().getNode();
                declParent.removeChild(declNode);
                }
                }

                /**
                 * Lock object; of the methods here, only subtreeChanged synchronizes on it.
                 */
                private final Object block = new Object();
                /**
                 * Walks the body children in order, carrying the access level in force, starting
                 * from the class or struct default. Each child that is not a label is keyed by its
                 * text. For class C { int a; public: void f(); }, "int a;" maps to PRIVATE and
                 * "void f();" to PUBLIC. Children with identical text share one key, and the later
                 * one wins.
                 */
                private void buildVisibilityMap() {
                if (childVisibilityMap != null) {
                return;
                }
                AccessSpecifier specifier = isClass() ? AccessSpecifier.PRIVATE : AccessSpecifier.PUBLIC;

                Map<String, AccessSpecifier> map = new HashMap<>();
                PsiElement[] children = getStructChildren();
                if (children == null) {
                childVisibilityMap = map;
                return;
                }

                for (PsiElement child : children) {
                if (!(child instanceof CPPStructAccessSpecifier)) {
                map.put(child.getText(), specifier);
                } else {
                specifier = ((CPPStructAccessSpecifier) child).getAccessSpecifier().getAccessSpecifier();
                }
                }
                // The map is published only once fully built, so concurrent readers see either
                // null or a complete map.
                childVisibilityMap = map;
                }

                @Override
                @Nullable
                public AccessSpecifier getVisibility (PsiElement member) {
                // Lookup uses the member's exact text, so null is returned when no direct body
                // child has exactly that text.
                buildVisibilityMap();
                return childVisibilityMap.get(member.getText());
                }

                @Override
                public void subtreeChanged() {
                // Any change inside the specifier resets every derived cache, so conversions,
                // members and visibility are rebuilt on their next query.
                synchronized (block) {
                super.subtreeChanged();
                cachedExplicitConversions = null;
                cachedImplicitConversions = null;
                childVisibilityMap = null;
                cachedInstanceMethods = cachedStaticMethods = null;
                cachedInstanceFields = cachedStaticFields = null;
                }
                }

                @Override
                public String getClassKey () {
                // Returns the keyword text, one of class, struct or union, and throws
                // IllegalStateException when no keyword token is a child.
                ASTNode classKeyNode = getNode().findChildByType(TokenSet.create(CPPElementTypes.CLASS, CPPElementTypes.STRUCT, CPPElementTypes.UNION));
                if (classKeyNode == null) {
                throw new IllegalStateException("Failed because the key is null.");
                }

                return classKeyNode.getText();
                }

                /**
                 * Conversion and member caches: null means not computed. Volatile makes a list
                 * assigned by one thread visible to other threads.
                 */
                private volatile ArrayList<Pair<Functionish, CPPType>> cachedExplicitConversions;
                private volatile ArrayList<Pair<Functionish, CPPType>> cachedImplicitConversions;
                private volatile List<SimplishDeclarator> cachedInstanceFields;
                private volatile List<SimplishDeclarator> cachedStaticFields;
                private volatile List<Functionish> cachedInstanceMethods;
                private volatile List<Functionish> cachedStaticMethods;

}
