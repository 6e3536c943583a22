/*
 * Adds gutter navigation markers to C/C++ PSI elements. Struct names get markers to their subtypes
 * and supertypes. Functions get markers to the methods they override, to their overriders, and to
 * the matching declaration or definition. Global variables link extern declarations to the
 * non-extern ones and back. collectNavigationMarkers picks a helper by element kind; each helper
 * gets targets from the hierarchy utilities or a stub index, narrows them in place with
 * removeRedundant using the prefix from getKeyPath, and builds a marker through getLineMarkerInfo
 * only when targets remain. No state is shared between calls apart from the constants.
 */
package com.huawei.ideacpp.linemarker;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPOperatorFunctionId;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.contribution.CPPDeclarationHandler;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDeclarationIndex;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDefinitionIndex;
import com.huawei.ideacpp.psi.stub.index.CPPGlobalVariableIndex;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.daemon.NavigateAction;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.icons.AllIcons;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ConstantFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The platform calls this provider for each PSI element it visits, and it adds zero or more
 * markers per element.
 */
public class CPPLineMarkerProvider extends RelatedItemLineMarkerProvider {
    /**
     * NAVIGATE TO SUBTYPES
     */
    public static final String NAVIGATE_SUBTYPES_MESSAGE = "Navigate to Subtypes";
    /**
     * "Navigate to Super Types"
     */
    public static final String NAVIGATE_SUPERTYPES_MESSAGE = "Navigate to Super Types";
    /**
     * Each message constant is used twice: as the marker tooltip and as the title passed to the
     * navigation handler.
     */
    public static final String NAVIGATE_SUPERMETHOD_MESSAGE = "Navigate to Overridden Methods";
    public static final String NAVIGATE_SUBMETHOD_MESSAGE = "Navigate to Overriding Methods";
    public static final String NAVIGATE_DECLARATION_OR_DEFINITION = "Go to definition/declaration";
    /**
     * Source-root marker used to keep navigation targets inside the same C++ source tree as the
     * element being marked.
     */
    public static final String KEY_PATH = "/src/main/cpp";
    private static final Logger LOG = Logger.getInstance(CPPLineMarkerProvider.class);

    /**
     * get uriNode subpath up to and including KEY_PATH, or "" if absent
     *
     * @param element element whose containing file path is used
     * @return the key path prefix
     */
    private String getKeyPath(PsiElement element) {
        // This assumes the containing file has a virtual file. For example, for
        // "/proj/mod/src/main/cpp/x/a.cpp", indexOf finds the first "/src/main/cpp", whose length
        // is 13, so the result is "/proj/mod/src/main/cpp".
        String uriNode = element.getContainingFile().getVirtualFile().getPath();
        int beginIndex = uriNode.indexOf(KEY_PATH);
        if (beginIndex == -1) {
            return "";
        }
        int endIndex = beginIndex + KEY_PATH.length();
        return uriNode.substring(0, endIndex);
    }

    /**
     * remove targets whose file path does not contain the key path
     *
     * @param keyPath       key path prefix; nothing is removed when empty
     * @param targetClasses targets to filter in place
     */
    private void removeRedundant(String keyPath, List<? extends PsiElement> targetClasses) {
        // An element outside any such root gives an empty key path, so every target is kept.
        if (keyPath.isEmpty()) {
            return;
        }
        Iterator<? extends PsiElement> iterator = targetClasses.iterator();
        while (iterator.hasNext()) {
            PsiElement psiElement = iterator.next();
            String uriTarget = psiElement.getContainingFile().getVirtualFile().getPath();
            // The check uses contains rather than startsWith, so a target qualifies wherever the
            // prefix appears in its path.
            if (!uriTarget.contains(keyPath)) {
                // Removal happens through the iterator, so the caller's list itself is changed. If
                // the list refuses removal, filtering stops here and the current element and all
                // later ones stay in the list.
                try {
                    iterator.remove();
                } catch (UnsupportedOperationException | IllegalStateException e) {
                    LOG.info("UnsupportedOperationException or IllegalStateException in removeRedundant");
                    return;
                }
            }
        }
    }

    /**
     * collectNavigationMarkers hook
     */
    @Override
    protected void collectNavigationMarkers(@NotNull PsiElement element,
                                            @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> out) {
        // The parent decides the case: a struct specifier for type names, a function definition
        // for function declarators.
        final PsiElement parent = element.getParent();

        // Plain identifiers can name a struct, a function declaration or a variable declaration.
        // One identifier may get several markers.
        if (element instanceof CPPIdentifier) {
            // The key path is computed once and shared by both hierarchy lists of this identifier.
            final String keyPath = getKeyPath(element);
            final CPPIdentifier identifier = (CPPIdentifier) element;
            if (parent instanceof CPPStructSpecifier) {
                final CPPStructSpecifier specifier = (CPPStructSpecifier) parent;
                // The subclasses are filtered in place, so the returned list must be mutable for
                // the key-path filter to take effect.
                final List<? extends CPPStructSpecifier> subclasses = CPPHierarchyUtils.getSubclasses(specifier);
                removeRedundant(keyPath, subclasses);
                if (!subclasses.isEmpty()) {
                    // The marker is anchored on the identifier's token, not on the whole struct
                    // specifier.
                    RelatedItemLineMarkerInfo<PsiElement> info = getLineMarkerInfo(AllIcons.Gutter.OverridenMethod,
                            identifier.getIdent(),
                            subclasses,
                            NAVIGATE_SUBTYPES_MESSAGE);
                    // This ties the marker to the IDE action with this id, so the popup shows that
                    // action's shortcut.
                    NavigateAction.setNavigateAction(info, NAVIGATE_SUBTYPES_MESSAGE, "GotoImplementation");
                    out.add(info);
                }
                final List<? extends CPPStructSpecifier> superclasses = CPPHierarchyUtils.getSuperclasses(specifier);
                removeRedundant(keyPath, superclasses);
                if (!superclasses.isEmpty()) {
                    RelatedItemLineMarkerInfo<PsiElement> info = getLineMarkerInfo(AllIcons.Gutter.OverridingMethod,
                            identifier.getIdent(),
                            superclasses,
                            NAVIGATE_SUPERTYPES_MESSAGE);
                    NavigateAction.setNavigateAction(info, NAVIGATE_SUPERTYPES_MESSAGE, "GotoSuperMethod");
                    out.add(info);
                }
            }
            // This is not an else branch, so struct names also go through the declaration check
            // below.
            final PsiElement declarator = CPPPsiUtils.findEnclosingDeclarator(parent);

            if (CPPDeclarationHandler.isDeclaration(declarator)) {
                collectDeclaration(identifier, declarator, out);
            }
        } else if (element instanceof CPPOperatorFunctionId || element instanceof CPPDestructorId) {
            final PsiElement declarator =
                    PsiTreeUtil.getParentOfType(element, CPPStructDeclarator.class, CPPInitDeclarator.class);
            if (CPPDeclarationHandler.isDeclaration(declarator)) {
                addNavigateToImplementation(element, declarator, out);
            }
        } else if (element instanceof CPPFunctionDeclarator) {
            // Function definition.
            collectFunctionDefinition(parent, out);
        } else if (element instanceof CPPStructDeclaration) {
            // Function declaration.
            collectFunctionDeclaration((CPPStructDeclaration) element, out);
        }
    }

    /**
     * Returns false for null and for any non-Functionish element, so variable declarators fall
     * through to the variable lookup.
     */
    private boolean isFunctionDeclarator(PsiElement declarator) {
        return declarator instanceof Functionish && ((Functionish) declarator).isFunction();
    }

    /**
     * Filtering uses the declarator's file for the key path, but the marker is anchored on the
     * given element, which may be a sub-node such as the identifier token.
     */
    private void addNavigateToImplementation(@NotNull PsiElement element,
                                             @NotNull PsiElement declarator,
                                             @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> out) {
        List<? extends NavigatablePsiElement> definitions = findDefinitions(declarator);
        String keyPath = getKeyPath(declarator);
        removeRedundant(keyPath, definitions);
        if (!definitions.isEmpty()) {
            RelatedItemLineMarkerInfo<PsiElement> info = getLineMarkerInfo(CPPIcons.ASSOC_ICON,
                    element,
                    definitions,
                    NAVIGATE_DECLARATION_OR_DEFINITION);
            NavigateAction.setNavigateAction(info, NAVIGATE_DECLARATION_OR_DEFINITION, "GotoImplementation");
            out.add(info);
        }
    }

    /**
     * collectDeclaration: function declarations link to their definitions,
     * variable declarations to the matching extern/non-extern declarations
     */
    private void collectDeclaration(CPPIdentifier identifier,
                                    PsiElement unwrapped,
                                    @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> out) {
        // Function declarators look up definitions through the function-definition index.
        // Everything else is treated as a possible global variable.
        if (isFunctionDeclarator(unwrapped)) {
            addNavigateToImplementation(identifier, unwrapped, out);
        } else {
            // Returns an empty list when the declarator is not a variable init declarator, so no
            // marker is added.
            final List<? extends NavigatablePsiElement> varDefinitions = findVarDefinition(unwrapped);
            final String keyPath = getKeyPath(unwrapped);
            removeRedundant(keyPath, varDefinitions);
            if (!varDefinitions.isEmpty()) {
                final RelatedItemLineMarkerInfo<PsiElement> info = getLineMarkerInfo(CPPIcons.ASSOC_ICON,
                        identifier.getIdent(),
                        varDefinitions,
                        NAVIGATE_DECLARATION_OR_DEFINITION);
                // The variable marker uses the GotoDeclaration action id, while the function
                // marker in addNavigateToImplementation uses GotoImplementation.
                NavigateAction.setNavigateAction(info, NAVIGATE_DECLARATION_OR_DEFINITION, "GotoDeclaration");
                out.add(info);
            }
        }
    }

    /**
     * collectFunctionDefinition hook
     */
    private void collectFunctionDefinition(@NotNull PsiElement element,
                                           @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> out) {
        // The caller passes the declarator's parent, so anything other than a function definition
        // is ignored.
        if (!(element instanceof CPPFunctionDefinition)) {
            return;
        }

        final CPPFunctionDefinition definition = (CPPFunctionDefinition) element;
        // Unnamed definitions are skipped. findDeclarations also needs this name to build the
        // qualified lookup key.
        if (definition.getCPPName() == null) {
            return;
        }

        // Add gutter icon for methods which override an inherited method.

        final PsiElement leafNode = PsiTreeUtil.getDeepestFirst(definition.getFunctionDeclarator());

        // Overridden methods are base-class methods, so they get the "overriding" icon and the
        // GotoSuperMethod action below. Overriders get the opposite icon and action.
        final List<? extends FunctionishDefinition> overridden =
                CPPHierarchyUtils.getOverriddenMethodDefinitions(definition);
        final List<? extends FunctionishDefinition> overrides =
                CPPHierarchyUtils.getOverridingMethodDefinitions(definition);

        // One key path, taken from the definition's file, filters all three target lists.
        final String keyPath = getKeyPath(element);
        removeRedundant(keyPath, overridden);
        removeRedundant(keyPath, overrides);
        if (!overridden.isEmpty()) {
            RelatedItemLineMarkerInfo<PsiElement> info = getLineMarkerInfo(AllIcons.Gutter.OverridingMethod,
                    leafNode,
                    overridden,
                    NAVIGATE_SUPERMETHOD_MESSAGE);
            NavigateAction.setNavigateAction(info, NAVIGATE_SUPERMETHOD_MESSAGE, "GotoSuperMethod");
            out.add(info);
        }
        if (!overrides.isEmpty()) {
            RelatedItemLineMarkerInfo<PsiElement> info = getLineMarkerInfo(AllIcons.Gutter.OverridenMethod,
                    leafNode,
                    overrides,
                    NAVIGATE_SUBMETHOD_MESSAGE);
            NavigateAction.setNavigateAction(info, NAVIGATE_SUBMETHOD_MESSAGE, "GotoImplementation");
            out.add(info);
        }

        // Declaration targets come from the project-scope index built in findDeclarations.
        final List<? extends NavigatablePsiElement> declarations = findDeclarations(definition);
        removeRedundant(keyPath, declarations);
        if (!declarations.isEmpty()) {
            RelatedItemLineMarkerInfo<PsiElement> info = getLineMarkerInfo(CPPIcons.ASSOC_ICON,
                    leafNode,
                    declarations,
                    NAVIGATE_DECLARATION_OR_DEFINITION);
            NavigateAction.setNavigateAction(info, NAVIGATE_DECLARATION_OR_DEFINITION, "GotoDeclaration");
            out.add(info);
        }
    }

    /**
     * Works on a declaration statement inside a struct body; it may declare several members, and
     * only the function-like ones are handled.
     */
    private void collectFunctionDeclaration(@NotNull CPPStructDeclaration declaration,
                                            @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> out) {
        // Declaration.
        declaration.getStructDeclaratorList().stream().filter(Functionish::isFunction).forEach(declarator -> {
            // A declarator with no direct declarator or id expression has no name token to anchor
            // a marker, so it is skipped.
            final CPPDirectDeclarator directDeclarator = declarator.getDirectDeclarator();
            if (directDeclarator == null) {
                return;
            }
            final CPPIdExpression leafNode = directDeclarator.getIdExpression();
            if (leafNode == null) {
                return;
            }

            // Add gutter icon for methods which override an inherited method.
            final String keyPath = getKeyPath(declaration);
            // The markers here mirror collectFunctionDefinition, but they work on declarations and
            // anchor on the member's id expression.
            final List<? extends Functionish> overridingDeclaration =
                    CPPHierarchyUtils.getOverridingDeclaration(declarator);
            removeRedundant(keyPath, overridingDeclaration);
            if (!overridingDeclaration.isEmpty()) {
                RelatedItemLineMarkerInfo<PsiElement> info = getLineMarkerInfo(AllIcons.Gutter.OverridenMethod,
                        leafNode,
                        overridingDeclaration,
                        NAVIGATE_SUBMETHOD_MESSAGE);
                NavigateAction.setNavigateAction(info, NAVIGATE_SUBMETHOD_MESSAGE, "GotoImplementation");
                out.add(info);
            }

            final List<? extends Functionish> overriddenDeclaration =
                    CPPHierarchyUtils.getOverriddenDeclaration(declarator);
            removeRedundant(keyPath, overriddenDeclaration);
            if (!overriddenDeclaration.isEmpty()) {
                RelatedItemLineMarkerInfo<PsiElement> info = getLineMarkerInfo(AllIcons.Gutter.OverridingMethod,
                        leafNode,
                        overriddenDeclaration,
                        NAVIGATE_SUPERMETHOD_MESSAGE);
                NavigateAction.setNavigateAction(info, NAVIGATE_SUPERMETHOD_MESSAGE, "GotoSuperMethod");
                out.add(info);
            }
        });
    }

    /**
     * This is public and static, so other code can reuse the same definition lookup without
     * creating the provider.
     */
    @NotNull
    public static List<? extends NavigatablePsiElement> findDefinitions(PsiElement element) {
        // A pointer declarator is replaced by its parent so that the type check below sees the
        // enclosing struct or init declarator.
        if (element instanceof CPPPointerDeclarator) {
            element = element.getParent();
        }
        if ((element instanceof CPPStructDeclarator) || (element instanceof CPPInitDeclarator)) {
            // The index is queried with the named element itself and searches all scope, which
            // includes library files; removeRedundant narrows the results later.
            final Collection<? extends NavigatablePsiElement> definitions =
                    CPPFunctionDefinitionIndex.getInstance().get((CPPNamedElement) element,
                            element.getProject(),
                            GlobalSearchScope.allScope(element.getProject()));
            // The results are copied into an ArrayList so that removeRedundant can remove entries.
            // The empty list below is never modified because it has nothing to iterate.
            return new ArrayList<>(definitions);
        }

        return Collections.emptyList();
    }

    private static List<? extends NavigatablePsiElement> findDeclarations(CPPFunctionDefinition functionDefinition) {
        final CPPName functionName = functionDefinition.getCPPName();
        if (functionName == null) {
            return Collections.emptyList();
        }
        // The lookup key is the enclosing namespace joined with the function name, looked up by
        // its full name string.
        final CPPRootName qualifiedName = functionDefinition.getNamespace().concat(functionName);
        StructSpecifierLike containingStruct = functionDefinition.getContainingStruct();
        // Inside a struct, a declarator whose text lacks the struct name gets no declaration
        // targets. For example, in struct Foo, "Foo::bar()" continues but an inline "bar()"
        // returns empty. The check is a plain substring match, so struct "A" also matches
        // "Alpha()".
        if (containingStruct != null
                && !functionDefinition.getFunctionDeclarator()
                .getText()
                .contains(containingStruct.getName())) {
            return Collections.emptyList();
        }
        Project project = functionDefinition.getProject();
        // Declarations are searched only in project scope, while definitions and variables use
        // allScope.
        GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
        final Collection<? extends NavigatablePsiElement> declarations = CPPFunctionDeclarationIndex.getInstance()
                .get(qualifiedName.getFullName(), project, scope);
        return new ArrayList<>(declarations);
    }

    /**
     * findVarDefinition: for an extern declaration finds the non-extern ones, and vice versa
     */
    @NotNull
    private static List<? extends NavigatablePsiElement> findVarDefinition(@NotNull PsiElement element) {
        // Only variable declarations produced by an init declarator are considered. Any other
        // element, including function declarators, yields an empty list.
        if (element instanceof CPPInitDeclarator
                && CPPDeclarationHandler.isVariableDeclaration((CPPInitDeclarator) element)) {
            final boolean isExternDeclaration =
                    CPPDeclarationHandler.isVariableExternDeclaration((CPPInitDeclarator) element);
            // Results are kept only if their extern status is the opposite of this declaration's.
            // For example, "extern int count;" links to "int count;" and skips other extern
            // declarations of count.
            return CPPGlobalVariableIndex.getInstance()
                    .get((CPPNamedElement) element,
                            element.getProject(),
                            GlobalSearchScope.allScope(element.getProject()))
                    .stream()
                    .filter(declarator -> {
                        if (isExternDeclaration) {
                            return !CPPDeclarationHandler.isVariableExternDeclaration(declarator);
                        }
                        return CPPDeclarationHandler.isVariableExternDeclaration(declarator);
                    })
                    .collect(Collectors.toList());
        }

        return Collections.emptyList();
    }

    /**
     * Builds one marker showing the icon at the node, with the message as a fixed tooltip and the
     * targets for both click navigation and the related-items list.
     */
    @NotNull
    private static RelatedItemLineMarkerInfo<PsiElement> getLineMarkerInfo(Icon icon,
                                                                           PsiElement node,
                                                                           List<? extends NavigatablePsiElement> targets,
                                                                           String message) {
        // The related items are built now rather than inside the supplier, so later changes to the
        // targets list do not affect them.
        final List<GotoRelatedItem> gotoRelatedItems = new ArrayList<>();
        for (NavigatablePsiElement target : targets) {
            gotoRelatedItems.add(new GotoRelatedItem(target));
        }
        // The platform expects line markers anchored on leaf elements. The marker is registered on
        // the first leaf, while the text range still spans the whole node.
        PsiElement leafElement = node;
        while (leafElement.getFirstChild() != null) {
            leafElement = leafElement.getFirstChild();
        }
        // The navigation handler receives the same message and targets that fill the related-items
        // supplier.
        return new RelatedItemLineMarkerInfo<>(leafElement,
                node.getTextRange(),
                icon,
                new ConstantFunction<>(message),
                new CPPLineMarkerNavigationHandler(message, targets),
                GutterIconRenderer.Alignment.CENTER,
                () -> gotoRelatedItems);
    }

    @Override
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Nullable("null means disabled")
    public String getName() {
        // Returning a non-null name lets this provider be listed and toggled in the IDE's gutter
        // settings.
        return "CPP Line markers";
    }
}
