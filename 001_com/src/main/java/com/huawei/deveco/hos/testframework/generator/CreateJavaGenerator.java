/*
 * Creates or reuses a Java test class for a chosen class in the IDE and fills it with set-up,
 * tear-down and test method stubs. `generator` postpones formatting and runs everything in one
 * write action. Inside it, `generatorTest` gets the class, may change its superclass, opens an
 * editor at the class body, and for Java framework descriptors builds a `FieldModel`. That model
 * is shared by `addTestMethods`, `addSetuporTearDownMethod` and `generateMethod`, which insert
 * methods one after another using the previous method as the anchor. Finally the file's import
 * texts are stored on its virtual file, and an `IncorrectOperationException` anywhere ends the run
 * with an error message and an empty result.
 */
package com.huawei.deveco.hos.testframework.generator;

import com.huawei.deveco.hos.testframework.framework.HosJavaFramework;
import com.huawei.deveco.hos.testframework.framework.HosTestFramework;
import com.huawei.deveco.hos.testframework.utils.CreateTestUtils;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.intellij.codeInsight.CodeInsightUtil;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.daemon.impl.analysis.ImportsHighlightUtil;
import com.intellij.codeInsight.template.Template;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JVMElementFactories;
import com.intellij.psi.JVMElementFactory;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiImportList;
import com.intellij.psi.PsiImportStatementBase;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.refactoring.util.classMembers.MemberInfo;
import com.intellij.testIntegration.TestIntegrationUtils;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 生成Java文件
 */
public class CreateJavaGenerator implements CreateGenerator {
    private static final Logger LOG = Logger.getInstance(CreateJavaGenerator.class);

    /**
     * Points the class at `superClassName`. If the extends list is empty the reference is added;
     * otherwise it replaces the first entry. A null name or a null extends list leaves the class
     * unchanged.
     */
    private static void addSuperClass(PsiClass targetClass, Project project, String superClassName) throws IncorrectOperationException {
        if (superClassName == null) {
            return;
        }
        PsiReferenceList extendsList = targetClass.getExtendsList();
        if (extendsList == null) {
            return;
        }
        PsiElementFactory ef = JavaPsiFacade.getElementFactory(project);
        PsiClass superClass = findClass(project, superClassName);
        PsiJavaCodeReferenceElement superClassRef;
        // A class that resolves gives a resolved reference. Otherwise a fully qualified reference
        // is built from the name text, so the name is still written even when no such class can be
        // found.
        if (superClass != null) {
            superClassRef = ef.createClassReferenceElement(superClass);
        } else {
            superClassRef = ef.createFQClassNameReferenceElement(superClassName, GlobalSearchScope.allScope(project));
        }
        PsiJavaCodeReferenceElement[] referenceElements = extendsList.getReferenceElements();
        // Only the first entry is touched: a class that already extends another type has that type
        // swapped for the new name rather than getting a second entry.
        if (referenceElements.length == 0) {
            extendsList.add(superClassRef);
        } else {
            referenceElements[0].replace(superClassRef);
        }
    }

    /**
     * Searches the project together with its libraries and returns null when no class has this
     * fully qualified name.
     */
    @Nullable
    private static PsiClass findClass(Project project, String fqName) {
        GlobalSearchScope scope = GlobalSearchScope.allScope(project);
        return JavaPsiFacade.getInstance(project).findClass(fqName, scope);
    }

    /**
     * Tries three sources in order. First, a class with the dialog's name already in the target
     * directory; second, a class expanded from the framework's class template; third, a new empty
     * class. Returns empty only when the existing class cannot be prepared for writing, which
     * stops the whole generation.
     */
    private static Optional<PsiClass> createTestClass(HosCreateTestDialog dialog) {
        PsiDirectory targetDirectory = dialog.getTargetDirectory();
        PsiPackage aPackage = JavaDirectoryService.getInstance().getPackage(targetDirectory);
        if (aPackage != null) {
            // The scope is the target directory alone, not its subdirectories, so a same-named
            // class elsewhere in the package is not reused.
            GlobalSearchScope scope = GlobalSearchScopesCore.directoryScope(targetDirectory, false);
            PsiClass[] classes = aPackage.findClassByShortName(dialog.getClassName(), scope);
            if (classes.length > 0) {
                return !FileModificationService.getInstance().preparePsiElementForWrite(classes[0]) ? Optional.empty() : Optional.of(classes[0]);
            }
        }
        HosTestFramework testFrameworkDescriptor = dialog.getSelectedTestFrameworkDescriptor();
        // When the framework gives no class template the descriptor is null and the plain empty
        // class at the end is created.
        FileTemplateDescriptor fileTemplateDescriptor = HosJavaIntegrationUtils.MethodKind.CLASS
                .getTestFileTemplateDescriptor(testFrameworkDescriptor)
                .orElse(null);
        if (fileTemplateDescriptor != null) {
            PsiClass classFromTemplate = createTestClassFromCodeTemplate(dialog, fileTemplateDescriptor, targetDirectory)
                    .orElse(null);
            if (classFromTemplate != null) {
                return Optional.of(classFromTemplate);
            }
        }
        return Optional.of(JavaDirectoryService.getInstance().createClass(targetDirectory, dialog.getClassName()));
    }

    /**
     * Expands the code template with NAME set to the test class name and CLASS_NAME set to the
     * qualified name of the class under test. Keys not set here fall back to the manager's default
     * properties. Returns empty when the class under test has no qualified name, when the result
     * is not a class, or on any exception, and the caller then creates an empty class.
     */
    private static Optional<PsiClass> createTestClassFromCodeTemplate(HosCreateTestDialog dialog, FileTemplateDescriptor fileTemplateDescriptor, PsiDirectory targetDirectory) {
        Properties defaultProperties = FileTemplateManager.getInstance(targetDirectory.getProject()).getDefaultProperties();
        Properties properties = new Properties(defaultProperties);
        properties.setProperty("NAME", dialog.getClassName());
        PsiClass targetClass = dialog.getTargetClass();
        // With no class under test, or an invalid one, CLASS_NAME is simply left unset.
        if (targetClass != null && targetClass.isValid()) {
            String qualifiedName = targetClass.getQualifiedName();
            if (qualifiedName == null) {
                return Optional.empty();
            }
            properties.setProperty("CLASS_NAME", qualifiedName);
        }
        String templateName = fileTemplateDescriptor.getFileName();
        FileTemplate fileTemplate = FileTemplateManager.getInstance(targetDirectory.getProject()).getCodeTemplate(templateName);
        try {
            PsiElement psiElement = FileTemplateUtil.createFromTemplate(fileTemplate, templateName, properties, targetDirectory);
            if (psiElement instanceof PsiClass) {
                return Optional.of((PsiClass) psiElement);
            } else {
                return Optional.empty();
            }
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Generates set-up and tear-down only when asked and when the class lacks them, returning the
     * last method generated. Asked for both, set-up is appended and tear-down goes after it, so
     * tear-down is returned. With nothing generated, the given anchor comes back, which is empty
     * for a null anchor. If set-up generation fails, tear-down is appended with a null anchor.
     */
    private static Optional<PsiMethod> addSetuporTearDownMethod(FieldModel fieldModel, PsiMethod anchor, boolean isGenerateBefore, boolean isGenerateAfter) {
        if (!(fieldModel == null || fieldModel.getDescriptor() == null || fieldModel.getTargetClass() == null)) {
            PsiMethod newAnchor = anchor;
            if (isGenerateBefore && fieldModel.getDescriptor().findSetUpMethod(fieldModel.getTargetClass()).orElse(null) == null) {
                newAnchor = generateMethod(HosJavaIntegrationUtils.MethodKind.SET_UP, fieldModel, null, null)
                        .orElse(null);
            }
            if (isGenerateAfter && fieldModel.getDescriptor().findTearDownMethod(fieldModel.getTargetClass()).orElse(null) == null) {
                newAnchor = generateMethod(HosJavaIntegrationUtils.MethodKind.TEAR_DOWN, fieldModel, null, newAnchor)
                        .orElse(null);
            }
            return Optional.ofNullable(newAnchor);
        }
        return Optional.empty();
    }

    /**
     * The name set is handed to the model before it is filled; since the model keeps the same
     * reference, the names added below are visible through `getExistingNames`.
     */
    private static void addTestMethods(FieldModel fieldModel, Collection<? extends MemberInfo> methods, boolean isGenerateBefore, boolean isGenerateAfter) throws IncorrectOperationException {
        PsiMethod anchor;
        Set<String> existingNames = new HashSet<>();
        if (fieldModel != null) {
            fieldModel.setExistingNames(existingNames);
        }
        // The TEST template is built once to learn the name its method text produces, which is
        // used as a prefix. If that name were "test", an existing "testFoo" is recorded as "foo",
        // so names are kept without the prefix.
        Template template = HosJavaIntegrationUtils.createOhosTestMethodTemplate(HosJavaIntegrationUtils.MethodKind.TEST, fieldModel, null, true)
                .orElse(null);
        if (!(template == null || fieldModel == null || fieldModel.getTargetClass() == null)) {
            JVMElementFactory elementFactory = JVMElementFactories.getFactory(fieldModel.getTargetClass().getLanguage(), fieldModel.getTargetClass().getProject());
            // With no element factory for the class's language the prefix is empty and names are
            // only decapitalized.
            String prefix = elementFactory != null ? elementFactory.createMethodFromText(template.getTemplateText(), fieldModel.getTargetClass()).getName() : "";
            // `getAllMethods` includes inherited methods, so their names are recorded too.
            existingNames.addAll(ContainerUtil.map(fieldModel.getTargetClass().getAllMethods(), method -> StringUtil.decapitalize(StringUtil.trimStart(method.getName(), prefix))));
            anchor = addSetuporTearDownMethod(fieldModel, null, isGenerateBefore, isGenerateAfter)
                    .orElse(null);
            // Each test method is inserted after the previously generated one, keeping the
            // selection order. With a null anchor the first one is appended.
            for (MemberInfo mem : methods) {
                // Null entries are skipped. When one method fails, `orElse(anchor)` keeps the
                // previous anchor so the next method still follows the last successful one.
                if (!(mem == null || mem.getMember() == null)) {
                    anchor = generateMethod(HosJavaIntegrationUtils.MethodKind.TEST, fieldModel, mem.getMember().getName(), anchor)
                            .orElse(anchor);
                }
            }
        }
    }

    /**
     * Inserts a placeholder method, appended or placed after the anchor, then runs the template
     * for the given kind and name on it. The inserted element is returned so it can serve as the
     * next anchor. Returns empty when the model lacks a class or an editor, or when the insertion
     * does not yield a method.
     */
    private static Optional<PsiMethod> generateMethod(@NotNull HosJavaIntegrationUtils.MethodKind methodKind, FieldModel fieldModel, @Nullable String name, PsiMethod anchor) {
        if (fieldModel == null || fieldModel.getTargetClass() == null || fieldModel.getEditor() == null) {
            return Optional.empty();
        }
        PsiMethod dummyMethod = TestIntegrationUtils.createDummyMethod(fieldModel.getTargetClass());
        PsiElement element = anchor == null ? fieldModel.getTargetClass().add(dummyMethod) : fieldModel.getTargetClass().addAfter(dummyMethod, anchor);
        if (!(element instanceof PsiMethod)) {
            return Optional.empty();
        }
        PsiMethod method = (PsiMethod) element;
        // The template edits the editor document, so pending PSI changes from the insertion are
        // flushed and the document unblocked first.
        PsiDocumentManager.getInstance(fieldModel.getTargetClass().getProject()).doPostponedOperationsAndUnblockDocument(fieldModel.getEditor().getDocument());
        HosJavaIntegrationUtils.runOhosTestMethodTemplate(methodKind, fieldModel, method, name, true);
        return Optional.of(method);
    }

    /**
     * Entry point: formatting of all PSI changes waits until the block ends, and every edit runs
     * in a single write action. The result is the test class, or empty on failure.
     */
    @Nullable
    @Override
    public Optional<PsiElement> generator(@NotNull Project project, @NotNull HosCreateTestDialog dialog) {
        return (Optional) PostprocessReformattingAspect.getInstance(project).postponeFormattingInside(() -> {
            return getRunWriteActionElement(project, dialog);
        });
    }

    private Optional<PsiElement> getRunWriteActionElement(Project project, HosCreateTestDialog dialog) {
        return (Optional) ApplicationManager.getApplication().runWriteAction(new Computable<Optional<PsiElement>>() {
            @Override
            public Optional<PsiElement> compute() {
                return CreateJavaGenerator.this.generatorTest(project, dialog);
            }
        });
    }

    /**
     * Records the current place in the navigation history, then gets the class, the superclass,
     * the editor, the methods and the import data, in that order.
     */
    private Optional<PsiElement> generatorTest(Project project, HosCreateTestDialog dialog) {
        if (project == null || dialog == null) {
            return Optional.empty();
        }
        try {
            IdeDocumentHistory.getInstance(project).includeCurrentPlaceAsChangePlace();
            PsiClass targetClass = createTestClass(dialog).orElse(null);
            if (targetClass == null) {
                return Optional.empty();
            }
            HosTestFramework frameworkDescriptor = dialog.getSelectedTestFrameworkDescriptor();
            String defaultSuperClass = frameworkDescriptor.getDefaultSuperClass().orElse(null);
            String superClassName = dialog.getSuperClassName();
            // The superclass is changed only when it differs from the framework default; two nulls
            // count as equal. A null name with a non-null default reaches `addSuperClass`, which
            // returns without a change.
            if (!Comparing.strEqual(superClassName, defaultSuperClass)) {
                addSuperClass(targetClass, project, superClassName);
            }
            PsiFile file = targetClass.getContainingFile();
            // This editor, with its caret at the class's opening brace, is where the method
            // templates later run.
            Editor editor = CodeInsightUtil.positionCursorAtLBrace(project, file, targetClass);
            // Only Java framework descriptors get generated methods; other descriptors yield the
            // bare class.
            if (frameworkDescriptor instanceof HosJavaFramework) {
                FieldModel fieldModel = new FieldModel();
                fieldModel.setDescriptor((HosJavaFramework) frameworkDescriptor);
                fieldModel.setEditor(editor);
                fieldModel.setTargetClass(targetClass);
                fieldModel.setSourceClass(dialog.getTargetClass());
                addTestMethods(fieldModel, dialog.getSelectedMethods(), dialog.shouldGeneratedBefore(), dialog.shouldGeneratedAfter());
            }
            putImageList(file);
            return Optional.of(targetClass);
        } catch (IncorrectOperationException e) {
            CreateTestUtils.showErrorLater(project, HarmonyHintBundle.message("intention.error.cannot.create.class.message", dialog.getClassName()), HarmonyHintBundle.message("intention.error.cannot.create.class.title"));
            return Optional.empty();
        }
    }

    /**
     * For a Java file with an import list, collects the text of each import statement for
     * `putUserData`. Other files are left alone.
     */
    private void putImageList(PsiFile file) {
        if (file instanceof PsiJavaFile) {
            PsiImportList list = ((PsiJavaFile) file).getImportList();
            if (list != null) {
                PsiImportStatementBase[] importStatements = list.getAllImportStatements();
                putUserData(list, importStatements);
            }
        }
    }

    /**
     * Stores the import texts under the platform's `IMPORTS_FROM_TEMPLATE` key on the file.
     * Nothing is stored when there are no imports or no virtual file, and duplicate texts collapse
     * in the set.
     */
    private void putUserData(PsiImportList list, PsiImportStatementBase[] importStatements) {
        if (importStatements.length > 0) {
            VirtualFile virtualFile = PsiUtilCore.getVirtualFile(list);
            if (virtualFile != null) {
                Set<String> imports = new HashSet<>();
                for (PsiImportStatementBase base : importStatements) {
                    imports.add(base.getText());
                }
                virtualFile.putCopyableUserData(ImportsHighlightUtil.IMPORTS_FROM_TEMPLATE, imports);
            }
        }
    }

    /**
     * Mutable state shared during method generation: the framework descriptor, the test class
     * being filled, the class under test, the editor the templates run in, and the names already
     * taken.
     */
    public static class FieldModel {
        private HosJavaFramework descriptor;
        private PsiClass targetClass;
        @Nullable
        private PsiClass sourceClass;
        private Editor editor;
        /**
         * Stays null until `addTestMethods` sets it.
         */
        private Set<String> existingNames;

        public HosJavaFramework getDescriptor() {
            return this.descriptor;
        }

        public void setDescriptor(HosJavaFramework descriptor) {
            this.descriptor = descriptor;
        }

        public PsiClass getTargetClass() {
            return this.targetClass;
        }

        public void setTargetClass(PsiClass targetClass) {
            this.targetClass = targetClass;
        }

        @Nullable
        public PsiClass getSourceClass() {
            return this.sourceClass;
        }

        public void setSourceClass(@Nullable PsiClass sourceClass) {
            this.sourceClass = sourceClass;
        }

        public Editor getEditor() {
            return this.editor;
        }

        public void setEditor(Editor editor) {
            this.editor = editor;
        }

        public Set<String> getExistingNames() {
            return this.existingNames;
        }

        public void setExistingNames(Set<String> existingNames) {
            this.existingNames = existingNames;
        }
    }
}
