package com.huawei.ace.ohos.reference;

import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.impl.JavaScriptObjectLiteralImpl;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.res.ohos.sdk.SdkManager;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.history.core.Paths;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * The utility class with constants and static methods for ets resources references.
 */
public class EtsResourcesReferenceUtil {
    /**
     * The dummy string which indicates to invoke completion.
     */
    public static final String DUMMY_IDENTIFIER = "IntellijIdeaRulezzz";

    /**
     * The resource local reference prefix, e.g. app.string.id, app.float.id
     */
    public static final String APP = "app";

    /**
     * The resource local reference prefix, e.g. app.string.id, app.float.id
     */
    public static final String PREFIX_APP = APP + ".";

    /**
     * The resource distribution reference prefix, e.g. sys.string.id, sys.float.id
     */
    public static final String SYS = "sys";

    /**
     * The resource distribution reference prefix, e.g. sys.string.id, sys.float.id
     */
    public static final String PREFIX_SYS = SYS + ".";

    /**
     * The prefix of system resource reference which user input, e.g. sy, sys
     */
    public static final String PREFIX_SYS_PREFIX = SYS.substring(0,1);

    /**
     * The prefix of application resource reference which user input, e.g. a, ap, app
     */
    public static final String PREFIX_APP_PREFIX = APP.substring(0,1);

    /**
     * The resource reference separator, e.g. app.float.id
     */
    public static final String RESOURCE_SEPARATOR = ".";

    /**
     * The regular resource reference separator, e.g. app.float.id
     */
    public static final String RESOURCE_SEPARATOR_REGULAR = "\\" + RESOURCE_SEPARATOR;

    /**
     * The ets folder relative path within ets sdk
     */
    public static final String SDK_PATH_ETS = "ets";

    /**
     * The system resource relative path within ets sdk
     */
    public static final String SYS_RESOURCE_PATH = "build-tools/ets-loader/sysResource.js";

    /**
     * The $r() resources reference expression.
     */
    public static final String RESOURCES_REFERENCE_EXPRESSION = "$r";

    /**
     * The resources split size, e.g. app.color.xxx
     */
    public static final int RESOURCE_SIZE = 3;

    /**
     * dollar
     */
    public static final String DOLLAR = "$";

    /**
     * colon
     */
    public static final String COLON = ":";

    /**
     * the call expression pattern
     */
    public static final PsiElementPattern.Capture<PsiElement> CALL_EXPRESSION_PATTERN =
            PlatformPatterns.psiElement()
                    .withElementType(JavaScriptTypes.CALL_EXPRESSION)
                    .withFirstChild(PlatformPatterns.psiElement().withElementType(JavaScriptTypes.PRIMARY_EXPRESSION)
                            .withText(RESOURCES_REFERENCE_EXPRESSION));

    /**
     * The argument list pattern
     */
    public static final PsiElementPattern.Capture<PsiElement> ARGUMENT_LIST_PATTERN =
            PlatformPatterns.psiElement()
                    .withElementType(JavaScriptTypes.ARGUMENT_LIST)
                    .withParent(CALL_EXPRESSION_PATTERN);

    /**
     * Matches ETS files outside OHOS test sources. Outside unit tests the project must also be an
     * OHOS project.
     */
    private static final ElementPattern<PsiFile> ETS_FILE_PATTERN =
            PlatformPatterns.psiFile()
                    .withFileType(StandardPatterns.instanceOf(ExtendTypeScriptFileType.class))
                    .with(new PatternCondition<PsiFile>("ets resource reference") {
                        @Override
                        public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                            return !ResourceUtils.isInOhosTestPsiElement(psiFile)
                                    && (ApplicationManager.getApplication().isUnitTestMode()
                                    || ProjectUtils.isOhosProject(psiFile.getProject()));
                        }
                    });

    /**
     * The $r string literal pattern
     */
    public static final PsiElementPattern.Capture<PsiElement> STRING_LITERAL_RESOURCE_PATTERN =
            PlatformPatterns.psiElement()
                    .inFile(EtsResourcesReferenceUtil.ETS_FILE_PATTERN)
                    .withElementType(JavaScriptTypes.STRING_LITERAL)
                    .atStartOf(ARGUMENT_LIST_PATTERN);

    /**
     * The $r() resources pattern
     */
    public static final PsiElementPattern.Capture<PsiElement> RESOURCE_PATTERN =
            PlatformPatterns.psiElement()
                    .withParent(STRING_LITERAL_RESOURCE_PATTERN);

    /**
     * Get the system resource path.
     *
     * @param module the module.
     * @return the system resource path.
     */
    public static String getSysResourcePath(ModuleModel module) {
        // With no module there is no SDK location to resolve, so an empty path is returned instead
        // of null.
        if (module == null) {
            return "";
        }
        ProjectModel projectModel = module.getProjectModel();
        // The system resource file lives under the ETS SDK component's location. A missing
        // component gives an empty path.
        Component sdkComponent = SdkManager.getInstance(projectModel.getProject()).getEtsFolderComponent(module);
        return (sdkComponent != null)
                ? Paths.appended(sdkComponent.getLocation().toString(), SYS_RESOURCE_PATH)
                : "";
    }

    /**
     * Get the js system resource types.
     *
     * @param module the module.
     * @param psiFile the file.
     * @return list of system resource type.
     */
    public static List<JavaScriptPropertyDefinition> getJsSysResourcesTypes(ModuleModel module,
                                                                        @NotNull PsiFile psiFile) {
        // The first object literal found in the system resource file holds one property per
        // resource type. A missing file, missing PSI or missing literal gives an empty list, never
        // null.
        return Optional.ofNullable(getSysResourceJs(module))
                .filter(VirtualFile::exists)
                .map((vF) -> {
                    return PsiManager.getInstance(psiFile.getProject())
                            .findFile(vF);
                })
                .map((file) -> {
                    return PsiTreeUtil.findChildOfType(file, JavaScriptObjectLiteralImpl.class);
                })
                .map(JavaScriptObjectLiteralImpl::getPropertyDefinitionList)
                .orElse(new ArrayList<>());
    }

    private static VirtualFile getSysResourceJs(ModuleModel module) {
        // The file system lookup runs inside a read action, so callers need not hold read access
        // themselves.
        return ReadAction.compute(() -> {
            return LocalFileSystem.getInstance().findFileByPath(getSysResourcePath(module));
        });
    }

    /**
     * Whether the javascript system file exists.
     *
     * @param module the module.
     * @return whether the javascript system file exists.
     */
    public static boolean isSysResourceJsExist(ModuleModel module) {
        // True only when the file is found and still reports that it exists.
        return Optional.ofNullable(getSysResourceJs(module))
                .filter(VirtualFile::exists)
                .isPresent();
    }

    /**
     * Get the js system resource values.
     *
     * @param module the module.
     * @param psiFile the file.
     * @param type the resource type.
     * @return list of js resource values.
     */
    public static List<JavaScriptPropertyDefinition> getJsSysResourcesValues(ModuleModel module,
                                                                         @NotNull PsiFile psiFile,
                                                                         @NotNull String type) {
        // Re-reads the system resource file on every call. The overload below can reuse an already
        // loaded type list.
        List<JavaScriptPropertyDefinition> types = getJsSysResourcesTypes(module, psiFile);
        return getJsSysResourcesValues(types, type);
    }

    /**
     * Get the js system resource values.
     *
     * @param types the resource types.
     * @param type the resource type.
     * @return list of js resource values.
     */
    public static List<JavaScriptPropertyDefinition> getJsSysResourcesValues(@NotNull List<JavaScriptPropertyDefinition> types,
                                                                             @NotNull String type) {
        // Takes the first type whose key equals type, e.g. "color", and returns the entries of its
        // value. There is no match, or the value is not an object literal, gives an empty list.
        return types.stream()
                .filter((definition) -> {
                    return getPropertyIdentifierName(definition)
                            .equals(type);
                })
                .findFirst()
                .map(JavaScriptPropertyDefinition::getObjectKeyValue)
                .map(JavaScriptObjectKeyValue::getExpression)
                .filter((exp) -> exp instanceof JavaScriptObjectLiteral)
                .map((exp) -> ((JavaScriptObjectLiteral) exp).getPropertyDefinitionList())
                .orElse(new ArrayList<>());
    }

    /**
     * A missing key, identifier or name yields "" rather than null, so the equals call above never
     * runs on null.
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
