/*
 * Parses a single stack-trace line ending in "(path:line:column)" and maps that location back to
 * source for display. getStackFormat classifies the line using the StackInfoConstants patterns.
 * initReleaseInfo then fills rawPath, rawPosInfo, moduleType and bundlePath, while subclasses
 * supply the module type, bundle path and source-map lookup. initSourceInfo stores the resolved
 * location, and initStackToPrint rebuilds the line with a function name taken from the source
 * file's PSI tree, or else keeps the raw line and sets errorMessage. The protected fields are
 * shared mutable state, so each parse step must run before any method that reads its result.
 */
package com.huawei.deveco.debugger.ohos.analyzestack;

import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.sourcemap.LocationInfo;
import com.huawei.deveco.sourcemap.SourceMapTransformer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.net.URI;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Stack info base.
 */
public abstract class StackInfoBase {
    private static final Logger LOG = Logger.getInstance(StackInfoBase.class);
    protected Project myProject;
    protected String projectPath;
    protected String rawStack;
    protected String stackType;
    /**
     * These parse results keep their defaults unless initReleaseInfo runs.
     */
    protected String rawPath = "";
    protected int[] rawPosInfo = {0, 0};
    protected LocationInfo sourceInfo;
    /**
     * Display text. initStackToPrint or a subclass constructor sets it, and errorMessage is filled
     * alongside it when classification or resolution fails.
     */
    protected String stackToPrint = "";
    protected String errorMessage = "";
    protected String moduleType = "neither";
    protected String bundlePath = "";
    protected String myOutputDir = "";
    protected String myCatchDir = "";
    /**
     * Subclasses set this from getSourceInfo, and initStackToPrint reads it to choose between the
     * rewritten line and an error message.
     */
    protected Boolean isResolve = false;
    protected SourceMapTransformer sourceMapTransformer;
    protected boolean isEsModule;

    protected List<ModuleModel> myModuleModelList;
    /**
     * Keys are directory paths, and stack paths are matched against them by string prefix.
     */
    protected Map<String, ModuleModel> myStackToModuleModel;

    /**
     * Instantiates a new Stack info base.
     *
     * @param rawStack            the raw stack
     * @param project             the project
     * @param moduleModelList     the module model list
     * @param outputDirToModuleIndex the output dir to module index
     */
    public StackInfoBase(final String rawStack, final Project project,
                         final List<ModuleModel> moduleModelList, final Map<String, ModuleModel> outputDirToModuleIndex) {
        this.rawStack = rawStack;
        myProject = project;
        // Path.of converts the base path to platform form, so later prefix checks against stack
        // paths use the same separators.
        this.projectPath = Path.of(project.getBasePath()).toString();
        this.myModuleModelList = moduleModelList;
        this.myStackToModuleModel = outputDirToModuleIndex;
    }

    /**
     * Init release info.
     */
    protected void initReleaseInfo() {
        // rawPath is assigned first because subclass getModuleType reads the field. getPosInfo and
        // getBundlePath parse rawStack themselves.
        rawPath = getRawPath();
        rawPosInfo = getPosInfo();
        moduleType = getModuleType();
        bundlePath = getBundlePath();
    }

    /**
     * Gets stack format.
     *
     * @return the stack format.
     */
    protected String getStackFormat() {
        // The order of checks matters. "(Foo.java:12)" has only one numeric field, so it would
        // fail PATH_PATTERN and be called incorrect if the Java check did not come first.
        if (!StackInfoConstants.NEED_PARSED_PATTERN.matcher(rawStack).find()) {
            return StackInfoConstants.NOT_STACK;
        }

        if (StackInfoConstants.JAVA_STACK_PATTERN.matcher(rawStack).find()) {
            return StackInfoConstants.JAVA;
        }

        if (!StackInfoConstants.PATH_PATTERN.matcher(rawStack).find()) {
            return StackInfoConstants.INCORRECT_FORMAT;
        }

        // Path.of rejects characters that are invalid on the current platform, so a pattern match
        // with an unusable path is still reported as incorrect format.
        try {
            Path.of(getRawPath());
        } catch (InvalidPathException e) {
            return StackInfoConstants.INCORRECT_FORMAT;
        }

        return StackInfoConstants.NOT_DECIDED;
    }

    /**
     * Gets the path type: release if the path lies in an output dir and contains "_.js", debug if it lies in none.
     *
     * @param path the path
     * @return the path type
     */
    protected String getPathType(final String path) {
        // The first key that prefixes the path decides the result, so with nested output dirs the
        // map's iteration order matters.
        for (String outputDir : myStackToModuleModel.keySet()) {
            if (!path.startsWith(outputDir)) {
                continue;
            }
            if (path.contains("_.js")) {
                myOutputDir = outputDir;
                return StackInfoConstants.RELEASE;
            } else {
                return StackInfoConstants.INCORRECT_FORMAT;
            }
        }
        return StackInfoConstants.DEBUG;
    }

    /**
     * Gets module type.
     *
     * @return the module type.
     */
    protected abstract String getModuleType();

    /**
     * Gets raw path.
     *
     * @return the raw path
     */
    protected String getRawPath() {
        // Trace for "at f (src/a.ts:12:5)": the path starts after "(", the backward scan from ")"
        // passes the colon before 5 and stops at the colon before 12, giving "src/a.ts". Colons
        // inside the path, such as a drive letter, are kept because only the last two are counted.
        final int pathStart = rawStack.indexOf(StackInfoConstants.LEFT_BRACKET) + 1;
        int pathEnd = 0;
        int i = rawStack.indexOf(StackInfoConstants.RIGHT_BRACKET);
        int flag = 0;
        while (i > 0) {
            if (StackInfoConstants.COLON.equals(String.valueOf(rawStack.charAt(i)))) {
                flag++;
            }
            if (flag == 2) {
                pathEnd = i;
                break;
            }
            i--;
        }
        // If fewer than two colons are found, pathEnd stays 0. substring then returns "" when
        // there is no "(", and throws StringIndexOutOfBoundsException otherwise.
        return rawStack.substring(pathStart, pathEnd);
    }

    /**
     * Gets bundle path.
     *
     * @return the bundle path
     */
    protected abstract String getBundlePath();

    /**
     * Has bundle file boolean.
     *
     * @return the boolean
     */
    protected boolean hasBundleFile() {
        final File bundleFile = new File(bundlePath);
        if (bundleFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Has source file boolean.
     *
     * @return the boolean
     */
    protected boolean hasSourceFile() {
        return new File(sourceInfo.url()).exists();
    }

    /**
     * Gets pos info.
     *
     * @return the pos info
     */
    protected int [] getPosInfo() {
        StringBuffer line = new StringBuffer();
        StringBuffer column = new StringBuffer();
        int end = rawStack.lastIndexOf(StackInfoConstants.RIGHT_BRACKET);
        int flag = 0;
        for (int i = end - 1; i > 0; i--) {
            if (StackInfoConstants.COLON.equals(String.valueOf(rawStack.charAt(i)))) {
                flag++;
            } else {
                if (flag == 0) {
                    column.insert(0, rawStack.charAt(i));
                } else if (flag == 1) {
                    line.insert(0, rawStack.charAt(i));
                } else {
                    break;
                }
            }
        }
        // Integer.valueOf throws NumberFormatException if either collected segment is empty or not
        // numeric.
        return new int [] {Integer.valueOf(line.toString()), Integer.valueOf(column.toString())};
    }

    /**
     * Init sourceMapTransformer.
     *
     * @return SourceMapTransformer
     */
    protected abstract SourceMapTransformer initSourceMap();

    /**
     * get sourceInfo.
     */
    protected abstract void getSourceInfo();

    /**
     * init sourceInfo. eg: url line column.
     *
     * @param isResolve   the isResolve
     * @param sourceInfo  the source info from sourceMap
     */
    protected void initSourceInfo(final boolean isResolve, final LocationInfo sourceInfo) {
        if (isResolve) {
            this.sourceInfo = new LocationInfo(Path.of(URI.create(sourceInfo.url())).toString(),
                    sourceInfo.line() + StackInfoConstants.SOURCE_LINE_OFFSET, sourceInfo.column());
        } else {
            this.sourceInfo = sourceInfo;
        }
    }

    /**
     * Init stack to print.
     */
    protected void initStackToPrint() {
        if (isResolve && hasSourceFile()) {
            // indexOf finds the first "at" anywhere in the line. The check below accepts it only
            // when it ends before the space preceding "(".
            final int functionNamePosi = rawStack.indexOf("at");
            final String functionName = getFunctionName(this.sourceInfo);

            if (functionName != null && functionNamePosi > -1
                    && functionNamePosi < rawStack.indexOf(StackInfoConstants.LEFT_BRACKET) - 1) {
                // For example, "    at f (gen.js:3:7)" becomes "    at foo (/src/a.ets:12:5)",
                // where foo is the enclosing function found in the source file.
                this.stackToPrint = String.join("", rawStack.substring(0, functionNamePosi + 2),
                        StackInfoConstants.SPACE, functionName, StackInfoConstants.SPACE, "(",
                        this.sourceInfo.url(), ":",
                        String.valueOf(this.sourceInfo.line()), ":", String.valueOf(this.sourceInfo.column()), ")");
            } else {
                // Used when no function name is found: everything up to and including the first
                // "(" is kept, and only the location is replaced.
                this.stackToPrint = String.join("",
                        this.rawStack.substring(0, this.rawStack.indexOf(StackInfoConstants.LEFT_BRACKET) + 1),
                        this.sourceInfo.url(), ":", String.valueOf(this.sourceInfo.line()), ":",
                        String.valueOf(this.sourceInfo.column()), ")");
            }
        } else {
            this.stackToPrint = rawStack;
            // A resolved location whose file is missing gets the missing-source-file message, and
            // an unresolved one gets the source-map error message.
            this.errorMessage =
                    isResolve ? DebugMessageBundle.message("FAILED_TO_FIND_SOURCE_FILE") :
                            DebugMessageBundle.message("SOURCEMAP_ERROR");
        }
    }

    /**
     * Gets function name.
     *
     * @param sourceInfo the source location info
     * @return function name.
     */
    private String getFunctionName(final LocationInfo sourceInfo) {
        final PsiManager psiManager = PsiManager.getInstance(myProject);
        final VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(sourceInfo.url());
        // sourceInfo lines are 1-based, while XSourcePosition lines are 0-based, hence the
        // subtraction.
        final XSourcePosition xSourcePosition = XDebuggerUtil.getInstance()
                .createPosition(virtualFile, sourceInfo.line() - 1);
        final PsiFile psiFile = psiManager.findFile(virtualFile);
        final PsiElement psiElement = psiFile.findElementAt(xSourcePosition.getOffset());

        // Function declarations are checked first, then function expressions, then method
        // definitions. A declaration enclosing the element therefore wins over a closer function
        // expression or method.
        final JavaScriptFunctionDeclaration functionDeclaration =
                PsiTreeUtil
                        .getParentOfType(psiElement, JavaScriptFunctionDeclaration.class);
        if (functionDeclaration != null && functionDeclaration.getIdentifierName() != null) {
            return functionDeclaration.getIdentifierName().getName();
        }

        final JavaScriptFunctionExpression functionExpression =
                PsiTreeUtil
                        .getParentOfType(psiElement, JavaScriptFunctionExpression.class);
        // An anonymous function expression is named by the text of the first child of its context,
        // for example the left side of an assignment that holds it.
        if (functionExpression != null && functionExpression.getContext() != null
                && functionExpression.getContext().getFirstChild() != null) {
            return functionExpression.getContext().getFirstChild().getText();
        }

        final JavaScriptMethodDefinition methodDefinition =
                PsiTreeUtil.getParentOfType(psiElement, JavaScriptMethodDefinition.class);
        if (methodDefinition != null && methodDefinition.getIdentifierName() != null) {
            return methodDefinition.getIdentifierName().getName();
        }
        // A null result makes initStackToPrint fall back to keeping the original prefix up to "(".
        return null;
    }

    /**
     * Gets source data.
     *
     * @return the source data
     */
    protected String getSourceData() {
        final String sourcePath = sourceInfo.url();
        final int targetLine = sourceInfo.line();
        final String sourceDataNotFound = DebugMessageBundle.message("FAILED_TO_FIND_SOURCE_DATA");
        File sourceFile = new File(sourcePath);
        String sourceData = null;

        // The loop reads targetLine lines and keeps the last one, so targetLine 12 returns the
        // 12th line of the file.
        try (FileReader fileReader = new FileReader(sourceFile)) {
            LineNumberReader reader = new LineNumberReader(fileReader);

            for (int i = 0; i < targetLine; i++) {
                sourceData = reader.readLine();
            }
            // sourceData is null when the file has fewer than targetLine lines or targetLine is
            // below 1, and both cases fall through to the error path.
            if (sourceData != null) {
                return sourceData;
            }
        } catch (IOException e) {
            LOG.error(sourceDataNotFound);
        }
        // Reached both after a short read and after an IOException, so callers see the same error
        // message in either case.
        errorMessage = sourceDataNotFound;
        return null;
    }
}
