/*
 * Reads each IDL file under every module's src/main/idl folder to get the interface's qualified
 * name and its method names, then searches the project's Java code for classes that implement that
 * interface. Implementers that also directly extend ohos.rpc.RemoteObject count as stubs.
 * Breakpoints go on the first statement of each IDL-named method in the direct subclasses of those
 * stubs. Every other implementer counts as a proxy, and each project call site of its IDL-named
 * methods becomes a step-into point. Results for all interfaces are gathered into one
 * StepIntoPointInfo, whose two lists stay null when no IDL interface is found.
 */
package com.huawei.deveco.debugger.hos.superapp;

import com.huawei.common.ModuleUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiDeclarationStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.search.searches.MethodReferencesSearch;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class IdlBreakpointHelper {
    /**
     * Looked up by fully qualified name in all scopes, so library classes count too. Only direct
     * subclasses count as stubs, because every inheritor search here is shallow.
     */
    private static final String REMOTE_OBJECT_CLASS = "ohos.rpc.RemoteObject";
    private static final String FILE_TYPE = ".idl";


    /**
     * Entry point. If no IDL model is found, the loop body never runs, so callers get a
     * StepIntoPointInfo whose breakpoints and stepIntoPoints are both null rather than empty.
     */
    public static StepIntoPointInfo getIdlBreakpoints(Project project) {
        List<IdlModel> allIdlInfo = getAllIdlModels(project);
        StepIntoPointInfo stepIntoPointInfo = new StepIntoPointInfo();
        for (IdlModel idlModel : allIdlInfo) {
            List<PsiClass> interfaceImplementsClasses = new ArrayList<>();
            String qualifiedName = idlModel.qualifiedName;
            // Several classes can share one qualified name across the whole scope, so the
            // implementers of each of them are merged into one list.
            PsiClass[] zidlInterfaces = JavaPsiFacade.getInstance(project)
                    .findClasses(qualifiedName, GlobalSearchScope.allScope(project));
            for (PsiClass zidlInterface : zidlInterfaces) {
                // Passing false for checkDeep returns only direct inheritors in project scope, so
                // a class that implements the interface through an intermediate class is missed.
                interfaceImplementsClasses.addAll(ClassInheritorsSearch.search(zidlInterface,
                        ProjectScope.getProjectScope(project), false).findAll());
            }
            // Looked up again for every IDL model. When RemoteObject cannot be resolved, the set
            // of its subclasses is empty, so every implementer is treated as a proxy and no
            // breakpoints result.
            PsiClass remoteClass = JavaPsiFacade.getInstance(project)
                    .findClass(REMOTE_OBJECT_CLASS, GlobalSearchScope.allScope(project));
            Collection<PsiClass> remoteExtendsClasses = remoteClass == null ? new ArrayList<>() :
                    ClassInheritorsSearch.search(remoteClass,
                            ProjectScope.getProjectScope(project), false).findAll();

            // Example: with interface IFoo, class FooStub extends RemoteObject implements IFoo
            // becomes a stub, while class FooProxy implements IFoo without extending RemoteObject
            // becomes a proxy.
            List<PsiClass> stubClasses = interfaceImplementsClasses.stream().filter(interfaceImplementsClass ->
                    remoteExtendsClasses.contains(interfaceImplementsClass)).collect(Collectors.toList());
            List<PsiClass> proxyClasses = interfaceImplementsClasses.stream().filter(
                    interfaceImplementsClass -> !stubClasses.contains(interfaceImplementsClass)).collect(Collectors.toList());
            // Collect the results of every IDL interface instead of keeping only the last one
            if (stepIntoPointInfo.breakpoints == null) {
                stepIntoPointInfo.breakpoints = new ArrayList<>();
                stepIntoPointInfo.stepIntoPoints = new ArrayList<>();
            }
            stepIntoPointInfo.breakpoints.addAll(getBreakpointInfo(stubClasses, project, idlModel));
            stepIntoPointInfo.stepIntoPoints.addAll(getStepIntoPoint(proxyClasses, project, idlModel));
        }
        return stepIntoPointInfo;
    }

    /**
     * Breakpoints are placed in the direct subclasses of each stub, not in the stub itself,
     * because those subclasses are the ones searched for the IDL-named methods.
     */
    private static List<BreakpointInfo> getBreakpointInfo(List<PsiClass> stubClasses, Project project, IdlModel idlModel) {
        List<BreakpointInfo> breakpointInfos = new ArrayList<>();
        List<PsiClass> referInstanceClasses = new ArrayList<>();
        for (PsiClass stubClass : stubClasses) {
            referInstanceClasses.addAll(
                    ClassInheritorsSearch.search(stubClass, ProjectScope.getProjectScope(project), false).findAll());
        }
        for (PsiClass referInstance : referInstanceClasses) {
            breakpointInfos.addAll(getBreakpointInfos(referInstance, idlModel));
        }
        return breakpointInfos;
    }

    private static List<BreakpointInfo> getBreakpointInfos(PsiClass referInstance, IdlModel idlModel) {
        List<BreakpointInfo> breakpointInfos = new ArrayList<>();
        // The original file is taken so that a non-physical PSI copy still resolves to the real
        // file on disk. The file's URL becomes the breakpoint path.
        VirtualFile virtualFile = referInstance.getContainingFile().getOriginalFile().getVirtualFile();
        String filePath = virtualFile.getUrl();
        PsiMethod[] psiMethods = referInstance.getMethods();
        // Methods are matched by name alone, so every overload of an IDL method name is included.
        List<PsiMethod> targetMethods = Arrays.stream(psiMethods).filter(psiMethod ->
                        idlModel.methodNames.contains(psiMethod.getName()))
                .collect(Collectors.toList());
        for (PsiMethod psiMethod : targetMethods) {
            PsiElement firstExpression = getBreakpointLine(psiMethod);
            // Methods with no body, or with an empty body, yield no anchor element and are
            // skipped.
            if (firstExpression == null) {
                continue;
            }
            BreakpointInfo breakpointInfo = new BreakpointInfo();
            breakpointInfo.file = virtualFile;
            breakpointInfo.filePath = filePath;
            breakpointInfo.method = psiMethod;
            Document documentFile = FileDocumentManager.getInstance().getDocument(virtualFile);
            if (documentFile != null) {
                // Document line numbers are zero-based. If no document can be loaded, the line
                // stays at its default of 0.
                breakpointInfo.line = documentFile.getLineNumber(firstExpression.getTextOffset());
            }
            breakpointInfos.add(breakpointInfo);
        }
        return breakpointInfos;
    }

    /**
     * 找到所有代理类中的调用的方法引用。
     */
    private static List<StepIntoPoint> getStepIntoPoint(List<PsiClass> proxyClasses, Project project, IdlModel idlModel) {
        List<StepIntoPoint> stepIntoPoints = new ArrayList<>();
        List<PsiMethod> stepIntoMethod = new ArrayList<>();
        for (PsiClass proxyClass : proxyClasses) {
            stepIntoMethod.addAll(Arrays.stream(proxyClass.getMethods()).filter(method -> idlModel.methodNames.contains(method.getName()))
                    .collect(Collectors.toList()));
        }
        for (PsiMethod method : stepIntoMethod) {
            Collection<PsiReference> callerMethods = MethodReferencesSearch.search(method,
                    ProjectScope.getProjectScope(project), false).findAll();
            for (PsiReference callerMethod : callerMethods) {
                // The point records the file and line of the calling reference, not of the proxy
                // method, while method still names the proxy method being called.
                VirtualFile callerFile = callerMethod.getElement().getContainingFile().getVirtualFile();
                Document document = FileDocumentManager.getInstance().getDocument(callerFile);
                StepIntoPoint stepIntoPoint = new StepIntoPoint();
                stepIntoPoint.stepIntoFileUrl = callerFile.getUrl();
                stepIntoPoint.method = method;
                if (document != null) {
                    // The line is zero-based and is taken from the reference element's offset. It
                    // stays 0 when no document exists for the caller's file.
                    stepIntoPoint.line = document.getLineNumber(callerMethod.getElement().getTextOffset());
                }
                stepIntoPoints.add(stepIntoPoint);
            }
        }

        return stepIntoPoints;
    }

    /**
     * Returns the first expression, return or declaration statement in the body. Any other
     * statement kinds before it are passed over. Example: for { if (a) {...} foo(); } it returns
     * foo();. If the body holds none of these three kinds, it falls back to the first child of the
     * code block.
     */
    public static PsiElement getBreakpointLine(PsiMethod psiMethod) {
        PsiElement[] elements = psiMethod.getChildren();
        PsiCodeBlock codeBlock = null;
        for (PsiElement element : elements) {
            if (element instanceof PsiCodeBlock) {
                codeBlock = (PsiCodeBlock) element;
                break;
            }
        }
        // A method with no code block, such as an abstract method, gets no breakpoint.
        if (codeBlock == null || codeBlock.getChildren() == null) {
            return null;
        }
        PsiElement[] methodBody = codeBlock.getChildren();
        PsiElement firstStatement = null;
        for (PsiElement element : methodBody) {
            if (element instanceof PsiExpressionStatement || element instanceof PsiReturnStatement || element instanceof PsiDeclarationStatement) {
                firstStatement = element;
                break;
            }
        }
        // The children of the code block include tokens as well as statements, so this fallback
        // returns whichever child comes first, which may not be a statement.
        if (firstStatement == null && methodBody.length > 0) {
            firstStatement = methodBody[0];
        }
        return firstStatement;
    }

    /**
     * Models are deduplicated by qualified name, so when several IDL files declare the same
     * interface, only the first one found supplies the method names.
     */
    private static List<IdlModel> getAllIdlModels(Project project) {
        List<File> zidlFiles = getAllIdlFile(project);
        List<IdlModel> idlModels = new ArrayList<>();
        for (File idlFile : zidlFiles) {
            PsiManager psiManager = PsiManager.getInstance(project);
            VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(idlFile);
            if (file == null) {
                continue;
            }
            PsiFile idlPsiFile = psiManager.findFile(file);
            if (idlPsiFile == null) {
                continue;
            }
            // Each lookup returns null when its parent is null, so the single null check on
            // nameSpaces covers a missing STATEMENTS or INTERFACE_DEFINITION element too.
            PsiElement statementsElement = getStatementsElement(idlPsiFile);
            PsiElement interfaceDefinition = getInterfaceDefinitionElement(statementsElement);
            PsiElement nameSpaces = getNameSpacesElement(interfaceDefinition);
            if (nameSpaces == null) {
                continue;
            }
            // The interface name is taken to be the PSI element right after NAMESPACES, with
            // nothing in between.
            PsiElement interfaceName = getInterfaceNameElement(nameSpaces);
            // No separator is inserted here, so the result matches a Java class name only if the
            // NAMESPACES text already ends with one.
            String interfacePath = nameSpaces.getText() + interfaceName.getText();
            if (!idlModels.stream().anyMatch(idlModel -> interfacePath.equals(idlModel.qualifiedName))) {
                IdlModel idlModel = new IdlModel();
                idlModel.qualifiedName = interfacePath;
                List<PsiElement> methods = getAllMethod(interfaceDefinition);
                List<String> methodList = new ArrayList<>();
                for (PsiElement element : methods) {
                    methodList.add(getMethodName(element));
                }
                idlModel.methodNames = methodList;
                idlModels.add(idlModel);
            }
        }
        return idlModels;
    }

    /**
     * Matches the target against the element type's toString() on direct children only, and
     * returns the first match. A null parent gives null, so calls can be chained safely.
     */
    private static PsiElement getTargetElement(PsiElement preElement, String target) {
        if (preElement == null) {
            return null;
        }
        PsiElement[] elements = preElement.getChildren();
        for (PsiElement element : elements) {
            if (target.equals(element.getNode().getElementType().toString())) {
                return element;
            }
        }
        return null;
    }

    /**
     * Works like getTargetElement, but starts from the file's direct children.
     */
    private static PsiElement getStatementsElement(PsiFile idlPsiFile) {
        PsiElement[] psiElements = idlPsiFile.getChildren();
        for (PsiElement element : psiElements) {
            if ("STATEMENTS".equals(element.getNode().getElementType().toString())) {
                return element;
            }
        }
        return null;
    }

    private static PsiElement getInterfaceDefinitionElement(PsiElement statmentsElement) {
        return getTargetElement(statmentsElement, "INTERFACE_DEFINITION");
    }

    private static PsiElement getNameSpacesElement(PsiElement interfaceDefinition) {
        return getTargetElement(interfaceDefinition, "NAMESPACES");
    }

    private static PsiElement getInterfaceNameElement(PsiElement nameSpaces) {
        return nameSpaces.getNextSibling();
    }

    /**
     * Keeps only the METHOD_DECLARATION children, so separators and other tokens between
     * declarations are dropped.
     */
    private static List<PsiElement> getAllMethod(PsiElement interfaceDefinition) {
        PsiElement methodElements = getTargetElement(interfaceDefinition, "METHOD_DECLARATIONS");
        List<PsiElement> methods = new ArrayList<>();
        for (PsiElement element : methodElements.getChildren()) {
            if ("METHOD_DECLARATION".equals(element.getNode().getElementType().toString())) {
                methods.add(element);
            }
        }
        return methods;
    }

    /**
     * Follows METHOD_DECLARATION to METHOD_DECLARATOR to METHOD_NAME and returns the name's text.
     */
    private static String getMethodName(PsiElement methodDeclaration) {
        PsiElement methodDeclarator = getTargetElement(methodDeclaration, "METHOD_DECLARATOR");
        PsiElement methodName = getTargetElement(methodDeclarator, "METHOD_NAME");
        return methodName.getText();
    }

    /**
     * Scans each module's src/main/idl folder, resolved from the module's own path. Modules
     * without that folder are skipped, and the results from all modules go into one list.
     */
    public static List<File> getAllIdlFile(Project project) {
        Module[] modules = ModuleManager.getInstance(project).getModules();
        List<File> zidlFiles = new ArrayList<>();
        for (Module module : modules) {
            Path zidlPath = Paths.get(ModuleUtil.getModulePath(module), "src", "main", "idl");
            File zidlDir = zidlPath.toFile();
            if (!zidlDir.exists()) {
                continue;
            }
            getAllIdlFile(zidlDir, zidlFiles);
        }
        return zidlFiles;
    }

    /**
     * Walks the folder tree depth-first and adds any file whose name ends with .idl, matched
     * case-sensitively. When listFiles returns null, that folder is silently skipped.
     */
    public static void getAllIdlFile(File idlDir, List<File> idlFiles) {
        if (idlDir.isDirectory()) {
            File[] subFiles = idlDir.listFiles();
            if (subFiles == null) {
                return;
            }
            for (File subFile : subFiles) {
                getAllIdlFile(subFile, idlFiles);
            }
        } else if (idlDir.getName().endsWith(FILE_TYPE)) {
            idlFiles.add(idlDir);
        }
    }

    /**
     * Holds one breakpoint target: the URL and virtual file of the stub subclass, the matched
     * method, and the zero-based line of its first statement, which defaults to 0.
     */
    public static class BreakpointInfo {
        private String filePath;
        private VirtualFile file;
        private PsiMethod method;
        private int line;

        public BreakpointInfo() {

        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public VirtualFile getFile() {
            return file;
        }

        public void setFile(VirtualFile file) {
            this.file = file;
        }

        public void setLine(int line) {
            this.line = line;
        }

        public int getLine() {
            return line;
        }

        public void setMethod(PsiMethod method) {
            this.method = method;
        }

        public PsiMethod getMethod() {
            return method;
        }
    }

    /**
     * Holds the combined results of getIdlBreakpoints. Both lists are null when no IDL interface
     * was found.
     */
    public static class StepIntoPointInfo {
        private List<BreakpointInfo> breakpoints;
        private List<StepIntoPoint> stepIntoPoints;
        public StepIntoPointInfo() {
        }

        public List<BreakpointInfo> getBreakpoints() {
            return breakpoints;
        }

        public void setBreakpoints(List<BreakpointInfo> breakpoints) {
            this.breakpoints = breakpoints;
        }

        public List<StepIntoPoint> getStepIntoPoints() {
            return stepIntoPoints;
        }

        public void setStepIntoPoints(List<StepIntoPoint> stepIntoPoints) {
            this.stepIntoPoints = stepIntoPoints;
        }
    }

    /**
     * Holds one call site of a proxy method: the URL of the calling file, the proxy method called,
     * and the zero-based line of the call, which defaults to 0.
     */
    public static class StepIntoPoint {
        private String stepIntoFileUrl;
        private PsiMethod method;

        private int line;

        public StepIntoPoint() {

        }

        public String getStepIntoFileUrl() {
            return stepIntoFileUrl;
        }

        public void setStepIntoFileUrl(String stepIntoFileUrl) {
            this.stepIntoFileUrl = stepIntoFileUrl;
        }


        public PsiMethod getMethod() {
            return method;
        }

        public void setMethod(PsiMethod method) {
            this.method = method;
        }

        public int getLine() {
            return line;
        }

        public void setLine(int line) {
            this.line = line;
        }
    }

    /**
     * Holds what one IDL file yields: the qualified name built from namespace plus interface name,
     * and the plain method names used for matching.
     */
    private static class IdlModel {
        String qualifiedName;
        List<String> methodNames;

        IdlModel() {

        }
    }
}
