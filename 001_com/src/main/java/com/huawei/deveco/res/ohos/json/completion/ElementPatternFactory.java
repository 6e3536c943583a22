/*
 * Builds IntelliJ PSI element patterns that locate strings inside OHOS resource JSON files and
 * profile config JSON files. Resource files hold typed arrays of name/value objects, themes,
 * patterns and plurals; config files hold app, module, abilities, shortcuts, permissions and
 * metaData entries. Each pattern is built bottom-up. It starts from a file-root pattern: an
 * accepted JsonFile, then its top-level JsonObject. It continues through JsonProperty, JsonArray
 * and JsonObject steps keyed by property name. It ends at a leaf capture whose class and ancestor
 * depth come from the constructor. Some file conditions also store a ResourceType in the
 * ProcessingContext under ResourceTypePattern.RESOURCE_TYPE_KEY when the file is accepted.
 * Instances are immutable, and every create call returns freshly built pattern objects.
 */
package com.huawei.deveco.res.ohos.json.completion;

import com.google.common.collect.Lists;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.json.JsonLanguage;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Element Pattern factory
 *
 */
public class ElementPatternFactory {
    /**
     * Level number three.
     */
    public static final int LEVEL_THREE = 3;

    /**
     * level grand father tag.
     */
    public static final int LEVEL_GRANDPA = 2;

    /**
     * level parent tag.
     * This is suitable for the PsiElement is a PsiReference
     */
    public static final int LEVEL_PARENT = 1;

    /**
     * Property keys that the patterns below match by exact name, shared by the resource-file and
     * config-file chains.
     */
    private static final String VALUE_NAME = "value";

    private static final String NAME_NAME = "name";

    private static final String APP_NAME = "app";

    private static final String VENDOR_NAME = "vendor";

    private static final String LABEL_NAME = "label";

    private static final String DESCRIPTION_NAME = "description";

    private static final String ICON_NAME = "icon";

    private static final String START_WINDOW_ICON_NAME = "startWindowIcon";

    private static final String START_WINDOW_BACK_GROUND_NAME = "startWindowBackground";

    private static final String REASON_NAME = "reason";

    private static final String PARENT_NAME = "parent";

    private static final String DEFINE_PERMISSIONS = "definePermissions";

    /**
     * this marked the level of PsiElement grand father.
     */
    public final int lowestGrandLevel;

    /**
     * The class of the lowest captured PsiElement.
     */
    public final Class<? extends PsiElement> lowestCaptureClass;

    /**
     * Element Pattern Factory.
     *
     * @param isPatternForReference PsiElement is a PsiReference Element or not.
     */
    public ElementPatternFactory(boolean isPatternForReference) {
        // A JsonStringLiteral's direct parent is the JsonProperty that holds it, while a leaf
        // token inside that literal sits one level lower, so the depth and the leaf class are set
        // together. In reference mode the literal itself is captured at depth 1; otherwise any
        // PsiElement whose grandparent is the target property is captured. Example: for "label":
        // "$string:l", depth 1 from the literal and depth 2 from its token both reach the label
        // property.
        if (isPatternForReference) {
            this.lowestGrandLevel = LEVEL_PARENT;
            this.lowestCaptureClass = JsonStringLiteral.class;
        } else {
            this.lowestGrandLevel = LEVEL_GRANDPA;
            this.lowestCaptureClass = PsiElement.class;
        }
    }

    /**
     * Resource Names Pattern.
     *
     * @return Capture Pattern
     */
    public PsiElementPattern.Capture<? extends PsiElement> createResourceNamePattern() {
        // Matches the "name" of an entry in any typed resource file, e.g. "app_name" in
        // {"string":[{"name":"app_name","value":"x"}]}. Which top-level keys count as a resource
        // type is decided by the name pattern that ResourceTypePattern supplies.
        return PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel, getResourceCapture(NAME_NAME));
    }

    /**
     * Resource Value Pattern.
     *
     * @return Capture Pattern
     */
    public PsiElementPattern.Capture<? extends PsiElement> createResourceValuePattern() {
        // Same chain as the name pattern but ending at the entry's "value" property, so it matches
        // the scalar "x" in the example above.
        return PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel, getResourceCapture(VALUE_NAME));
    }

    /**
     * Resource array value Pattern.
     *
     * @return Capture Pattern
     */
    public PsiElementPattern.Capture<? extends PsiElement> createIntArrayValuePattern() {
        // Here the entry's "value" holds an array, as in {"integer":[{"name":"n","value":[...]}]},
        // and the JsonArray must be the direct child of that property.
        PsiElementPattern.Capture<JsonArray> innerArrayCapture =
                PlatformPatterns.psiElement(JsonArray.class).withParent(getResourceCapture(VALUE_NAME));
        // The leaf depth is measured from the array itself, so depth 1 captures a string literal
        // that is an array element, and depth 2 captures a token inside such an element.
        return PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel, innerArrayCapture);
    }

    /**
     * Resource array value Pattern.
     *
     * @return Capture Pattern
     */
    public PsiElementPattern.Capture<? extends PsiElement> createStringArrayValuePattern() {
        // String arrays nest one object per item, as in
        // {"strarray":[{"name":"s","value":[{"value":"item"}]}]}, so the chain walks the value
        // array, then the item object, then the item's inner "value" property.
        PsiElementPattern.Capture<JsonArray> innerArrayCapture =
                PlatformPatterns.psiElement(JsonArray.class).withParent(getResourceCapture(VALUE_NAME));
        PsiElementPattern.Capture<JsonObject> stringObjectCapture =
                PlatformPatterns.psiElement(JsonObject.class).withParent(innerArrayCapture);
        // The inner property reuses the "value" key, which puts the leaf on "item" rather than on
        // the outer array.
        PsiElementPattern.Capture<JsonProperty> stringValueCapture =
                PlatformPatterns.psiElement(JsonProperty.class)
                        .withName(VALUE_NAME).withParent(stringObjectCapture);
        return PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel, stringValueCapture);
    }

    /**
     * resource theme parent Pattern
     *
     * @return Capture Pattern
     */
    public PsiElementPattern.Capture<? extends PsiElement> createParentOfThemePattern() {
        // The folder-typed root restricts matching to files under the element resource folder, and
        // when a file passes it records THEME in the processing context.
        PsiElementPattern.Capture<JsonObject> resFileRootPattern =
                getResourceFileRootPattern(ResourceFolderType.ELEMENT, ResourceType.THEME);
        // Unlike the generic chain, the top-level key must be exactly the theme type's name rather
        // than any name accepted by ResourceTypePattern.
        PsiElementPattern.Capture<JsonProperty> resourceTypePattern =
                PlatformPatterns.psiElement(JsonProperty.class)
                        .withName(ResourceType.THEME.getName())
                        .withParent(resFileRootPattern);
        PsiElementPattern.Capture<JsonArray> arrayCapture =
                PlatformPatterns.psiElement(JsonArray.class).withParent(resourceTypePattern);
        PsiElementPattern.Capture<JsonObject> objectCapture =
                PlatformPatterns.psiElement(JsonObject.class).withParent(arrayCapture);
        // Targets entries like {"theme":[{"name":"t","parent":"base"}]}, matching the "parent"
        // property of a theme entry.
        PsiElementPattern.Capture<JsonProperty> parentCapture =
                PlatformPatterns.psiElement(JsonProperty.class)
                        .withName(PARENT_NAME)
                        .withParent(objectCapture);
        // Depth is counted from the parent property, so reference mode matches the literal "base"
        // and token mode matches a token inside it.
        return PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel, parentCapture);
    }

    /**
     * resource theme value Pattern
     *
     * @return Capture Pattern
     */
    public PsiElementPattern.Capture<? extends PsiElement> createValueOfThemePattern() {
        PsiElementPattern.Capture<JsonObject> resFileRootPattern =
                getResourceFileRootPattern(ResourceFolderType.ELEMENT, ResourceType.THEME);
        PsiElementPattern.Capture<JsonProperty> resourceTypePattern =
                PlatformPatterns.psiElement(JsonProperty.class)
                        .withName(ResourceType.THEME.getName())
                        .withParent(resFileRootPattern);
        PsiElementPattern.Capture<JsonArray> arrayCapture =
                PlatformPatterns.psiElement(JsonArray.class).withParent(resourceTypePattern);
        PsiElementPattern.Capture<JsonObject> objectCapture =
                PlatformPatterns.psiElement(JsonObject.class).withParent(arrayCapture);
        // From the same theme root and entry object, the entry's "value" is an array of item
        // objects, each with its own "value". Example:
        // {"theme":[{"name":"t","value":[{"name":"c","value":"$color:x"}]}]}; the leaf is
        // "$color:x".
        PsiElementPattern.Capture<JsonProperty> valueCapture =
                PlatformPatterns.psiElement(JsonProperty.class)
                        .withName(VALUE_NAME)
                        .withParent(objectCapture);
        // The array step requires the entry's value to be an array, so a theme entry whose "value"
        // is a plain string does not match.
        PsiElementPattern.Capture<JsonArray> valueArrayCapture =
                PlatformPatterns.psiElement(JsonArray.class)
                        .withParent(valueCapture);
        PsiElementPattern.Capture<JsonObject> valueObjectCapture =
                PlatformPatterns.psiElement(JsonObject.class).withParent(valueArrayCapture);
        PsiElementPattern.Capture<JsonProperty> themeValueCapture =
                PlatformPatterns.psiElement(JsonProperty.class)
                        .withName(VALUE_NAME).withParent(valueObjectCapture);
        // The leaf is anchored on the innermost "value" property, not the outer one at the entry
        // level.
        return PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel, themeValueCapture);
    }

    /**
     * resource pattern parent and name Pattern
     *
     * @return Capture Pattern
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createPatternNameParentCapture() {
        // Yields two patterns in order: name, then parent, for entries under the pattern type key.
        // The root used here checks only the resource subdirectory and records nothing in the
        // processing context.
        return Stream.of(NAME_NAME, PARENT_NAME)
                .map(key -> PlatformPatterns.psiElement(this.lowestCaptureClass)
                        .withSuperParent(this.lowestGrandLevel,
                                getResourceNameCapture(ResourceType.PATTERN, key)))
                .collect(Collectors.toList());
    }

    /**
     * resource plural name Pattern
     *
     * @return Capture Pattern
     */
    public PsiElementPattern.Capture<? extends PsiElement> createPluralNameCapture() {
        // Matches the "name" of {"plurals":[{"name":"p",...}]} entries, with the top-level key
        // fixed to the plurals type name.
        return PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel, getResourceNameCapture(ResourceType.PLURALS,
                        NAME_NAME));
    }

    /**
     * resource theme parent and name Pattern
     *
     * @return Capture Pattern
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createThemeNameParentCapture() {
        // Same two-element list as the pattern variant, name then parent, but under the theme key.
        // Unlike createParentOfThemePattern, this root neither requires the element folder nor
        // records a type in the context.
        return Stream.of(NAME_NAME, PARENT_NAME)
                .map(key -> PlatformPatterns.psiElement(this.lowestCaptureClass)
                        .withSuperParent(this.lowestGrandLevel,
                                getResourceNameCapture(ResourceType.THEME, key)))
                .collect(Collectors.toList());
    }

    /**
     * Builds the shape {"<type>":[{"<key>":...}]}. The steps are: root object, property named
     * after resourceType, its array, an entry object, then the property named key. The returned
     * pattern matches that final property, so callers add the leaf step themselves.
     */
    private static PsiElementPattern.Capture<JsonProperty> getResourceNameCapture(ResourceType resourceType,
                                                                                  String key) {
        // The context-free root is used, so a match through this chain leaves no resource type in
        // the processing context.
        PsiElementPattern.Capture<JsonObject> resFileRootPattern = getResourceFileRootPattern();
        PsiElementPattern.Capture<JsonProperty> resourceTypePattern =
                PlatformPatterns.psiElement(JsonProperty.class)
                        .withName(resourceType.getName())
                        .withParent(resFileRootPattern);
        PsiElementPattern.Capture<JsonArray> arrayCapture =
                PlatformPatterns.psiElement(JsonArray.class).withParent(resourceTypePattern);
        PsiElementPattern.Capture<JsonObject> objectCapture =
                PlatformPatterns.psiElement(JsonObject.class).withParent(arrayCapture);
        return PlatformPatterns.psiElement(JsonProperty.class)
                .withName(key).withParent(objectCapture);
    }

    /**
     * Generic counterpart of getResourceNameCapture. The top-level key may be any type name
     * accepted by ResourceTypePattern, which lets one name pattern and one value pattern cover
     * every typed resource file.
     */
    private static PsiElementPattern.Capture<JsonProperty> getResourceCapture(String name) {
        PsiElementPattern.Capture<JsonObject> resFileRootPattern = getResourceFileRootPattern();
        PsiElementPattern.Capture<JsonProperty> resourceTypePattern = getResourceTypePattern(resFileRootPattern);
        PsiElementPattern.Capture<JsonArray> arrayCapture =
                PlatformPatterns.psiElement(JsonArray.class).withParent(resourceTypePattern);
        PsiElementPattern.Capture<JsonObject> objectCapture =
                PlatformPatterns.psiElement(JsonObject.class).withParent(arrayCapture);
        return PlatformPatterns.psiElement(JsonProperty.class)
                .withName(name).withParent(objectCapture);
    }

    /**
     * Root of any resource JSON file: the top-level JsonObject whose parent is a JSON-language
     * JsonFile lying in a resource subdirectory.
     */
    private static PsiElementPattern.Capture<JsonObject> getResourceFileRootPattern() {
        PsiElementPattern.Capture<JsonFile> jsonFileCapture = PlatformPatterns.psiElement(JsonFile.class)
                .withLanguage(JsonLanguage.INSTANCE)
                .inFile(PlatformPatterns.psiFile().with(new PatternCondition<PsiFile>("withName") {
                    @Override
                    public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                        // Null is passed where the folder-typed overload passes a
                        // ResourceFolderType, and this condition writes nothing to the processing
                        // context.
                        return HosResourceUtil.isInResourceSubdirectory(psiFile, null);
                    }
                }));
        // Requiring the JsonFile as the direct parent pins the chain to the file's top-level
        // object, so objects nested deeper cannot act as roots.
        return PlatformPatterns.psiElement(JsonObject.class).withParent(jsonFileCapture);
    }

    /**
     * Folder-typed root used by the theme patterns. The file must be in a subdirectory of the
     * given folder type, and a match leaves resourceType in the context.
     */
    private static PsiElementPattern.Capture<JsonObject> getResourceFileRootPattern(
            @NotNull ResourceFolderType resourceFolderType, ResourceType resourceType) {
        PsiElementPattern.Capture<JsonFile> jsonFileCapture = PlatformPatterns.psiElement(JsonFile.class)
                .withLanguage(JsonLanguage.INSTANCE)
                .inFile(PlatformPatterns.psiFile().with(new PatternCondition<PsiFile>("withName") {
                    @Override
                    public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                        // The anonymous condition captures the method's parameters, so each call
                        // yields a condition bound to its own folder type and resource type.
                        boolean isElementFile =
                                HosResourceUtil.isInResourceSubdirectory(psiFile, resourceFolderType);
                        if (isElementFile) {
                            // The type is written only when the file check succeeds, so a rejected
                            // file adds no key to the context.
                            context.put(ResourceTypePattern.RESOURCE_TYPE_KEY, resourceType);
                        }
                        return isElementFile;
                    }
                }));
        return PlatformPatterns.psiElement(JsonObject.class).withParent(jsonFileCapture);
    }

    private static PsiElementPattern.Capture<JsonProperty> getResourceTypePattern(
            ElementPattern<? extends PsiElement> parent) {
        // withName here receives a string pattern rather than a literal, so this one property step
        // can accept several type names.
        return PlatformPatterns.psiElement(JsonProperty.class)
                .withName(ResourceTypePattern.getResourceTypePattern())
                .withParent(parent);
    }

    /**
     * App vendor Capture Pattern
     *
     * @return Capture Pattern
     */
    public PsiElementPattern.Capture<? extends PsiElement> createAppVendorOfConfigJsonCapture() {
        // Matches the value of {"app":{"vendor":"..."}} in a profile config JSON, recording STRING
        // in the context when the file is accepted.
        return PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel,
                        getAppVendorCapture(APP_NAME, VENDOR_NAME, ResourceType.STRING));
    }

    /**
     * module description, entryTheme and theme Capture Pattern
     *
     * @return Capture patterns
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createModuleOfConfigJsonCapture() {
        // Three module-level patterns, each for a direct property of the "module" object:
        // description expects STRING, while entryTheme and theme expect THEME. Each pattern
        // carries its own file root, so the type recorded in the context follows whichever pattern
        // matched.
        PsiElementPattern.Capture<? extends PsiElement> descriptionCap = PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel,
                        getAppVendorCapture("module", DESCRIPTION_NAME, ResourceType.STRING));
        PsiElementPattern.Capture<? extends PsiElement> themeCap = PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel,
                        getAppVendorCapture("module", "entryTheme", ResourceType.THEME));
        PsiElementPattern.Capture<? extends PsiElement> themeCap1 = PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel,
                        getAppVendorCapture("module", "theme", ResourceType.THEME));
        // Guava returns a mutable list holding the patterns in the order description, entryTheme,
        // theme.
        return Lists.newArrayList(descriptionCap, themeCap, themeCap1);
    }

    /**
     * abilities description and label Capture Pattern
     *
     * @return Capture Pattern
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>>
    createAbilitiesStringOfConfigJsonCaptures() {
        // Two patterns, description then label, for entries of the module's abilities array, e.g.
        // {"module":{"abilities":[{"label":"$string:l"}]}}; both record STRING.
        return Stream.of(DESCRIPTION_NAME, LABEL_NAME)
                .map(key -> PlatformPatterns.psiElement(this.lowestCaptureClass)
                        .withSuperParent(this.lowestGrandLevel,
                                getIconOfModuleCapture("abilities", key,ResourceType.STRING)))
                .collect(Collectors.toList());
    }

    /**
     * shortcuts label, icon, startWindowIcon and startWindowBackground Capture Pattern
     *
     * @return Capture Pattern
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createShortcutsCapture() {
        // Four shortcut fields are added in a fixed order: label as STRING, icon and
        // startWindowIcon as MEDIA, and startWindowBackground as COLOR. All are matched inside
        // entries of module.shortcuts.
        List<PsiElementPattern.Capture<? extends PsiElement>> captures = new ArrayList<>();
        PsiElementPattern.Capture<? extends PsiElement> labelCap = PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel,
                        getIconOfModuleCapture("shortcuts", LABEL_NAME, ResourceType.STRING));
        captures.add(labelCap);
        PsiElementPattern.Capture<? extends PsiElement> iconCap = PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel,
                        getIconOfModuleCapture("shortcuts", ICON_NAME, ResourceType.MEDIA));
        captures.add(iconCap);
        // startWindowIcon is a media reference like icon, so it shares the MEDIA type.
        PsiElementPattern.Capture<? extends PsiElement> startWindowIconCap = PlatformPatterns
                .psiElement(this.lowestCaptureClass).withSuperParent(this.lowestGrandLevel,
                        getIconOfModuleCapture("shortcuts", START_WINDOW_ICON_NAME, ResourceType.MEDIA));
        captures.add(startWindowIconCap);
        // The background is typed COLOR, unlike the two icon fields above it.
        PsiElementPattern.Capture<? extends PsiElement> startWindowBackgroundCap = PlatformPatterns
                .psiElement(this.lowestCaptureClass).withSuperParent(this.lowestGrandLevel,
                    getIconOfModuleCapture("shortcuts", START_WINDOW_BACK_GROUND_NAME, ResourceType.COLOR));
        captures.add(startWindowBackgroundCap);
        return captures;
    }

    /**
     * abilities icon Capture Pattern
     *
     * @return Capture Pattern
     */
    public PsiElementPattern.Capture<? extends PsiElement> createAbilitiesIconOfConfigJsonCapture() {
        // Matches the icon of each module.abilities entry and records MEDIA.
        return PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel,
                        getIconOfModuleCapture("abilities", ICON_NAME, ResourceType.MEDIA));
    }

    /**
     * abilities startWindowIcon Capture Pattern
     *
     * @return Capture Pattern
     */
    public PsiElementPattern.Capture<? extends PsiElement> createAbilitiesStartWindowIconOfConfigJsonCapture() {
        // Matches startWindowIcon in abilities entries; it records MEDIA, like the icon pattern.
        return PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel,
                        getIconOfModuleCapture("abilities", START_WINDOW_ICON_NAME, ResourceType.MEDIA));
    }

    /**
     * abilities startWindowBackground Capture Pattern
     *
     * @return Capture Pattern
     */
    public PsiElementPattern.Capture<? extends PsiElement>
    createAbilitiesStartWindowBackgroundOfConfigJsonCapture() {
        // Matches startWindowBackground in abilities entries and records COLOR rather than MEDIA.
        return PlatformPatterns.psiElement(this.lowestCaptureClass)
                .withSuperParent(this.lowestGrandLevel,
                        getIconOfModuleCapture("abilities", START_WINDOW_BACK_GROUND_NAME, ResourceType.COLOR));
    }

    /**
     * reqPermissions reason Capture Pattern.
     *
     * @return Capture patterns
     */
    public PsiElementPattern.Capture<? extends PsiElement> createReqPermissionsReasonOfConfigJsonCapture() {
        // Matches the reason of each module.reqPermissions entry and records STRING.
        return PlatformPatterns.psiElement(this.lowestCaptureClass).withSuperParent(this.lowestGrandLevel,
                getIconOfModuleCapture("reqPermissions", REASON_NAME, ResourceType.STRING));
    }

    /**
     * defPermissions description and label Capture Pattern.
     *
     * @return Capture patterns
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createDefPermissionsOfConfigJsonCapture() {
        // Two patterns, description then label, for entries of module.defPermissions; both record
        // STRING.
        return Stream.of(DESCRIPTION_NAME, LABEL_NAME)
                .map(key -> PlatformPatterns.psiElement(this.lowestCaptureClass)
                        .withSuperParent(this.lowestGrandLevel,
                                getIconOfModuleCapture("defPermissions", key, ResourceType.STRING)))
                .collect(Collectors.toList());
    }

    /**
     * defPermissionGroups description, label, icon, startWindowIcon and startWindowBackground
     * Capture Pattern.
     *
     * @return Capture patterns
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createDefPermissionGroupsOfConfigJsonCapture() {
        // Starts with the two STRING patterns, description then label, for
        // module.defPermissionGroups entries. It then appends icon (MEDIA), startWindowIcon
        // (MEDIA) and startWindowBackground (COLOR), giving five patterns in that order.
        List<PsiElementPattern.Capture<? extends PsiElement>> captures =
                Stream.of(DESCRIPTION_NAME, LABEL_NAME)
                        .map(key -> PlatformPatterns.psiElement(this.lowestCaptureClass)
                                .withSuperParent(this.lowestGrandLevel,
                                        getIconOfModuleCapture("defPermissionGroups", key,
                                                ResourceType.STRING))).collect(Collectors.toList());
        PsiElementPattern.Capture<? extends PsiElement> iconCap =
                PlatformPatterns.psiElement(this.lowestCaptureClass)
                        .withSuperParent(this.lowestGrandLevel,
                                getIconOfModuleCapture("defPermissionGroups", ICON_NAME,
                                        ResourceType.MEDIA));
        captures.add(iconCap);
        PsiElementPattern.Capture<? extends PsiElement> startWindowIconCap =
                PlatformPatterns.psiElement(this.lowestCaptureClass)
                        .withSuperParent(this.lowestGrandLevel,
                                getIconOfModuleCapture("defPermissionGroups", START_WINDOW_ICON_NAME,
                                        ResourceType.MEDIA));
        captures.add(startWindowIconCap);
        PsiElementPattern.Capture<? extends PsiElement> startWindowBackgroundCap =
                PlatformPatterns.psiElement(this.lowestCaptureClass)
                        .withSuperParent(this.lowestGrandLevel,
                                getIconOfModuleCapture("defPermissionGroups", START_WINDOW_BACK_GROUND_NAME,
                                        ResourceType.COLOR));
        captures.add(startWindowBackgroundCap);
        return captures;
    }

    /**
     * MetaData Capture Pattern.
     * (metaData, parameters, description) Or (metaData, results, description)
     * Or (metaData, customizeData, extra)
     * @return Capture patterns
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createMetaDataOfConfigJsonCapture() {
        // Builds description patterns for metaData.parameters entries and metaData.results
        // entries. It then appends one for the extra key of metaData.customizeData entries, giving
        // three patterns in all, each recording STRING.
        List<PsiElementPattern.Capture<? extends PsiElement>> captures =
                Stream.of("parameters", "results")
                        .map(key -> PlatformPatterns.psiElement(this.lowestCaptureClass)
                                .withSuperParent(this.lowestGrandLevel,
                                        getMetaDataCapture(key, DESCRIPTION_NAME,
                                                ResourceType.STRING))).collect(Collectors.toList());
        PsiElementPattern.Capture<? extends PsiElement> iconCap =
                PlatformPatterns.psiElement(this.lowestCaptureClass)
                        .withSuperParent(this.lowestGrandLevel,
                                getMetaDataCapture("customizeData", "extra", ResourceType.STRING));
        captures.add(iconCap);
        return captures;
    }

    /**
     * Create First Property capture and its Level Element.
     *
     * @param firstName     The name of first Property.
     * @param secondName    The name of second Property.
     * @param resourceType  The type of resource.
     * @return Capture is a Property
     */
    public static PsiElementPattern.Capture<JsonProperty> getAppVendorCapture(
            String firstName, String secondName, ResourceType resourceType) {
        // Two-level shape {"<firstName>":{"<secondName>":...}} under the config root. The object
        // step requires firstName's value to be an object, so an array in that position does not
        // match.
        PsiElementPattern.Capture<JsonObject> resFileRootPattern =
                getConfigJsonResourceFileRootPattern(resourceType);
        // firstName must be a direct key of the config file's top-level object, e.g. "app" or
        // "module".
        PsiElementPattern.Capture<JsonProperty> appJsonProperty =
                PlatformPatterns.psiElement(JsonProperty.class)
                        .withName(firstName).withParent(resFileRootPattern);
        PsiElementPattern.Capture<JsonObject> appJsonObject =
                PlatformPatterns.psiElement(JsonObject.class).withParent(appJsonProperty);
        return PlatformPatterns.psiElement(JsonProperty.class)
                .withName(secondName).withParent(appJsonObject);
    }

    /**
     * Create First Property capture and its Level Element.
     *
     * @param firstName    The name of first Property.
     * @param secondName   The name of second Property.
     * @param resourceType The type of resource.
     * @return Capture is a Property
     */
    public static PsiElementPattern.Capture<JsonProperty> getIconOfModuleCapture(
            String firstName, String secondName, ResourceType resourceType) {
        // Chain under the config root: module property, its object, the firstName property, its
        // array, an entry object, then secondName. For "abilities" and "icon" it matches the icon
        // key in {"module":{"abilities":[{"icon":"$media:i"}]}}. firstName is looked up inside
        // module whatever its value.
        PsiElementPattern.Capture<JsonObject> resFileRootPattern =
                getConfigJsonResourceFileRootPattern(resourceType);
        PsiElementPattern.Capture<JsonProperty> moduleProperty =
                PlatformPatterns.psiElement(JsonProperty.class)
                        .withName("module").withParent(resFileRootPattern);
        PsiElementPattern.Capture<JsonObject> moduleObjectCapture =
                PlatformPatterns.psiElement(JsonObject.class).withParent(moduleProperty);

        PsiElementPattern.Capture<JsonProperty> abilitiesProperty =
                PlatformPatterns.psiElement(JsonProperty.class)
                        .withName(firstName).withParent(moduleObjectCapture);
        PsiElementPattern.Capture<JsonArray> abilitiesArrayCapture =
                PlatformPatterns.psiElement(JsonArray.class).withParent(abilitiesProperty);
        PsiElementPattern.Capture<JsonObject> abilitiesJsonObject =
                PlatformPatterns.psiElement(JsonObject.class).withParent(abilitiesArrayCapture);
        return PlatformPatterns.psiElement(JsonProperty.class)
                .withName(secondName).withParent(abilitiesJsonObject);
    }

    /**
     * Fixes the outer key to metaData and delegates to the four-argument overload.
     */
    private static PsiElementPattern.Capture<JsonProperty> getMetaDataCapture(
            String secondName, String thirdName, ResourceType resourceType) {
        return getMetaDataCapture("metaData", secondName, thirdName, resourceType);
    }

    /**
     * Uses ancestor depths instead of explicit object and array steps. firstName's grandparent is
     * the module property, reached through module's object. secondName's grandparent is firstName,
     * reached through its object. thirdName's third ancestor is secondName, reached through an
     * entry object and the array. Example: parameters and description match
     * {"module":{"metaData":{"parameters":[{"description":"$string:d"}]}}}. The skipped levels are
     * not type-checked.
     */
    private static PsiElementPattern.Capture<JsonProperty> getMetaDataCapture(String firstName,
                                                                              String secondName,
                                                                              String thirdName,
                                                                              ResourceType resourceType) {
        PsiElementPattern.Capture<JsonObject> resFileRootPattern =
                getConfigJsonResourceFileRootPattern(resourceType);
        PsiElementPattern.Capture<JsonProperty> moduleProperty =
                PlatformPatterns.psiElement(JsonProperty.class)
                        .withName("module").withParent(resFileRootPattern);
        PsiElementPattern.Capture<JsonProperty> firstProperty =
                PlatformPatterns.psiElement(JsonProperty.class)
                        .withName(firstName).withSuperParent(LEVEL_GRANDPA, moduleProperty);
        PsiElementPattern.Capture<JsonProperty> secondProperty =
                PlatformPatterns.psiElement(JsonProperty.class)
                        .withName(secondName).withSuperParent(LEVEL_GRANDPA, firstProperty);
        return PlatformPatterns.psiElement(JsonProperty.class)
                .withName(thirdName).withSuperParent(LEVEL_THREE, secondProperty);
    }

    /**
     * Root for profile config JSON files: the top-level object of a JSON-language file accepted by
     * the condition below, which may also record resourceType.
     */
    public static PsiElementPattern.Capture<JsonObject> getConfigJsonResourceFileRootPattern(ResourceType resourceType) {
        PsiElementPattern.Capture<JsonFile> jsonFileCapture = PlatformPatterns.psiElement(JsonFile.class)
                .withLanguage(JsonLanguage.INSTANCE)
                .inFile(PlatformPatterns.psiFile()
                        .with(new PatternCondition<PsiFile>("configJson") {
                            @Override
                            public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                                Project project = psiFile.getProject();
                                // The project check returns early, so files outside an OHOS
                                // project reach neither the test-directory check nor the profile
                                // check.
                                if (!ProjectUtils.isOhosProject(project)) {
                                    return false;
                                }
                                // Files under the OHOS test directory are rejected before the
                                // profile check runs.
                                boolean isInOhosTestDir = ResourceUtils.isInOhosTestPsiElement(psiFile);
                                if (isInOhosTestDir) {
                                    return false;
                                }
                                boolean isConfigJsonFile = HosResourceUtil.isValidProfileJson(psiFile);
                                // A null resourceType still lets the file check pass or fail, but
                                // nothing is recorded in the context.
                                if (isConfigJsonFile && resourceType != null) {
                                    context.put(ResourceTypePattern.RESOURCE_TYPE_KEY, resourceType);
                                }
                                return isConfigJsonFile;
                            }
                        }));
        // As with the resource roots, only the top-level object of an accepted file qualifies as
        // the chain's start.
        return PlatformPatterns.psiElement(JsonObject.class).withParent(jsonFileCapture);
    }

    /**
     * module define permission description, label
     * Capture Pattern.
     *
     * @return Capture patterns
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createModuleDefinePermissionPropertyCapture() {
        // Two patterns, description then label, for entries of module.definePermissions; both
        // record STRING.
        return Stream.of(DESCRIPTION_NAME, LABEL_NAME)
                .map(key -> PlatformPatterns.psiElement(this.lowestCaptureClass)
                        .withSuperParent(this.lowestGrandLevel,
                                getIconOfModuleCapture("definePermissions", key, ResourceType.STRING)))
                .collect(Collectors.toList());
    }
}
