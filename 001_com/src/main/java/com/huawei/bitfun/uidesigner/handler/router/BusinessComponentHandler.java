/*
 * Injects startup and shutdown calls for business components into a module's Java lifecycle class,
 * and removes them again if the injection fails. injectJavaCode resolves the module's
 * src/main/java folder and walks it depth-first. It stops at the first readable Java file whose
 * last top-level class extends a class named AbilityPackage. Inside one write command it adds any
 * missing on-demand imports of two packages, puts marked statements at the top of onInitialize and
 * onEnd (creating either method from a template if absent) and reformats the file. Every inserted
 * statement sits under the CODE_COMMENT marker line, which rollback uses to find the statements to
 * delete.
 */
package com.huawei.bitfun.uidesigner.handler.router;

import com.huawei.bitfun.uidesigner.exceptions.BusinessComponentException;
import com.huawei.bitfun.uidesigner.utils.EtsPsiUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiImportList;
import com.intellij.psi.PsiImportStatement;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.ObjectUtils;
import org.jetbrains.annotations.NotNull;

/**
 * ability lifecycle business component handler
 *
 */
public class BusinessComponentHandler {
    private static final Logger logger = Logger.getInstance(BusinessComponentHandler.class);
    // Ability package class name
    private static final String PARENT_CLASS = "AbilityPackage";
    private static final String HMS_IMPORT_PACKAGE_NAME = "com.huawei.hms.jsb.adapter.har.bridge";
    private static final String AGC_IMPORT_PACKAGE_NAME = "com.huawei.agconnect";
    /**
     * Marker text written above each injected statement. Rollback matches comments, and the
     * statements right below them, against this exact string, so changing it leaves earlier
     * generated code unrecognised.
     */
    private static final String CODE_COMMENT = "// The following line of code is automatically generated due to the use of business components.";
    /**
     * Statement texts are compared verbatim with existing statements, both for duplicate checks
     * and for rollback, so any difference in spacing or wording makes a match fail.
     */
    private static final String HMS_LIFECYCLE_INIT_CODES = "HmsBridge.getInstance().initBridge(this);";
    private static final String AGC_LIFECYCLE_INIT_CODES = "AGConnectInstance.initialize(this);";
    private static final String HMS_LIFECYCLE_END_CODES = "HmsBridge.getInstance().destoryBridge();";
    private final String moduleName;
    private static final String ON_INITIALIZE_METHOD = "onInitialize";
    private static final String ON_END_METHOD = "onEnd";
    /**
     * Templates used when the lifecycle class lacks the method; their body only calls super, and
     * injected statements are later placed ahead of that call.
     */
    private static final String INIT_ON_INITIALIZE_METHOD = "@Override public void onInitialize() {super.onInitialize();}";
    private static final String INIT_ON_END_METHOD = "@Override public void onEnd() {super.onEnd();}";
    /**
     * Whitespace placed between the brace, the marker comment and the statement; the reformat at
     * the end of generateJavaCode may still adjust it.
     */
    private static final String CODE_SEPARATOR = "\n\t";
    @NotNull
    private final Project project;
    private final PsiElementFactory elementFactory;

    /**
     * moduleName is a folder name resolved under the project base path. The element factory is
     * fetched once here and builds every statement, comment, method and import created later.
     */
    BusinessComponentHandler(@NotNull Project project, String moduleName) {
        this.project = project;
        this.moduleName = moduleName;
        this.elementFactory = JavaPsiFacade.getElementFactory(project);
    }

    /**
     * inject ability lifecycle method code
     *
     * @return boolean inject successfully or not
     */
    public boolean injectJavaCode() {
        // Without a base path no source folder can be located, so injection fails before any write
        // action starts.
        String basePath = project.getBasePath();
        if (ObjectUtils.isEmpty(basePath)) {
            logger.error("in injectJavaCode, get basePath failed.");
            return false;
        }
        // The lambda cannot assign a local variable, so the outcome leaves it through this flag;
        // it stays false on every early return inside the action.
        AtomicBoolean result = new AtomicBoolean(false);
        // For example, base path /work/app and module entry give /work/app/entry/src/main/java.
        String javaCodePath = FileUtil.toCanonicalPath(Paths.get(basePath, moduleName, Constants.Path.SRC_JAVA).normalize().toString());
        // Lookup, edits and any rollback all run inside one write command, so PSI changes are
        // allowed and are grouped as a single undoable command.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            // get java lifecycle class
            Optional<File> lifeCycleFileOpt = findLifeCycleFile(new File(javaCodePath));
            if (lifeCycleFileOpt.isEmpty()) {
                logger.error("in injectJavaCode, can't find lifecycle class.");
                return;
            }
            File javaFile = lifeCycleFileOpt.get();
            Optional<PsiFile> psiLifeCycleFileOpt = EtsPsiUtil.getTargetPsiFile(javaFile, project);
            // A lifecycle file that can't be turned into a Java PSI file also ends with false, and
            // nothing is logged.
            if (!psiLifeCycleFileOpt.isEmpty()) {
                Object psiFileObject = psiLifeCycleFileOpt.get();
                if (psiFileObject instanceof PsiJavaFile psiJavaLifeCycle) {
                    // generate business code
                    try {
                        generateJavaCode(psiJavaLifeCycle);
                        result.set(true);
                    } catch (BusinessComponentException e) {
                        // Imports may already have been added when a later step throws, which is
                        // why rollback runs here, inside the same command.
                        logger.error("in injectJavaCode, generate java lifecycle code failed.", e);
                        // rollback if failed
                        rollback(psiJavaLifeCycle);
                    }
                    return;
                }
            }
        });
        return result.get();
    }

    /**
     * fail rollback method, delete the content added by codeless
     *
     * @param file java life cycle file
     */
    private void rollback(PsiJavaFile file) {
        // Matches are gathered first and deleted only after the walk. Deleting mid-walk would
        // disturb the traversal, and removing a marker comment early would make the statement
        // below it fail isMarkedStatement.
        Set<PsiElement> deleteSet = new HashSet<>();
        file.accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                if (element instanceof PsiJavaCodeReferenceElement) {
                    // Any import whose reference text equals one of the two package names is
                    // removed, whether or not the injection added it.
                    if (isInsertImports(element) && element.getParent() instanceof PsiImportStatement) {
                        deleteSet.add(element.getParent());
                    }
                }
                // Marker comments are removed wherever they appear in the file, matched by exact
                // text.
                if (element instanceof PsiComment) {
                    if (CODE_COMMENT.equals(element.getText())) {
                        deleteSet.add(element);
                    }
                }
                if (element instanceof PsiExpressionStatement) {
                    // A statement with exactly this text is removed only when the marker comment
                    // sits right above it.
                    if (isInsertCodes(element) && isMarkedStatement(element)) {
                        deleteSet.add(element);
                    }
                }
                // Recursing into children is what lets the walk reach statements inside method
                // bodies.
                super.visitElement(element);
            }
        });
        for (PsiElement element : deleteSet) {
            element.delete();
        }
    }

    /**
     * True when the nearest non-whitespace element before the statement is the marker comment; a
     * marker separated from the statement by any other element doesn't count.
     */
    private boolean isMarkedStatement(PsiElement element) {
        PsiElement prev = PsiTreeUtil.skipWhitespacesBackward(element);
        return prev instanceof PsiComment && CODE_COMMENT.equals(prev.getText());
    }

    /**
     * Exact text match against the three generated statements, so a statement with even one
     * character edited is kept.
     */
    private boolean isInsertCodes(PsiElement element) {
        return HMS_LIFECYCLE_INIT_CODES.equals(element.getText())
                || HMS_LIFECYCLE_END_CODES.equals(element.getText())
                || AGC_LIFECYCLE_INIT_CODES.equals(element.getText());
    }

    /**
     * Compares the reference text of an import, which for an on-demand import is the package name
     * without the trailing wildcard.
     */
    private boolean isInsertImports(PsiElement element) {
        return HMS_IMPORT_PACKAGE_NAME.equals(element.getText())
                || AGC_IMPORT_PACKAGE_NAME.equals(element.getText());
    }

    /**
     * Imports are added before the method edits, so a failure in the method step leaves imports
     * behind for rollback to remove. Reformatting runs only when both steps succeed.
     */
    private void generateJavaCode(@NotNull PsiJavaFile file) throws BusinessComponentException {
        String[] imports = new String[]{HMS_IMPORT_PACKAGE_NAME, AGC_IMPORT_PACKAGE_NAME};
        // create need import statement
        createImportCode(file, imports);
        // create lifecycle method code
        createJavaLifeCycleCode(file);
        CodeStyleManager.getInstance(project).reformat(file);
    }

    /**
     * acceptChildren visits only the file's direct children, and this visitor doesn't descend, so
     * nested classes are ignored. With two top-level classes the later one is returned, and a file
     * with none raises the exception.
     */
    private PsiClass findJavaClazzInJavaFile(@NotNull PsiJavaFile file) throws BusinessComponentException {
        // loop all top-level classes, the last one found is used
        PsiClass[] clazz = new PsiClass[]{null};
        file.acceptChildren(new PsiElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                super.visitElement(element);
                if (element instanceof PsiClass) {
                    clazz[0] = (PsiClass) element;
                }
            }
        });
        if (ObjectUtils.isEmpty(clazz[0])) {
            throw new BusinessComponentException("in findJavaClazzInJavaFile, can't found class");
        }
        return clazz[0];
    }

    /**
     * Only direct members of the class are examined, and among overloads with the same name the
     * last one declared wins. Methods without a name identifier are skipped. Callers treat the
     * exception as meaning the method is absent.
     */
    private PsiMethod findJavaMethodInClazz(@NotNull PsiClass clazz, String methodName) throws BusinessComponentException {
        // loop all method for check method is exist or not
        PsiMethod[] ret = new PsiMethod[]{null};
        clazz.acceptChildren(new PsiElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                super.visitElement(element);
                if (element instanceof PsiMethod) {
                    PsiMethod method = (PsiMethod) element;
                    PsiIdentifier nameIdentifier = method.getNameIdentifier();
                    if (ObjectUtils.isEmpty(nameIdentifier)) {
                        return;
                    }
                    String name = nameIdentifier.getText();
                    if (methodName.equals(name)) {
                        ret[0] = method;
                    }
                }
            }
        });
        if (ObjectUtils.isEmpty(ret[0])) {
            throw new BusinessComponentException("in findJavaMethodInClazz, can't found method: " + methodName);
        }
        return ret[0];
    }

    /**
     * Puts the marker comment and the statement as the first lines of the method body, unless an
     * identical statement already sits directly in that body. A method with no body, such as an
     * abstract one, raises the exception.
     */
    private void insertStatementAfterLeftBrace(@NotNull PsiMethod method, @NotNull String statement)
            throws BusinessComponentException {
        // get ability method's code block
        PsiCodeBlock codeBlock = method.getBody();
        if (ObjectUtils.isEmpty(codeBlock)) {
            logger.error("in insertStatementAfterLeftBrace, {} method's code block is null!", method.getText());
            throw new BusinessComponentException("in insertStatementAfterLeftBrace, method's code block is null!" + method.getText());
        }
        // skip if the statement is already present in the method
        if (hasInjectStatement(codeBlock, statement)) {
            return;
        }
        // Each addAfter below targets the brace, so each new element lands right after it and
        // ahead of those added earlier. Inserting statement, whitespace, comment, whitespace
        // therefore yields brace, newline, comment, newline, statement.
        PsiJavaToken leftToken = codeBlock.getLBrace();
        PsiStatement initElement = elementFactory.createStatementFromText(statement, codeBlock);
        codeBlock.addAfter(initElement, leftToken);
        PsiElement spaceElement = PsiParserFacade.SERVICE.getInstance(project).createWhiteSpaceFromText(CODE_SEPARATOR);
        codeBlock.addAfter(spaceElement, leftToken);
        PsiComment commentElement = elementFactory.createCommentFromText(CODE_COMMENT, codeBlock);
        codeBlock.addAfter(commentElement, leftToken);
        codeBlock.addAfter(spaceElement, leftToken);
    }

    private void createJavaLifeCycleCode(@NotNull PsiJavaFile file) throws BusinessComponentException {
        // get project main class for create method
        PsiClass clazz = findJavaClazzInJavaFile(file);
        PsiMethod initMethod;
        // check onInitialize is exist or not
        try {
            initMethod = findJavaMethodInClazz(clazz, ON_INITIALIZE_METHOD);
        } catch (BusinessComponentException e) {
            // if don't exist add it
            createMethodInClass(clazz, INIT_ON_INITIALIZE_METHOD);
            // Looked up again after creation so that the method now in the class is used; if this
            // lookup still fails, the exception propagates.
            initMethod = findJavaMethodInClazz(clazz, ON_INITIALIZE_METHOD);
        }
        // Both calls insert at the brace, so the one made second ends up first. The body becomes
        // HMS_LIFECYCLE_INIT_CODES, then AGC_LIFECYCLE_INIT_CODES, then the original content such
        // as super.onInitialize().
        insertStatementAfterLeftBrace(initMethod, AGC_LIFECYCLE_INIT_CODES);
        insertStatementAfterLeftBrace(initMethod, HMS_LIFECYCLE_INIT_CODES);

        PsiMethod endMethod;
        // check onEnd is exist or not
        try {
            endMethod = findJavaMethodInClazz(clazz, ON_END_METHOD);
        } catch (BusinessComponentException e) {
            // if don't exist add it
            createMethodInClass(clazz, INIT_ON_END_METHOD);
            endMethod = findJavaMethodInClazz(clazz, ON_END_METHOD);
        }
        // This statement is also placed at the top, so it runs before the existing body, including
        // super.onEnd() in a created method.
        insertStatementAfterLeftBrace(endMethod, HMS_LIFECYCLE_END_CODES);
    }

    /**
     * The new method is placed just before the closing brace, which makes it the class's last
     * member; the class is given as context when parsing the text.
     */
    private void createMethodInClass(PsiClass clazz, String methodStr) {
        PsiMethod method = elementFactory.createMethodFromText(methodStr, clazz);
        clazz.addBefore(method, clazz.getRBrace());
    }

    /**
     * Only statements that are direct children of the block are compared, by exact text. A copy
     * nested inside an if or a loop isn't seen, so another copy would be inserted at the top.
     */
    private boolean hasInjectStatement(@NotNull PsiCodeBlock codeBlock, @NotNull String statementStr) {
        // check method's content has been fill generated code
        boolean[] result = new boolean[]{false};
        codeBlock.acceptChildren(new PsiElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                super.visitElement(element);
                if (element instanceof PsiExpressionStatement) {
                    PsiExpressionStatement statement = (PsiExpressionStatement) element;
                    if (statementStr.equals(statement.getText())) {
                        result[0] = true;
                    }
                }
            }
        });
        return result[0];
    }

    /**
     * A Java file without an import list fails the whole injection. Each missing package becomes
     * an on-demand import, so the generated statements can use its classes without single-class
     * imports.
     */
    private void createImportCode(@NotNull PsiJavaFile file, String[] packageNames)
            throws BusinessComponentException {
        // get imports list
        PsiImportList importList = file.getImportList();
        if (ObjectUtils.isEmpty(importList)) {
            throw new BusinessComponentException("in createImportCode, PsiImportList is null.");
        }
        for (String packageName : packageNames) {
            if (!hasImportClazz(importList, packageName)) {
                PsiImportStatement statement = elementFactory.createImportStatementOnDemand(packageName);
                // add import statement
                importList.add(statement);
            }
        }
    }

    /**
     * An on-demand import's qualified name is its package name, so only an existing wildcard
     * import of the package counts; a single-class import from it does not.
     */
    private boolean hasImportClazz(@NotNull PsiImportList imports, @NotNull String packageName) {
        PsiImportStatement[] statements = imports.getImportStatements();
        for (PsiImportStatement tmp : statements) {
            if (ObjectUtils.isNotEmpty(tmp)) {
                if (packageName.equals(tmp.getQualifiedName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search: each subdirectory is searched fully before later entries in the same
     * folder, and the first match ends the search. Entry order is whatever listFiles returns. A
     * missing, unlistable or empty folder gives an empty result.
     */
    private Optional<File> findLifeCycleFile(File file) {
        if (ObjectUtils.isEmpty(file)) {
            return Optional.empty();
        }
        File[] fs = file.listFiles();
        if (ObjectUtils.isEmpty(fs)) {
            return Optional.empty();
        }
        for (File f : fs) {
            if (f.isDirectory()) {
                Optional<File> found = findLifeCycleFile(f);
                if (found.isPresent()) {
                    return found;
                }
                continue;
            }
            if (f.isFile() && f.canRead()) {
                if (isLifecycleFile(f)) {
                    return Optional.of(f);
                }
            }
        }
        // can't find lifecycle
        return Optional.empty();
    }

    /**
     * Non-Java files and Java files without a top-level class are rejected, and only the last
     * top-level class is checked. The extends list is matched on the simple reference name, so a
     * qualified name ending in AbilityPackage also qualifies.
     */
    private boolean isLifecycleFile(File file) {
        Optional<PsiFile> psiFileOpt = EtsPsiUtil.getTargetPsiFile(file, project);
        if (psiFileOpt.isEmpty()) {
            return false;
        }
        PsiFile psiFile = psiFileOpt.get();
        if (psiFile instanceof PsiJavaFile) {
            PsiClass clazz;
            try {
                clazz = findJavaClazzInJavaFile((PsiJavaFile) psiFile);
            } catch (BusinessComponentException e) {
                return false;
            }
            // check is lifecycle file or not
            PsiReferenceList extendsList = clazz.getExtendsList();
            if (ObjectUtils.isEmpty(extendsList)) {
                return false;
            }
            boolean result = false;
            for (PsiJavaCodeReferenceElement javaCodeReferenceElement : extendsList.getReferenceElements()) {
                if (PARENT_CLASS.equals(javaCodeReferenceElement.getReferenceName())) {
                    result = true;
                }
            }
            return result;
        }
        return false;
    }
}
