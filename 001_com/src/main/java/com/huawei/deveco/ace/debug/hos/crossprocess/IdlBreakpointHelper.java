/*
 * Works out where cross-process calls should stop during debugging. It reads each .idl file under
 * a module's src/main/idl and takes the interface's qualified name and method names from the IDL
 * syntax tree. Direct Java implementations of that interface that also directly extend
 * ohos.rpc.RemoteObject count as stubs. A breakpoint goes on the first statement of each IDL-named
 * method in the classes directly inheriting from a stub. The other implementations count as
 * proxies, and each project call site of their IDL-named methods becomes a step-into point.
 * Everything is collected in one StepIntoPointInfo; line numbers come from Document.getLineNumber
 * and are zero-based.
 */
package com.huawei.deveco.ace.debug.hos.crossprocess;

import com.huawei.deveco.v8.util.HosModuleManager;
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
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.search.searches.MethodReferencesSearch;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class IdlBreakpointHelper {
    /**
     * Base class that marks a class as callable across processes; it separates stubs from proxies.
     */
    private static final String REMOTE_OBJECT_CLASS = "ohos.rpc.RemoteObject";

    private static final String FILE_TYPE = ".idl";

    /**
     * With no IDL interfaces the loop never runs and both lists in the result stay null; otherwise
     * both are created on the first pass and shared by all interfaces.
     */
    public static StepIntoPointInfo getIdlBreakpoints(Project project) {
        // 1.获取所有的idl接口及所有的方法
        List<IdlModel> allIdlInfo = getAllIdlModels(project);
        StepIntoPointInfo stepIntoPointInfo = new StepIntoPointInfo();
        for (IdlModel idlModel : allIdlInfo) {
            // Namespace text joined with the interface name, as built in getAllIdlModels.
            String qualifiedName = idlModel.qualifiedName;
            // 2.通过plugin识别所有接口的实现类
            // 从Project中查找所有的类
            PsiClass[] zidlInterfaces = JavaPsiFacade.getInstance(project)
                    .findClasses(qualifiedName, GlobalSearchScope.allScope(project));
            // Uses checkDeep false, so only direct implementors inside project sources are found,
            // not subclasses of those.
            List<PsiClass> interfaceImplementsClasses = new ArrayList<>();
            for (PsiClass zidlInterface : zidlInterfaces) {
                Collection<PsiClass> classes = ClassInheritorsSearch
                        .search(zidlInterface, ProjectScope.getProjectScope(project), false).findAll();
                interfaceImplementsClasses.addAll(classes);
            }
            // 3.筛选出继承了 RemoteObject 的(可以跨进程调用的类)
            PsiClass remoteClass = JavaPsiFacade.getInstance(project)
                    .findClass(REMOTE_OBJECT_CLASS, GlobalSearchScope.allScope(project));
            // Without ohos.rpc.RemoteObject in the project no class extends it.
            Collection<PsiClass> remoteExtendsClasses = remoteClass == null ? new ArrayList<>() : ClassInheritorsSearch
                    .search(remoteClass, ProjectScope.getProjectScope(project), false).findAll();
            // 通过plugin识别到的类和继承了RemoteObject的类做交集，得到所有继承了可跨进程调用类的类
            List<PsiClass> stubClasses = interfaceImplementsClasses.stream()
                    .filter(remoteExtendsClasses::contains).collect(Collectors.toList());
            // 4.proxy 代理类则是剩余的类
            List<PsiClass> proxyClasses = interfaceImplementsClasses.stream().filter(interfaceImplementsClass -> !stubClasses.contains(interfaceImplementsClass))
                    .collect(Collectors.toList());
            // 5.获取到 stub的所有引用，即跨进程调用的起始位置
            if (stepIntoPointInfo.breakpoints == null) {
                // Created lazily inside the loop, which is why an empty IDL set leaves it null.
                stepIntoPointInfo.breakpoints = new ArrayList<>();
            }
            // Stub side: where the callee's work starts.
            stepIntoPointInfo.breakpoints.addAll(getBreakpointInfo(stubClasses, project, idlModel));
            // 6.获取到 proxy的所有引用，即跨进程调用的返回断点
            if (stepIntoPointInfo.stepIntoPoints == null) {
                stepIntoPointInfo.stepIntoPoints = new ArrayList<>();
            }
            // Proxy side: the caller lines that issue the cross-process call.
            stepIntoPointInfo.stepIntoPoints.addAll(getStepIntoPoint(proxyClasses, project, idlModel));
        }

        return stepIntoPointInfo;
    }

    /**
     * The breakpoints go in the direct subclasses of each stub, not in the stub itself. For
     * example, with stub FooStub extends RemoteObject implements IFoo and class FooImpl extends
     * FooStub, each method of FooImpl named in IFoo's IDL gets one entry. Methods are matched by
     * name only, so every overload with that name qualifies.
     */
    private static List<BreakpointInfo> getBreakpointInfo(List<PsiClass> stubClasses, Project project, IdlModel idlModel) {
        List<BreakpointInfo> breakpointInfos = new ArrayList<>();
        List<PsiClass> referInstanceClasses = new ArrayList<>();
        for (PsiClass stubClass : stubClasses) {
            Collection<PsiClass> classes = ClassInheritorsSearch
                    .search(stubClass, ProjectScope.getProjectScope(project), false).findAll();
            referInstanceClasses.addAll(classes);
        }
        // 获取引用的位置，一个引用的位置就是一个断点的位置
        for (PsiClass referInstance : referInstanceClasses) {
            // Uses getOriginalFile so the file on disk is reached even when the PSI belongs to a
            // copy.
            VirtualFile virtualFile = referInstance.getContainingFile().getOriginalFile().getVirtualFile();
            // The VirtualFile URL, stored as filePath.
            String filePath = virtualFile.getUrl();
            PsiMethod[] psiMethods = referInstance.getMethods();
            // getMethods returns only methods declared in this class, so inherited IDL methods
            // produce no breakpoint here.
            List<PsiMethod> targetMethods = Arrays.stream(psiMethods).filter(psiMethod -> idlModel.methodNames.contains(psiMethod.getName())).collect(Collectors.toList());
            for (PsiMethod psiMethod : targetMethods) {
                PsiElement firstExpression = getBreakpointLine(psiMethod);
                // Methods with no body, or a body too short to hold a statement, are skipped.
                if (firstExpression == null) {
                    continue;
                }
                // 存断点信息
                BreakpointInfo breakpointInfo = new BreakpointInfo();
                breakpointInfo.file = virtualFile;
                breakpointInfo.filePath = filePath;
                breakpointInfo.method = psiMethod;
                Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
                assert document != null;
                // Zero-based line of the first statement's start offset.
                breakpointInfo.line = document.getLineNumber(firstExpression.getTextOffset());
                breakpointInfos.add(breakpointInfo);
            }
        }
        return breakpointInfos;
    }

    /**
     * Each reference to an IDL-named proxy method inside project sources becomes one point. For
     * example, a proxy method called from three places yields three points, each with the caller
     * file URL and the line of the reference.
     */
    private static List<StepIntoPoint> getStepIntoPoint(List<PsiClass> proxyClasses, Project project, IdlModel idlModel) {
        List<StepIntoPoint> stepIntoPoints = new ArrayList<>();
        List<PsiMethod> stepIntoMethod = new ArrayList<>();
        for (PsiClass proxyClass : proxyClasses) {
            // Matches by name only, against methods declared in the proxy class itself.
            stepIntoMethod.addAll(Arrays.stream(proxyClass.getMethods()).filter(method -> idlModel.methodNames.contains(method.getName())).collect(Collectors.toList()));
        }
        for (PsiMethod method : stepIntoMethod) {
            Collection<PsiReference> callerMethods = MethodReferencesSearch
                    .search(method, ProjectScope.getProjectScope(project), false).findAll();
            for (PsiReference callerMethod : callerMethods) {
                // The file holding the calling reference, not the proxy's own file.
                VirtualFile callerFile = callerMethod.getElement().getContainingFile().getVirtualFile();
                // Zero-based line where the reference element starts.
                int line = FileDocumentManager.getInstance().getDocument(callerFile)
                                    .getLineNumber(callerMethod.getElement().getTextOffset());
                StepIntoPoint stepIntoPoint = new StepIntoPoint();
                stepIntoPoint.stepIntoFileUrl = callerFile.getUrl();
                stepIntoPoint.method = method;
                stepIntoPoint.line = line;
                stepIntoPoints.add(stepIntoPoint);
            }

        }
        return stepIntoPoints;
    }

    /**
     * 获取跨进程断点的位置
     * @param psiMethod 方法元素
     * @return 断点位置元素，该元素是方法体里的第一个语句
     */
    public static PsiElement getBreakpointLine(PsiMethod psiMethod) {
        // The method body is its first PsiCodeBlock child; abstract or interface methods have none
        // and yield null.
        PsiElement[] elements = psiMethod.getChildren();
        PsiCodeBlock codeBlock = null;
        for (PsiElement element : elements) {
            if (element instanceof PsiCodeBlock) {
                codeBlock = (PsiCodeBlock) element;
                break;
            }
        }
        if (codeBlock == null) {
            return null;
        }
        // Child elements of the block include the brace and whitespace tokens as well as the
        // statements.
        elements = codeBlock.getChildren();
        // 方法体过短（如 "{}"）时没有可用的断点位置
        if (elements.length < 3) {
            return null;
        }
        // Index 2 is taken as the first statement, which holds when the opening brace is followed
        // by whitespace, as in "{\n  foo();\n}" where the children run brace, whitespace, call
        // statement.
        return elements[2];
    }

    /**
     * 从idl中获取所有接口方法
     */
    private static List<IdlModel> getAllIdlModels(Project project) {
        List<File> zidlFiles = getAllIdlFile(project);
        List<IdlModel> idlModels = new ArrayList<>();
        for (File file : zidlFiles) {
            PsiManager psiManager = PsiManager.getInstance(project);
            PsiFile idlPsiFile = psiManager.findFile(LocalFileSystem.getInstance().findFileByIoFile(file));
            if (idlPsiFile == null) {
                continue;
            }
            PsiElement statementsElement = getStatementsElement(idlPsiFile);
            PsiElement interfaceDefinition = getInterfaceDefinitionElement(statementsElement);
            PsiElement nameSpaces = getNameSpacesElement(interfaceDefinition);
            if (nameSpaces == null) {
                continue;
            }
            PsiElement interfaceName = getInterfaceNameElement(nameSpaces);
            // The two texts are joined with no separator added; the result is the name later
            // passed to findClasses.
            String interfacePath = nameSpaces.getText() + interfaceName.getText();
            if (idlModels.stream().noneMatch(idlModel -> interfacePath.equals(idlModel.qualifiedName))) {
                IdlModel idlModel = new IdlModel();
                idlModel.qualifiedName = interfacePath;
                // Method names come only from the first file that declared this interface.
                List<PsiElement> methods = getAllMethod(interfaceDefinition);
                List<String> methodList = new ArrayList<>();
                for (PsiElement psiElement : methods) {
                    methodList.add(getMethodName(psiElement));
                }
                idlModel.methodNames = methodList;
                idlModels.add(idlModel);
            }
        }
        return idlModels;
    }

    /**
     * Returns the first direct child whose element-type name equals target, or null when nothing
     * matches; a null parent returns null, so the getters can be chained.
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
     * Same search as getTargetElement, applied to the file's top-level children.
     */
    private static PsiElement getStatementsElement(PsiFile idlPsiFile) {
        PsiElement[] psiElements = idlPsiFile.getChildren();
        for (PsiElement statement : psiElements) {
            if ("STATEMENTS".equals(statement.getNode().getElementType().toString())) {
                return statement;
            }
        }
        return null;
    }
    private static PsiElement getInterfaceDefinitionElement(PsiElement statementsElement) {
        return getTargetElement(statementsElement, "INTERFACE_DEFINITION");
    }
    private static PsiElement getNameSpacesElement(PsiElement interfaceDefinition) {
        return getTargetElement(interfaceDefinition, "NAMESPACES");
    }
    private static PsiElement getInterfaceNameElement(PsiElement nameSpaces) {
        // Takes whatever node directly follows NAMESPACES, with no type check.
        return nameSpaces.getNextSibling();
    }
    /**
     * Keeps only direct children of type METHOD_DECLARATION, in source order.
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
     * The name comes from METHOD_DECLARATION → METHOD_DECLARATOR → METHOD_NAME.
     */
    private static String getMethodName(PsiElement methodDeclaration) {
        PsiElement methodDeclarator = getTargetElement(methodDeclaration, "METHOD_DECLARATOR");
        PsiElement methodName = getTargetElement(methodDeclarator, "METHOD_NAME");
        return methodName.getText();
    }

    /**
     * 找到所有后缀为idl的文件
     *
     * @param project 当前项目
     * @return idl文件列表
     */
    public static List<File> getAllIdlFile(Project project) {
        // 获取所有modules
        Module[] modules = ModuleManager.getInstance(project).getModules();

        // 获取所有的源文件
        List<File> zidlFiles = new ArrayList<>();
        // Each module contributes at most one idl root, located at <module dir>/src/main/idl;
        // backslashes are first turned into forward slashes.
        for (Module module : modules) {
            // 获取当前模块的目录
            String moduleDir = HosModuleManager.INSTANCE.getModuleDir(module).replace('\\','/');

            // src/main/idl
            File zidlFile = Paths.get(moduleDir, "src", "main", "idl").toFile();
            // Modules without that directory add nothing.
            if (zidlFile.exists()) {
                getAllFile(zidlFile, zidlFiles, FILE_TYPE);
            }
        }
        return zidlFiles;
    }

    /**
     * Walks the tree depth-first and appends each file whose name ends with fileType, keeping any
     * entries already in files. A path that is not a directory is tested as a file. When listFiles
     * returns null, the directory is silently skipped.
     */
    public static void getAllFile(File dir, List<File> files, String fileType) {
        if (dir.isDirectory()) {
            // 当前目录是文件夹
            File[] subFiles = dir.listFiles();
            if (subFiles == null) {
                return;
            }
            for (File file : subFiles) {
                getAllFile(file, files, fileType);
            }
        } else {
            // Case-sensitive suffix test: "a.IDL" does not match ".idl".
            if (dir.getName().endsWith(fileType)) {
                files.add(dir);
            }
        }
    }

    /**
     * One IDL interface: its qualified Java name and the names of the methods it declares,
     * duplicates included.
     */
    private static class IdlModel {
        String qualifiedName;
        List<String> methodNames;
    }

    /**
     * A stub-side breakpoint: the file, as a VirtualFile and as its URL, the implementing method,
     * and the zero-based line of that method's first statement.
     */
    public static class BreakpointInfo {
        private String filePath;
        private VirtualFile file;
        private PsiMethod method;
        private int line;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public PsiMethod getMethod() {
            return method;
        }

        public void setMethod(PsiMethod method) {
            this.method = method;
        }

        public VirtualFile getFile() {
            return file;
        }

        public void setFile(VirtualFile file) {
            this.file = file;
        }

        public int getLine() {
            return line;
        }

        public void setLine(int line) {
            this.line = line;
        }
    }

    /**
     * A proxy-side call site: the caller file's URL, the proxy method it calls, and the zero-based
     * line of the call.
     */
    public static class StepIntoPoint {
        private String stepIntoFileUrl;
        private PsiMethod method;
        private int line;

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
     * Result of getIdlBreakpoints; both lists are null when the project has no IDL interfaces.
     */
    public static class StepIntoPointInfo {
        private List<BreakpointInfo> breakpoints;

        private List<StepIntoPoint> stepIntoPoints;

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
}
