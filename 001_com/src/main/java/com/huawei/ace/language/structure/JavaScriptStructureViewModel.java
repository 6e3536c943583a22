/*
 * Builds the IDE structure view for a JavaScript/ETS PSI tree, rooted at the element given to the
 * constructor. The platform asks this model for its root node, its grouper, sorters and filters,
 * and then arranges the children of JavaScriptStructureViewElement nodes with them. The base
 * TextEditorBasedStructureViewModel uses getSuitableClasses and isSuitable to pick which PSI
 * element near the caret matches a tree node. The filters, the sorter and the grouper are static,
 * so every instance shares them; only myRoot is held per instance.
 */
package com.huawei.ace.language.structure;

import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptConstructSignature;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportDefaultAssignment;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncMethodImpl;
import com.huawei.ace.language.psi.impl.JavaScriptClassDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptComponentStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptConstructorDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEnumDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEtsClassDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptInterfaceDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMethodDefinitionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptModuleDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptNamespaceDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStructDeclarationImpl;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.intellij.icons.AllIcons;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TextEditorBasedStructureViewModel;
import com.intellij.ide.util.FileStructureFilter;
import com.intellij.ide.util.treeView.smartTree.ActionPresentation;
import com.intellij.ide.util.treeView.smartTree.ActionPresentationData;
import com.intellij.ide.util.treeView.smartTree.Filter;
import com.intellij.ide.util.treeView.smartTree.Grouper;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.util.IconLoader;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JavaScriptStructureViewModel extends TextEditorBasedStructureViewModel
    implements StructureViewModel.ElementInfoProvider {
    /**
     * Hides nodes that JavaScriptStructureViewElement marks as inherited. Because isReverted
     * returns true, the toggle is presented as "show inherited", so turning it on stops the
     * hiding.
     */
    private static final Filter SHOW_INHERITED_FILTER = new FileStructureFilter() {
        @NonNls
        static final String ID = "SHOW_INHERITED";

        @Override
        public boolean isVisible(TreeElement treeNode) {
            if (treeNode instanceof JavaScriptStructureViewElement) {
                // Only structure-view elements can be inherited; group nodes and any other tree
                // nodes always pass.
                return !((JavaScriptStructureViewElement)treeNode).isInherited();
            }

            return true;
        }

        @NotNull
        public ActionPresentation getPresentation() {
            // The icon is a resource loaded relative to this class rather than a platform icon
            // constant.
            return new ActionPresentationData(IdeBundle.message("action.structureview.show.inherited", new Object[0]),
                null, IconLoader.getIcon("/hierarchy/supertypes.png", JavaScriptStructureViewModel.class));
        }

        @NotNull
        public String getName() {
            return "SHOW_INHERITED";
        }

        @Override
        public boolean isReverted() {
            return true;
        }

        @Override
        public String getCheckBoxText() {
            return IdeBundle.message("file.structure.toggle.show.inherited", new Object[0]);
        }

        @Override
        public Shortcut[] getShortcut() {
            KeymapManager instance = KeymapManager.getInstance();
            // With no KeymapManager the toggle gets no shortcut; otherwise it reuses whatever keys
            // the active keymap binds to the file structure popup.
            return instance != null ? instance.getActiveKeymap().getShortcuts("FileStructurePopup") : new Shortcut[0];
        }
    };

    /**
     * Orders nodes by kind before the alphabetical sorter is applied. isVisible returns false, so
     * it has no user toggle and stays in effect.
     */
    private static Sorter kindSorter = new Sorter() {
        private static final String ID = "KIND";
        private Comparator<Object> myComparator = new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                // Weights run only from 1 to 5, so the subtraction cannot overflow; for example, a
                // class (3) against a function (4) gives -1, and the class comes first.
                return this.getWeight(o1) - this.getWeight(o2);
            }

            // Lower weight sorts first: super groups, default-exported object literals, classes, functions, the rest
            private int getWeight(Object object) {
                if (object instanceof JavaScriptSuperGroup) {
                    return 1;
                }

                // Objects that are not StructureViewTreeElements, or that have a null value, fall
                // through to weight 5.
                Object obj = Optional.ofNullable(ObjectUtils.tryCast(object, StructureViewTreeElement.class))
                    .map(StructureViewTreeElement::getValue)
                    .orElse(null);
                // Only an object literal whose direct parent is the export default assignment gets
                // weight 2; object literals anywhere else get 5.
                if (obj instanceof JavaScriptObjectLiteral
                    && ((JavaScriptObjectLiteral)obj).getParent() instanceof JavaScriptExportDefaultAssignment) {
                    return 2;
                } else if (obj instanceof JavaScriptClassDeclaration) {
                    return 3;
                } else {
                    return obj instanceof JavaScriptFunction ? 4 : 5;
                }
            }
        };

        public Comparator<Object> getComparator() {
            return this.myComparator;
        }

        public boolean isVisible() {
            return false;
        }

        @NotNull
        public ActionPresentation getPresentation() {
            return new ActionPresentationData(IdeBundle.message("action.sort.by.type", new Object[0]),
                IdeBundle.message("action.sort.by.type", new Object[0]), AllIcons.ObjectBrowser.Sorted);
        }

        @NotNull
        public String getName() {
            return "KIND";
        }
    };

    /**
     * Matched by exact runtime class in showFieldsFilter, so a subclass of any of these
     * implementations would not count.
     */
    private static final java.util.List<Class> SHOW_FIELDS = Arrays.asList(
        JavaScriptClassDeclarationImpl.class, JavaScriptConstructorDeclarationImpl.class, JavaScriptMethodDefinitionImpl.class,
        JavaScriptAsyncMethodImpl.class, JavaScriptNamespaceDeclarationImpl.class, JavaScriptModuleDeclarationImpl.class,
        JavaScriptInterfaceDeclarationImpl.class, JavaScriptEnumDeclarationImpl.class, JavaScriptStructDeclarationImpl.class,
        JavaScriptEtsClassDeclarationImpl.class, JavaScriptComponentStatementImpl.class);

    /**
     * When active, keeps only nodes whose real element is a class-like, method, namespace, module,
     * enum, struct or component element, or a function, which hides fields, variables and
     * properties. isReverted returns true, so the "show fields" toggle turns this hiding off.
     */
    private static Filter showFieldsFilter = new Filter() {
        @NonNls
        static final String ID = "SHOW_FIELDS";

        @Override
        public boolean isVisible(TreeElement treeNode) {

            if (!(treeNode instanceof JavaScriptStructureViewElement)) {
                return true;
            }

            PsiElement element = ((JavaScriptStructureViewElement)treeNode).getRealElement();
            // A null real element skips this check and then fails the instanceof test below, so
            // such a node is hidden.
            if (element != null && SHOW_FIELDS.contains(element.getClass())) {
                return true;
            }

            // A JavaScriptFunction whose class is not in SHOW_FIELDS still stays visible.
            return element instanceof JavaScriptFunction;
        }

        @Override
        public boolean isReverted() {
            return true;
        }

        @Override
        public @NotNull ActionPresentation getPresentation() {
            return new ActionPresentationData(
                IdeBundle.message("action.structureview.show.fields", new Object[0]), null, AllIcons.Nodes.Field);
        }

        @Override
        public @NotNull String getName() {
            return "SHOW_FIELDS";
        }
    };

    /**
     * One grouper instance is shared by all models. Any JavaScriptSuperGroup node it produces is
     * given the lowest weight by the kind sorter.
     */
    private static Grouper myInheritedGrouper = new JavaScriptSuperGrouper();
    /**
     * Can be any element, not only a file. The base class receives its containing file, and
     * getPsiFile returns that same file.
     */
    protected PsiElement myRoot;

    public JavaScriptStructureViewModel(PsiElement root) {
        super(root.getContainingFile());
        this.myRoot = root;
    }

    @Override
    public @NotNull StructureViewTreeElement getRoot() {
        // Builds a new wrapper on every call rather than caching one.
        return new JavaScriptStructureViewElement(this.myRoot);
    }

    @Override
    public @NotNull Grouper[] getGroupers() {
        return new Grouper[]{myInheritedGrouper};
    }

    @Override
    public @NotNull Sorter[] getSorters() {
        // Kind ordering is listed first and alphabetical order second.
        return new Sorter[]{kindSorter, Sorter.ALPHA_SORTER};
    }

    @Override
    public @NotNull Filter[] getFilters() {
        return new Filter[]{showFieldsFilter, SHOW_INHERITED_FILTER};
    }

    // Variables declared inside a function body are not shown in the structure view
    @Override
    protected boolean isSuitable(PsiElement element) {
        // Other element types depend only on the base check. A variable is dropped when a
        // JavaScriptFunctionDeclaration encloses it at any depth: `let a` at file level is kept,
        // but the same declaration inside `function f() {}` is rejected.
        return super.isSuitable(element) && (!(element instanceof JavaScriptVariableDeclaration)
            || PsiTreeUtil.getParentOfType(element, JavaScriptFunctionDeclaration.class) == null);
    }

    @Override
    protected PsiFile getPsiFile() {
        // Derived from myRoot on each call, matching the file given to the base constructor.
        return this.myRoot.getContainingFile();
    }

    protected @NotNull Class<?>[] getSuitableClasses() {
        // The base model tests the caret's PSI ancestors against these types when choosing which
        // element to highlight in the tree. A type missing here can never be selected from the
        // editor, even if it appears as a node.
        return new Class[]{
            JavaScriptFunctionDeclaration.class, JavaScriptVariableDeclaration.class,
            JavaScriptClassDeclaration.class, JavaScriptPropertyDefinition.class,
            JavaScriptModuleDeclaration.class,JavaScriptNamespaceDeclaration.class,
            JavaScriptTypeAliasDeclaration.class, JavaScriptArrowFunction.class,
            JavaScriptLabelledStatement.class, JavaScriptInterfaceDeclaration.class,
            JavaScriptFieldDefinition.class, JavaScriptConstructorDeclaration.class,
            JavaScriptConstructSignature.class,JavaScriptClassExpression.class,
            JavaScriptMethodSignature.class, JavaScriptMethodDefinition.class,
            JavaScriptParameter.class, JavaScriptIdentifierName.class,
            JavaScriptKey.class, JavaScriptComponentStatement.class,
            JavaScriptEtsClassDeclaration.class, JavaScriptStructDeclaration.class,
            JavaScriptComponentFunction.class, JavaScriptComponentMethod.class
        };
    }

    @Override
    public boolean shouldEnterElement(Object element) {
        // While looking for the element at the caret, the base model descends only into class
        // declarations.
        return shouldEnterElementStatic(element);
    }

    private static boolean shouldEnterElementStatic(Object element) {
        return element instanceof JavaScriptClassDeclaration;
    }

    @Override
    public boolean isAlwaysShowsPlus(StructureViewTreeElement structureViewTreeElement) {
        // Nodes show an expand arrow only when they actually have children.
        return false;
    }

    @Override
    public boolean isAlwaysLeaf(StructureViewTreeElement structureViewTreeElement) {
        // No node is forced to be a leaf, so the tree always asks each element for its children.
        return false;
    }
}
