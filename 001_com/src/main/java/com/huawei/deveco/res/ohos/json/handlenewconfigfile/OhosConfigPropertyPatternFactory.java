/*
 * Builds IntelliJ PSI element patterns that find positions in JSON configuration files: app.json5,
 * module.json5, and JSON files under the profile resource folder. The positions include property
 * values, property names and array elements, and each pattern checks ancestors at fixed depths.
 * Every factory method builds a fresh pattern from psiElement() or psiFile(), and the methods
 * share only the depth constants. Most …Pattern and …Capture methods match the leaf token inside a
 * string literal, so the owning JsonProperty sits two levels up, while …ReferencePattern and …Ref
 * methods match the JsonStringLiteral itself, one level below the property. When a file condition
 * accepts, it stores a ResourceType in the ProcessingContext under
 * ResourceTypePattern.RESOURCE_TYPE_KEY, telling whoever runs the pattern which kind of resource
 * the matched value names.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile;

import static com.intellij.patterns.PlatformPatterns.psiElement;
import static com.intellij.patterns.PlatformPatterns.psiFile;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.json.completion.ResourceTypePattern;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.json.JsonLanguage;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.PsiFilePattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * 构建模板
 *
 */
public final class OhosConfigPropertyPatternFactory {
    /**
     * Ancestor depth passed to withSuperParent, where 1 is the parent; for a value token inside
     * "key": "v", depth 3 is the JsonObject that holds the property.
     */
    private static final int LEVEL_GREAT_GRANDPA = 3;

    /**
     * Depth 4 from a value token: literal, property, object, then the JsonArray that holds that
     * object as an element.
     */
    private static final int LEVEL_GRAND_GRANDPA = 4;

    /**
     * Depth 2 from a value token reaches the JsonProperty, because the token's parent is the
     * JsonStringLiteral and that literal's parent is the property.
     */
    private static final int LEVEL_GRANDPA = 2;

    /**
     * 构建属性值模板：父元素为指定类型，且其父元素为指定名称的属性
     *
     * @param clazz         模板类
     * @param propertyName 名称
     */
    public static <T extends PsiElement> PsiElementPattern.Capture<PsiElement> createPropertyPattern(final Class<T> clazz,
                                                                                                    final String propertyName) {
        // Matches an element whose parent has type clazz and whose grandparent is the named
        // property; with JsonArray and "abilities" this accepts each direct child of the abilities
        // array, such as one ability object.
        return psiElement().withParent(psiElement(clazz).withParent(
            psiElement(JsonProperty.class).withName(propertyName)));
    }

    /**
     * json属性模板（abilities为JsonArray，srcEntrance属性嵌套了一层）
     */
    public static PsiElementPattern.Capture<PsiElement> createAbilitiesSrcEntrancePattern() {
        // Walking up from the token: JsonStringLiteral, then the property srcEntrance, then an
        // object that is a direct element of the abilities array, as in "abilities":
        // [{"srcEntrance": "..."}]; a srcEntrance outside that array does not match.
        return psiElement().withParent(psiElement(JsonStringLiteral.class))
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA, psiElement().withName("srcEntrance")
                                                                                                        .withParent(createPropertyPattern(
                                                                                                            JsonArray.class,
                                                                                                            "abilities")));
    }

    /**
     * json属性模板（abilities为JsonArray，srcEntry属性嵌套了一层）
     */
    public static PsiElementPattern.Capture<PsiElement> createAbilitiesSrcEntryPattern() {
        // Same upward chain as createAbilitiesSrcEntrancePattern, checked against a srcEntry
        // property instead.
        return psiElement().withParent(psiElement(JsonStringLiteral.class))
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA, psiElement().withName("srcEntry")
                                                                                                        .withParent(createPropertyPattern(
                                                                                                            JsonArray.class,
                                                                                                            "abilities")));
    }

    /**
     * json属性模板：对象中的srcEntrance属性值
     */
    public static PsiElementPattern.Capture<PsiElement> createModuleSrcEntrancePattern() {
        // The value token must follow ':' and precede ',', so a srcEntrance that is the last
        // member of its object, with no comma after it, does not match; the owning object may sit
        // at any depth in the file.
        return psiElement().afterLeaf(":").beforeLeaf(",").withParent(psiElement(JsonStringLiteral.class))
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName(
                                                "srcEntrance").withParent(psiElement(JsonObject.class)));
    }

    /**
     * json属性模板：对象中的srcEntry属性值
     */
    public static PsiElementPattern.Capture<PsiElement> createModuleSrcEntryPattern() {
        // Same leaf and comma rules as createModuleSrcEntrancePattern, applied to srcEntry.
        return psiElement().afterLeaf(":").beforeLeaf(",").withParent(psiElement(JsonStringLiteral.class))
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName(
                                                "srcEntry").withParent(psiElement(JsonObject.class)));
    }

    /**
     * json属性模板：bundleName属性值
     */
    public static PsiElementPattern.Capture<PsiElement> createBundleNamePattern() {
        // Any bundleName property matches whatever object encloses it, as long as the value token
        // sits between ':' and ','.
        return psiElement().afterLeaf(":").beforeLeaf(",").withParent(psiElement((JsonStringLiteral.class)))
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("bundleName"));
    }

    /**
     * src数组区域：数组元素模板
     */
    public static PsiElementPattern.Capture<PsiElement> createPagesSrcPattern() {
        // Matches an array entry token that follows '[' or ',', so both the first and later
        // entries qualify; upward the chain is literal, JsonArray, then the property src, as in
        // "src": ["pages/Index"].
        return psiElement().afterLeaf("[", ",")
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA, JsonArray.class)
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GREAT_GRANDPA,
                                            (psiElement(JsonProperty.class)).withName("src"));
    }

    /**
     * 数组元素对象区域：icon属性模板
     */
    public static PsiElementPattern.Capture<PsiElement> createAbilitiesIconPattern() {
        // The icon property's object must be an element of some JsonArray of any name;
        // createLabelPattern below additionally pins that array to abilities or
        // extensionAbilities.
        return psiElement().afterLeaf(":")
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("icon"))
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GREAT_GRANDPA,
                                            (psiElement(JsonObject.class)).withParent(psiElement(JsonArray.class)));
    }

    /**
     * abilities/extensionAbilities区域：label属性模板
     */
    public static PsiElementPattern.Capture<PsiElement> createLabelPattern() {
        // Walking up from the value token: literal, label property, object, array, and that array
        // must be the value of abilities or extensionAbilities.
        return psiElement().afterLeaf(":")
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("label"))
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GREAT_GRANDPA, (psiElement(
                               JsonObject.class))
                               .withParent(psiElement(JsonArray.class)
                                               .withParent(psiElement(JsonProperty.class).withName("abilities",
                                                                                                   "extensionAbilities"))));
    }

    /**
     * json属性模板：文件根对象中的module属性名
     */
    public static PsiElementPattern.Capture<PsiElement> createModulePattern() {
        // beforeLeaf(":") selects the property name rather than its value; the module property
        // must belong to the root object, the one whose parent is the file.
        return psiElement().beforeLeaf(":")
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("module"))
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GREAT_GRANDPA,
                                            (psiElement(JsonObject.class)
                                                .withParent(psiElement(PsiFile.class))));
    }

    /**
     * Module.abilities 区域
     */
    public static PsiElementPattern.Capture<PsiElement> createModuleAbilityPattern() {
        // The element's own parent must be the abilities array, so this matches the array entries
        // themselves, not tokens nested inside an ability object.
        return psiElement().withParent(psiElement(JsonArray.class))
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("abilities"));
    }

    /**
     * extensionAbilities
     */
    public static PsiElementPattern.Capture<PsiElement> createModuleExtensionAbilityPattern() {
        // Same depth rule as createModuleAbilityPattern, for the extensionAbilities array.
        return psiElement().withParent(psiElement(JsonArray.class))
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("extensionAbilities"));
    }

    /**
     * forms区域：数组元素对象中的src属性模板
     */
    public static PsiElementPattern.Capture<PsiElement> createFormSrcPattern() {
        // Depth 4 from the src value token is the array, and that array's parent must be the forms
        // property, as in "forms": [{"src": "..."}].
        return psiElement().afterLeaf(":")
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("src"))
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GREAT_GRANDPA,
                                            psiElement(JsonObject.class))
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRAND_GRANDPA,
                                            psiElement(JsonArray.class)
                                                .withParent(
                                                    psiElement(JsonProperty.class).withName("forms")));
    }

    /**
     * distroFilter区域：json属性模板
     */
    public static PsiElementPattern.Capture<PsiElement> createDistroFilterPattern() {
        // Matches the JsonProperty element itself, not a token inside it: one named apiVersion,
        // screenShape or screenWindow that sits directly in the object value of distroFilter.
        return psiElement().withName("apiVersion", "screenShape", "screenWindow")
                           .withParent(psiElement(JsonObject.class).withParent(
                               psiElement(JsonProperty.class).withName("distroFilter")));
    }

    /**
     * "label": "$string:app_name"
     * 此模板当前只在对应的xxx.json5文件中使用，如果在其他配置文件中需要修改；传递参数直接指定，不要使用字符串指定。
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createAppLabelReferencePattern() {
        // Matches the value literal of label, not a token within it; afterLeaf(":") keeps the key
        // literal out, and the file check records STRING in the context.
        return psiElement(JsonStringLiteral.class).afterLeaf(":")
                                                  .withParent(psiElement(JsonProperty.class).withName("label"))
                                                  .inFile(getAppPsiFilePattern(ResourceType.STRING));
    }

    /**
     * "description": "$string:app_description"
     * 此模板当前只在对应的xxx.json5文件中使用，如果在其他配置文件中需要修改；传递参数直接指定，不要使用字符串指定。
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createAppDescriptionReferencePattern() {
        // Same shape as createAppLabelReferencePattern, for description, also recording STRING.
        return psiElement(JsonStringLiteral.class).afterLeaf(":")
                                                  .withParent(
                                                      psiElement(JsonProperty.class).withName("description"))
                                                  .inFile(getAppPsiFilePattern(ResourceType.STRING));
    }

    /**
     * "icon": "$media:app_icon"
     * 此模板当前只在对应的xxx.json5文件中使用，如果在其他配置文件中需要修改；传递参数直接指定，不要使用字符串指定。
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createAppIconReferencePattern() {
        // Icon values name media resources, so a match records MEDIA in the context.
        return psiElement(JsonStringLiteral.class).afterLeaf(":")
                                                  .withParent(psiElement(JsonProperty.class).withName("icon"))
                                                  .inFile(getAppPsiFilePattern(ResourceType.MEDIA));
    }

    /**
     * Token-level counterpart of createAppLabelReferencePattern: the leaf after ':' whose
     * grandparent is a label property, in an app.json5 file.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createAppLabelPattern() {
        return psiElement().afterLeaf(":")
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("label"))
                           .inFile(getAppPsiFilePattern(ResourceType.STRING));
    }

    /**
     * Token-level counterpart for description values, recording STRING.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createAppDescriptionPattern() {
        return psiElement().afterLeaf(":")
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("description"))
                           .inFile(getAppPsiFilePattern(ResourceType.STRING));
    }

    /**
     * Token-level counterpart for icon values, recording MEDIA.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createAppIconPattern() {
        return psiElement().afterLeaf(":")
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("icon"))
                           .inFile(getAppPsiFilePattern(ResourceType.MEDIA));
    }

    /**
     * Returns a file pattern that accepts files whose names end with app.json5 and, only when it
     * accepts, records resourceType for readers of RESOURCE_TYPE_KEY.
     */
    private static PsiFilePattern<PsiFile, PsiFilePattern.Capture<PsiFile>> getAppPsiFilePattern(final ResourceType resourceType) {
        return psiFile().with(new PatternCondition<PsiFile>("appJson") {
            @Override
            public boolean accepts(@NotNull final PsiFile psiFile, final ProcessingContext context) {
                // This is a suffix test, so a name such as myapp.json5 is accepted too, while
                // app.json is not.
                final boolean isAppJsonFile = psiFile.getName().endsWith("app.json5");
                // The context entry is written only when the file is accepted, so a rejected file
                // leaves the context unchanged.
                if (isAppJsonFile) {
                    context.put(ResourceTypePattern.RESOURCE_TYPE_KEY, resourceType);
                }
                return isAppJsonFile;
            }
        });
    }

    /**
     * "description": "$string:module_desc"
     * 此模板当前只在对应的xxx.json5文件中使用，如果在其他配置文件中需要修改；传递参数直接指定，不要使用字符串指定。
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleDescriptionReferencePattern() {
        // Module-file variant of the description reference: the same literal-after-':' rule,
        // checked against module.json5 files through getModulePsiFilePattern.
        return psiElement(JsonStringLiteral.class).afterLeaf(":")
                                                  .withParent(
                                                      psiElement(JsonProperty.class).withName("description"))
                                                  .inFile(getModulePsiFilePattern(ResourceType.STRING));
    }

    /**
     * "pages": "$profile:main_pages"
     * 此模板当前只在对应的xxx.json5文件中使用，如果在其他配置文件中需要修改；传递参数直接指定，不要使用字符串指定。
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModulePagesReferencePattern() {
        // No afterLeaf check here, so any string literal whose parent is a pages property
        // qualifies; PROFILE is recorded because the value names a profile resource.
        return psiElement(JsonStringLiteral.class).withParent(
            psiElement(JsonProperty.class).withName("pages")).inFile(getModulePsiFilePattern(ResourceType.PROFILE));
    }

    /**
     * "resource": "$profile:metadata_application"
     * 此模板当前只在对应的xxx.json5文件中使用，如果在其他配置文件中需要修改；传递参数直接指定，不要使用字符串指定。
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleMetaDataResourceReferencePattern() {
        // Matches a literal directly under a resource property at any nesting depth in
        // module.json5, recording PROFILE.
        return psiElement(JsonStringLiteral.class).withParent(
                psiElement(JsonProperty.class).withName("resource"))
                                                  .inFile(getModulePsiFilePattern(ResourceType.PROFILE));
    }

    /**
     * "icon": "$media:module_icon"
     * 此模板当前只在对应的xxx.json5文件中使用，如果在其他配置文件中需要修改；传递参数直接指定，不要使用字符串指定。
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleIconReferencePattern() {
        // Literal directly under an icon property in module.json5, recording MEDIA.
        return psiElement(JsonStringLiteral.class).withParent(psiElement(JsonProperty.class).withName("icon"))
                                                  .inFile(getModulePsiFilePattern(ResourceType.MEDIA));
    }

    /**
     * "startWindowIcon" : "$media:ic_start_screen"
     * 此模板当前只在对应的xxx.json5文件中使用，如果在其他配置文件中需要修改；传递参数直接指定，不要使用字符串指定。
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleStartWindowIconReferencePattern() {
        // Literal directly under startWindowIcon, recording MEDIA.
        return psiElement(JsonStringLiteral.class).withParent(
                psiElement(JsonProperty.class).withName("startWindowIcon"))
                                                  .inFile(getModulePsiFilePattern(ResourceType.MEDIA));
    }

    /**
     * "startWindowBackground" : "$color:ic_start_screen_bg"
     * 此模板当前只在对应的xxx.json5文件中使用，如果在其他配置文件中需要修改；传递参数直接指定，不要使用字符串指定。
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleStartWindowBackgroundReferencePattern() {
        // Literal directly under startWindowBackground, recording COLOR.
        return psiElement(JsonStringLiteral.class).withParent(
                psiElement(JsonProperty.class).withName("startWindowBackground"))
                                                  .inFile(getModulePsiFilePattern(ResourceType.COLOR));
    }

    /**
     * "label": "$string:module_label".
     * 此模板当前只在对应的xxx.json5文件中使用，如果在其他配置文件中需要修改；传递参数直接指定，不要使用字符串指定。
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleLabelReferencePattern() {
        // Literal directly under label in module.json5, recording STRING.
        return psiElement(JsonStringLiteral.class).withParent(psiElement(JsonProperty.class).withName("label"))
                                                  .inFile(getModulePsiFilePattern(ResourceType.STRING));
    }

    /**
     * Token-level pattern for description values in module.json5; the ':' check excludes the key
     * token.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleDescriptionPattern() {
        return psiElement().afterLeaf(":")
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("description"))
                           .inFile(getModulePsiFilePattern(ResourceType.STRING));
    }

    /**
     * Token-level pattern for any leaf whose grandparent is pages, with no ':' check, recording
     * PROFILE.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModulePagesPattern() {
        return psiElement().withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("pages"))
                           .inFile(getModulePsiFilePattern(ResourceType.PROFILE));
    }

    /**
     * Token-level pattern for leaves under a resource property, recording PROFILE.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleMetaDataResourcePattern() {
        return psiElement().withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("resource"))
                           .inFile(getModulePsiFilePattern(ResourceType.PROFILE));
    }

    /**
     * Token-level pattern for leaves under an icon property in module.json5, recording MEDIA.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleIconPattern() {
        return psiElement().withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("icon"))
                           .inFile(getModulePsiFilePattern(ResourceType.MEDIA));
    }

    /**
     * Token-level pattern for leaves under startWindowIcon, recording MEDIA.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleStartWindowIconPattern() {
        return psiElement().withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("startWindowIcon"))
                           .inFile(getModulePsiFilePattern(ResourceType.MEDIA));
    }

    /**
     * Token-level pattern for leaves under startWindowBackground, recording COLOR.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleStartWindowsBackgroundPattern() {
        return psiElement().withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("startWindowBackground"))
                           .inFile(getModulePsiFilePattern(ResourceType.COLOR));
    }

    /**
     * Token-level pattern for leaves under label in module.json5, recording STRING.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleLabelPattern() {
        return psiElement().withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("label"))
                           .inFile(getModulePsiFilePattern(ResourceType.STRING));
    }

    /**
     * Token after ':' whose grandparent is a reason property at any nesting depth in module.json5,
     * recording STRING.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleReqPermitReasonPattern() {
        return psiElement().afterLeaf(":")
                           .withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                            psiElement(JsonProperty.class).withName("reason"))
                           .inFile(getModulePsiFilePattern(ResourceType.STRING));
    }

    /**
     * Literal-level counterpart of createModuleReqPermitReasonPattern, matching the value literal
     * after ':' under reason.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleReqPermitReasonPatternReference() {
        return psiElement(JsonStringLiteral.class).afterLeaf(":")
                                                  .withParent(psiElement(JsonProperty.class).withName("reason"))
                                                  .inFile(getModulePsiFilePattern(ResourceType.STRING));
    }

    /**
     * File pattern for module.json5 files; it follows the same write-on-accept rule as
     * getAppPsiFilePattern, with one extra exclusion checked first.
     */
    private static PsiFilePattern<PsiFile, PsiFilePattern.Capture<PsiFile>> getModulePsiFilePattern(final ResourceType resourceType) {
        return psiFile().with(new PatternCondition<PsiFile>("moduleJson") {
            @Override
            public boolean accepts(@NotNull final PsiFile psiFile, final ProcessingContext context) {
                // Files for which ResourceUtils.isInOhosTestPsiElement returns true are rejected
                // before the name check, so no resource type is ever written for them.
                if (ResourceUtils.isInOhosTestPsiElement(psiFile)) {
                    return false;
                }
                // Suffix test, so any file name ending in module.json5 is accepted.
                final boolean isModuleJsonFile = psiFile.getName().endsWith("module.json5");
                if (isModuleJsonFile) {
                    context.put(ResourceTypePattern.RESOURCE_TYPE_KEY, resourceType);
                }
                return isModuleJsonFile;
            }
        });
    }

    /**
     * profile目录下的form配置json文件中，description引用的资源
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleOfFormConfigJsonCapture() {
        // Matches a leaf whose grandparent is a description property inside an element object of
        // the root-level forms array in a profile JSON file, e.g. {"forms": [{"description":
        // "$string:x"}]}, and records STRING.
        return PlatformPatterns.psiElement().withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                                             getAppVendorCapture("forms", "description",
                                                                                 ResourceType.STRING));
    }

    /**
     * withSuperParent(1, …) is the same as withParent, so this matches the description value
     * literal itself, one level below the property.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleOfFormConfigJsonCaptureRef() {
        return psiElement(JsonStringLiteral.class).withSuperParent(1, getAppVendorCapture("forms",
                                                                                          "description",
                                                                                          ResourceType.STRING));
    }

    /**
     * 为profile目录下json文件中的指定结构构建捕获模板：根对象中url属性的值为数组，匹配数组元素对象中的path属性
     *
     * @param url       根对象下的属性名
     * @param path      数组元素对象中的属性名
     * @param assistant 匹配时写入上下文的资源类型
     * @return 所需要的模块结构
     */
    private static PsiElementPattern.Capture<JsonProperty> getAppVendorCapture(final String url,
                                                                               final String path,
                                                                               final ResourceType assistant) {
        // The chain is built from the top down: the root object of a profile JSON file, then the
        // property url, its array value, an element object, and finally the property path inside
        // that object.
        final PsiElementPattern.Capture<JsonObject> resFileRootPatter = getConfigFileUnderProfileRootPattern(assistant);
        // url must be a direct member of the root object; a nested property of the same name does
        // not match.
        final PsiElementPattern.Capture<JsonProperty> smallProperty = PlatformPatterns.psiElement(
                                                                                          JsonProperty.class)
                                                                                      .withName(url)
                                                                                      .withParent(resFileRootPatter);
        final PsiElementPattern.Capture<JsonArray> jsonArrayCapture = PlatformPatterns.psiElement(
            JsonArray.class).withParent(smallProperty);
        final PsiElementPattern.Capture<JsonObject> jsonObjectCapture = PlatformPatterns.psiElement(
            JsonObject.class).withParent(jsonArrayCapture);
        // The returned pattern matches the innermost JsonProperty, and the methods using it choose
        // the depth below it at which the token or literal is checked.
        return PlatformPatterns.psiElement(JsonProperty.class).withName(path).withParent(jsonObjectCapture);
    }

    /**
     * Matches the root JsonObject of a JSON file that HosResourceUtil.isInResourceSubdirectory
     * places in the profile resource subdirectory.
     */
    private static PsiElementPattern.Capture<JsonObject> getConfigFileUnderProfileRootPattern(final ResourceType assistant) {
        // For a JsonFile element, inFile checks that same file, so the language test and the
        // profile-folder test apply to one JsonFile.
        final PsiElementPattern.Capture<JsonFile> jsonFileCapture = PlatformPatterns.psiElement(
                                                                                         JsonFile.class)
                                                                                     .withLanguage(
                                                                                         JsonLanguage.INSTANCE)
                                                                                     .inFile(PlatformPatterns.psiFile()
                                                                                                             .with(
                                                                                                                 new PatternCondition<PsiFile>(
                                                                                                                     "configJson") {
                                                                                                                     @Override
                                                                                                                     public boolean accepts(
                                                                                                                         @NotNull final PsiFile psiFile,
                                                                                                                         final ProcessingContext context) {
                                                                                                                         final boolean isFormConfigJsonFile = HosResourceUtil.isInResourceSubdirectory(
                                                                                                                             psiFile,
                                                                                                                             ResourceFolderType.PROFILE);
                                                                                                                         // A null assistant lets the file match without
                                                                                                                         // writing any resource type; every call in this
                                                                                                                         // class passes STRING or MEDIA.
                                                                                                                         if (isFormConfigJsonFile
                                                                                                                             && assistant
                                                                                                                             != null) {
                                                                                                                             context.put(
                                                                                                                                 ResourceTypePattern.RESOURCE_TYPE_KEY,
                                                                                                                                 assistant);
                                                                                                                         }
                                                                                                                         return isFormConfigJsonFile;
                                                                                                                     }
                                                                                                                 }));

        // The root object is the JsonObject whose parent is the file, which anchors
        // getAppVendorCapture at the top level.
        return PlatformPatterns.psiElement(JsonObject.class).withParent(jsonFileCapture);
    }

    /**
     * Leaf whose grandparent is a label property inside an element of the root shortcuts array in
     * a profile JSON file, recording STRING.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleOfShortcutsLabelCapture() {
        return PlatformPatterns.psiElement().withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                                             getAppVendorCapture("shortcuts", "label",
                                                                                 ResourceType.STRING));
    }

    /**
     * Same shortcuts chain for icon, recording MEDIA.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleOfShortcutsIconCapture() {
        return PlatformPatterns.psiElement().withSuperParent(OhosConfigPropertyPatternFactory.LEVEL_GRANDPA,
                                                             getAppVendorCapture("shortcuts", "icon",
                                                                                 ResourceType.MEDIA));
    }

    /**
     * Literal-level counterpart of createModuleOfShortcutsLabelCapture, matching the label value
     * literal itself.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleOfShortcutsLabelCaptureRef() {
        return psiElement(JsonStringLiteral.class).withSuperParent(1, getAppVendorCapture("shortcuts",
                                                                                          "label",
                                                                                          ResourceType.STRING));
    }

    /**
     * Literal-level counterpart of createModuleOfShortcutsIconCapture, matching the icon value
     * literal itself.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createModuleOfShortcutsIconCaptureRef() {
        return psiElement(JsonStringLiteral.class).withSuperParent(1, getAppVendorCapture("shortcuts",
                                                                                          "icon",
                                                                                          ResourceType.MEDIA));
    }

    /**
     * Matches the value token of moduleName in {"module": {"atomicService": {"preloads":
     * [{"moduleName": "..."}]}}}; no file condition is attached, so any file qualifies and nothing
     * is put into the context.
     */
    public static PsiElementPattern.Capture<? extends PsiElement> createPreloadsIconCapture() {
        final PsiElementPattern.Capture<JsonProperty> mdPre = psiElement(JsonProperty.class).withName("module");
        // A property whose grandparent is module, that is, a direct member of module's object
        // value; the name atomicService is required on the next step.
        final PsiElementPattern.Capture<JsonProperty> mdAtomicServicePre = psiElement(JsonProperty.class)
            .withSuperParent(LEVEL_GRANDPA, mdPre);
        final PsiElementPattern.Capture<JsonProperty> mdAtomicService = mdAtomicServicePre.withName("atomicService");
        // preloads must be a direct member of atomicService's object value.
        final PsiElementPattern.Capture<JsonProperty> mdPreload = psiElement(JsonProperty.class).withName("preloads")
            .withSuperParent(LEVEL_GRANDPA, mdAtomicService);
        // Depth 3 from moduleName reaches preloads: its object, the array, then the preloads
        // property.
        final PsiElementPattern.Capture<JsonProperty> mdNamePrefix = psiElement(JsonProperty.class)
            .withSuperParent(LEVEL_GREAT_GRANDPA, mdPreload);
        final PsiElementPattern.Capture<JsonProperty> mdName = mdNamePrefix.withName("moduleName");
        // Depth 2 from the value token reaches the moduleName property.
        return psiElement().withSuperParent(LEVEL_GRANDPA, mdName);
    }
}
