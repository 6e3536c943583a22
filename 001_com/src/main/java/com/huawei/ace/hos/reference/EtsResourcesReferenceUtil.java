/*
 * Supports $r(...) resource references in ets files of HOS projects. The patterns pick out the
 * string literal that opens the argument list of a $r call, and the helpers load the system
 * resource table. That table is a sysResource.js file under the ets SDK component matching the
 * module's compile SDK version. The file's first object literal holds resource types, each mapping
 * to an object literal of values. Path lookup feeds the file lookup, which feeds the existence
 * check and the type list, and the type list feeds the value lookup; a gap anywhere yields an
 * empty path or empty list, not null.
 */
package com.huawei.ace.hos.reference;

import static com.intellij.patterns.PlatformPatterns.psiElement;
import static com.intellij.patterns.PlatformPatterns.psiFile;
import static com.intellij.patterns.StandardPatterns.instanceOf;

import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.ace.hos.utils.SdkUtil;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.impl.JavaScriptObjectLiteralImpl;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.history.core.Paths;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class EtsResourcesReferenceUtil {
    /**
     * dummy identifier phrase is for resolve incomplete ets code
     */
    public static final String DUMMY_IDENTIFIER = "IntellijIdeaRulezzz";
    /**
     * Constant app
     */
    public static final String APP = "app";
    /**
     * Constant prefixApp.
     */
    public static final String PREFIX_APP = "app.";
    /**
     * Constant sys
     */
    public static final String SYS = "sys";
    /**
     * Constant prefixSys.
     */
    public static final String PREFIX_SYS = "sys.";
    public static final String PREFIX_SYS_PREFIX = "s";
    public static final String PREFIX_APP_PREFIX = "a";
    public static final String RESOURCE_SEPARATOR = ".";
    /**
     * Regex-escaped form of the separator for String.split, where a bare "." would match every
     * character.
     */
    public static final String RESOURCE_SEPARATOR_REGULAR = "\\.";
    public static final String SDK_PATH_ETS = "ets";
    public static final String SYS_RESOURCE_PATH = "build-tools/ets-loader/sysResource.js";
    public static final String RESOURCES_REFERENCE_EXPRESSION = "$r";
    public static final int RESOURCE_SIZE = 3;
    public static final String DOLLAR = "$";
    public static final String COLON = ":";
    /**
     * The HOS check runs per file after the file-type test, so ets files in other projects never
     * match.
     */
    public static final ElementPattern<PsiFile> ETS_FILE_PATTERN = psiFile().withFileType(
            instanceOf(ExtendTypeScriptFileType.class)).with(new PatternCondition<PsiFile>("ets hos resource reference") {
        // Runs for each candidate file and asks the project, not the file, so every file in one
        // project gets the same answer.
        @Override
        public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext processingContext) {
            return HosProjectUtil.isHosProject(psiFile.getProject());
        }
    });
    /**
     * Matches a call whose callee is the primary expression "$r", as in $r('app.string.title').
     */
    public static final PsiElementPattern.Capture<PsiElement> CALL_EXPRESSION_PATTERN = psiElement().withElementType(
            JavaScriptTypes.CALL_EXPRESSION).withFirstChild(psiElement().withElementType(JavaScriptTypes.PRIMARY_EXPRESSION)
            .withText(RESOURCES_REFERENCE_EXPRESSION));
    public static final PsiElementPattern.Capture<PsiElement> ARGUMENT_LIST_PATTERN = psiElement().withElementType(JavaScriptTypes.ARGUMENT_LIST)
            .withParent(CALL_EXPRESSION_PATTERN);
    /**
     * Narrows to the string literal at the start of such a call's argument list in a matching
     * file, e.g. 'app.color.bg' in $r('app.color.bg', x).
     */
    public static final PsiElementPattern.Capture<PsiElement> STRING_LITERAL_RESOURCE_PATTERN =
            psiElement().inFile(ETS_FILE_PATTERN).withElementType(JavaScriptTypes.STRING_LITERAL).atStartOf(ARGUMENT_LIST_PATTERN);

    /**
     * Matches elements whose direct parent is that literal, such as its token, rather than the
     * literal itself.
     */
    public static final PsiElementPattern.Capture<PsiElement> RESOURCE_PATTERN = psiElement().withParent(STRING_LITERAL_RESOURCE_PATTERN);

    public static String getSysResourcePath(Module module) {
        // Without a compile SDK version no component can be chosen, so the path is empty.
        Optional<Integer> moduleCompileSdkVersion = BuildGradleUtil.getModuleCompileSdkVersion(module);
        if (moduleCompileSdkVersion.isEmpty()) {
            return "";
        }
        Integer version = moduleCompileSdkVersion.get();
        // If no component map is found, etsComponent stays null and the empty path is returned.
        Component etsComponent = Optional.ofNullable(SdkUtil.getComponent(false))
                .map(map -> SdkUtil.getEtsComponent(map, version))
                .orElse(null);
        // Joins the component location with the relative sysResource.js path under build-tools.
        return etsComponent != null
                ? Paths.appended(etsComponent.getLocation().toString(), SYS_RESOURCE_PATH) : "";
    }

    public static List<JavaScriptPropertyDefinition> getJsSysResourcesTypes(Module module, @NotNull PsiFile psiFile) {
        List<JavaScriptPropertyDefinition> typeDeclarations = new ArrayList<>();
        // Each step may end the chain: a missing file, no PSI file, or no object literal all fall
        // through to the empty list.
        return Optional.ofNullable(getSysResourceJs(module))
                .filter(VirtualFile::exists)
                .map(vF -> PsiManager.getInstance(psiFile.getProject()).findFile(vF))
                .map((file) -> PsiTreeUtil.findChildOfType(file, JavaScriptObjectLiteralImpl.class))
                .map(JavaScriptObjectLiteralImpl::getPropertyDefinitionList)
                .orElse(typeDeclarations);
    }

    private static VirtualFile getSysResourceJs(Module module) {
        // The file-system lookup is wrapped in a read action so it can be called from threads that
        // hold no read lock.
        return ReadAction.compute(() -> LocalFileSystem.getInstance()
                .findFileByPath(getSysResourcePath(module)));
    }

    /**
     * Uses the same lookup and exists filter as getJsSysResourcesTypes, so a true result means
     * that method can reach the file.
     */
    public static boolean isSysResourceJsExist(Module module) {
        return Optional.ofNullable(getSysResourceJs(module))
                .filter(VirtualFile::exists)
                .isPresent();
    }

    /**
     * Reloads the type list on every call; callers that look up several types can load it once and
     * use the list overload.
     */
    public static List<JavaScriptPropertyDefinition> getJsSysResourcesValues(Module module, @NotNull PsiFile psiFile, @NotNull String type) {
        List<JavaScriptPropertyDefinition> types = getJsSysResourcesTypes(module, psiFile);
        return getJsSysResourcesValues(types, type);
    }

    public static List<JavaScriptPropertyDefinition> getJsSysResourcesValues(
            @NotNull List<JavaScriptPropertyDefinition> types, @NotNull String type) {
        // Takes the first definition whose key equals type, e.g. "color", then returns the
        // property list of its object-literal value; a non-object value or no match gives an empty
        // list.
        return types.stream()
                .filter(declaration -> getPropertyIdentifierName(declaration).equals(type))
                .findFirst()
                .map(JavaScriptPropertyDefinition::getObjectKeyValue)
                .map(JavaScriptObjectKeyValue::getExpression)
                .filter(exp -> exp instanceof JavaScriptObjectLiteral)
                .map(exp -> ((JavaScriptObjectLiteral) exp).getPropertyDefinitionList())
                .orElse(new ArrayList<>());
    }

    /**
     * Any missing key part maps to "", so the equals check in the value lookup always has a
     * non-null string.
     */
    private static String getPropertyIdentifierName(@NotNull JavaScriptPropertyDefinition definition) {
        return Optional.of(definition)
                .map(JavaScriptPropertyDefinition::getObjectKeyValue)
                .map(JavaScriptObjectKeyValue::getKey)
                .map(JavaScriptKey::getIdentifierName)
                .map(NavigationItem::getName)
                .orElse("");
    }
}
