/*
 * Builds IntelliJ PSI element patterns that recognise string values at fixed positions in JSON
 * resource files and in config JSON files. Each public method puts one leaf pattern on top of a
 * chain of ancestor patterns that the private helpers build: property name, object, array,
 * property, and so on, up to the top-level object and a file condition. The constructor flag
 * decides what sits at the bottom of every chain: a JsonStringLiteral with the property as its
 * parent, or any element with the property as its grandparent. When some file conditions accept a
 * file, they store a ResourceType in the ProcessingContext under
 * ResourceTypePattern.RESOURCE_TYPE_KEY, so code matching with that context can read it. Instances
 * hold only two final fields, and every call builds new pattern objects.
 */
package com.huawei.deveco.res.json.completion;

import static com.intellij.patterns.PlatformPatterns.psiElement;
import static com.intellij.patterns.PlatformPatterns.psiFile;

import com.google.common.collect.Lists;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.json.JsonLanguage;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public final class ElementPatternFactory {
    /**
     * Ancestor depths passed to withSuperParent: 1 is the direct parent and 2 the grandparent. 3
     * spans property, object and array, so it reaches the property that owns the array holding an
     * element's object.
     */
    private static final int LEVEL_GRANDPA = 2;
    private static final int LEVEL_PARENT = 1;
    private static final int LEVEL_THREE = 3;

    /**
     * Property keys matched by exact name. Other keys such as "module", "abilities" or "shortcuts"
     * are written inline at their use.
     */
    private static final String VALUE_NAME = "value";

    private static final String NAME_NAME = "name";

    private static final String APP_NAME = "app";

    private static final String VENDOR_NAME = "vendor";

    private static final String LABEL_NAME = "label";

    private static final String DESCRIPTION_NAME = "description";

    private static final String ICON_NAME = "icon";

    private static final String REASON_NAME = "reason";

    private static final String PARENT_NAME = "parent";

    /**
     * How many levels above the captured element the named JsonProperty sits. It is 1 when the
     * literal itself is captured and 2 when an element inside the literal is captured.
     */
    private final int lowestGrandLevel;

    /**
     * Element type at the bottom of every returned pattern. It is paired with lowestGrandLevel so
     * both modes end at the same JsonProperty.
     */
    private final Class<? extends PsiElement> lowestCaptureClass;

    /**
     * true captures the JsonStringLiteral whose parent is the property. false captures any
     * PsiElement whose grandparent is the property, such as a token inside the literal.
     */
    public ElementPatternFactory(boolean isPatternForReference) {
        if (isPatternForReference) {
            lowestGrandLevel = LEVEL_PARENT;
            lowestCaptureClass = JsonStringLiteral.class;
        } else {
            lowestGrandLevel = LEVEL_GRANDPA;
            lowestCaptureClass = PsiElement.class;
        }
    }

    /**
     * final pattern like:
     * - JsonStringLiteral
     * -- JsonProperty : name
     * --- JsonObject
     * ---- JsonArray
     * ----- JsonProperty : resource type
     * ------ JsonObject
     *
     * @return PsiElementPattern.Capture<? extends PsiElement>
     */
    public PsiElementPattern.Capture<? extends PsiElement> createResourceNamePattern() {
        // Trace for a top-level object with a resource type key whose array holds an object with
        // "name": "a" in a resource subdirectory file. In reference mode, the literal "a" matches
        // because its parent is the name property. In the other mode, a child of "a" matches
        // because its grandparent is that property.
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, getResourceCapture(NAME_NAME));
    }

    /**
     * final pattern like:
     * - JsonStringLiteral
     * -- JsonProperty : value
     * --- JsonObject
     * ---- JsonArray
     * ----- JsonProperty : resource type
     * ------ JsonObject
     *
     * @return PsiElementPattern.Capture<? extends PsiElement>
     */
    public PsiElementPattern.Capture<? extends PsiElement> createResourceValuePattern() {
        // Only a string literal sitting directly under "value" matches here. Literals inside a
        // value array need the array patterns below.
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, getResourceCapture(VALUE_NAME));
    }

    /**
     * final pattern like:
     * - JsonStringLiteral
     * -- JsonArray
     * --- JsonProperty : value
     * ---- JsonObject
     * ----- JsonArray
     * ------ JsonProperty : resource type
     *
     * @return PsiElementPattern.Capture<? extends PsiElement>
     */
    public PsiElementPattern.Capture<? extends PsiElement> createIntArrayValuePattern() {
        // Puts a JsonArray between the literal and the "value" property, so every string element
        // of a value array matches. In reference mode the literal's parent is that array.
        PsiElementPattern.Capture<JsonArray> innerArrayCapture = psiElement(JsonArray.class)
                .withParent(getResourceCapture(VALUE_NAME));
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, innerArrayCapture);
    }

    /**
     * Matches the inner "value" of objects inside a resource's value array. The full path is
     * literal, "value", object, array, "value", object, array, resource type property, top-level
     * object, file.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createStringArrayValuePattern() {
        PsiElementPattern.Capture<JsonArray> innerArrayCapture = psiElement(JsonArray.class)
                .withParent(getResourceCapture(VALUE_NAME));
        PsiElementPattern.Capture<JsonObject> stringObjectCapture = psiElement(JsonObject.class)
                .withParent(innerArrayCapture);
        PsiElementPattern.Capture<JsonProperty> stringValueCapture = psiElement(JsonProperty.class)
                .withName(VALUE_NAME).withParent(stringObjectCapture);
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, stringValueCapture);
    }

    /**
     * final pattern like:
     * - JsonStringLiteral
     * -- JsonProperty : parent
     * --- JsonObject
     * ---- JsonArray
     * ----- JsonProperty : theme
     * ------ JsonObject
     *
     * @return PsiElementPattern.Capture<? extends PsiElement>
     */
    public PsiElementPattern.Capture<? extends PsiElement> createParentOfThemePattern() {

        // Unlike the generic root, this one needs the file to be in the ELEMENT folder type and
        // records THEME in the context. The type key must equal ResourceType.THEME.getName()
        // instead of matching the general resource type pattern.
        PsiElementPattern.Capture<JsonObject> resFileRootPattern = getResourceFileRootPattern(
                ResourceFolderType.ELEMENT, ResourceType.THEME);
        PsiElementPattern.Capture<JsonProperty> resourceTypePattern = psiElement(JsonProperty.class)
                .withName(ResourceType.THEME.getName()).withParent(resFileRootPattern);
        PsiElementPattern.Capture<JsonArray> arrayCapture = psiElement(JsonArray.class)
                .withParent(resourceTypePattern);
        PsiElementPattern.Capture<JsonObject> objectCapture = psiElement(JsonObject.class)
                .withParent(arrayCapture);
        PsiElementPattern.Capture<JsonProperty> parentCapture = psiElement(JsonProperty.class)
                .withName(PARENT_NAME).withParent(objectCapture);

        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, parentCapture);
    }

    /**
     * final pattern like:
     * - JsonStringLiteral
     * -- JsonProperty : value
     * --- JsonObject
     * ---- JsonArray
     * ----- JsonProperty : value
     * ------ JsonObject
     * ------- JsonArray
     * -------- JsonProperty : theme
     *
     * @return PsiElementPattern.Capture<? extends PsiElement>
     */
    public PsiElementPattern.Capture<? extends PsiElement> createValueOfThemePattern() {
        // Shares the prefix of createParentOfThemePattern down to a theme entry object. It then
        // goes through that entry's "value" array into each object's "value" property, and the
        // captured literal is that inner value.
        PsiElementPattern.Capture<JsonObject> resFileRootPattern = getResourceFileRootPattern(
                ResourceFolderType.ELEMENT, ResourceType.THEME);
        PsiElementPattern.Capture<JsonProperty> resourceTypePattern = psiElement(JsonProperty.class)
                .withName(ResourceType.THEME.getName()).withParent(resFileRootPattern);
        PsiElementPattern.Capture<JsonArray> arrayCapture = psiElement(JsonArray.class)
                .withParent(resourceTypePattern);
        PsiElementPattern.Capture<JsonObject> objectCapture = psiElement(JsonObject.class)
                .withParent(arrayCapture);
        PsiElementPattern.Capture<JsonProperty> valueCapture = psiElement(JsonProperty.class)
                .withName(VALUE_NAME).withParent(objectCapture);
        PsiElementPattern.Capture<JsonArray> valueArrayCapture = psiElement(JsonArray.class)
                .withParent(valueCapture);
        PsiElementPattern.Capture<JsonObject> valueObjectCapture = psiElement(JsonObject.class)
                .withParent(valueArrayCapture);
        PsiElementPattern.Capture<JsonProperty> themeValueCapture = psiElement(JsonProperty.class)
                .withName(VALUE_NAME).withParent(valueObjectCapture);
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, themeValueCapture);
    }

    /**
     * @return List<PsiElementPattern.Capture < ? extends PsiElement>>: name or parent
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createPatternNameParentCapture() {
        // Two patterns, for "name" then "parent" in that order, both under the PATTERN type key.
        // The generic root is used, so nothing is stored in the context.
        return Stream.of(NAME_NAME, PARENT_NAME)
                .map(key -> psiElement(lowestCaptureClass)
                        .withSuperParent(lowestGrandLevel, getResourceNameCapture(ResourceType.PATTERN, key)))
                .collect(Collectors.toList());
    }

    /**
     * final pattern like:
     * - JsonStringLiteral
     * -- JsonProperty : name
     * --- JsonObject
     * ---- JsonArray
     * ----- JsonProperty : plurals
     * ------ JsonObject
     *
     * @return PsiElementPattern.Capture<? extends PsiElement>
     */
    public PsiElementPattern.Capture<? extends PsiElement> createPluralNameCapture() {
        // Uses the generic file root, so no resource type is stored in the context for plural
        // names.
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, getResourceNameCapture(ResourceType.PLURALS, NAME_NAME));
    }

    public List<PsiElementPattern.Capture<? extends PsiElement>> createThemeNameParentCapture() {
        // Same two keys and order as createPatternNameParentCapture, under the THEME type key
        // instead.
        return Stream.of(NAME_NAME, PARENT_NAME)
                .map(key -> psiElement(lowestCaptureClass)
                        .withSuperParent(lowestGrandLevel, getResourceNameCapture(ResourceType.THEME, key)))
                .collect(Collectors.toList());
    }

    /**
     * Path: key property, object, array, property named resourceType.getName(), top-level object
     * of a file in a resource subdirectory. Folder type is not checked here.
     */
    private static PsiElementPattern.Capture<JsonProperty> getResourceNameCapture(ResourceType resourceType,
                                                                                  String key) {
        PsiElementPattern.Capture<JsonObject> resFileRootPattern = getResourceFileRootPattern();
        PsiElementPattern.Capture<JsonProperty> resourceTypePattern = psiElement(JsonProperty.class)
                .withName(resourceType.getName()).withParent(resFileRootPattern);
        PsiElementPattern.Capture<JsonArray> arrayCapture = psiElement(JsonArray.class)
                .withParent(resourceTypePattern);
        PsiElementPattern.Capture<JsonObject> objectCapture = psiElement(JsonObject.class)
                .withParent(arrayCapture);
        return psiElement(JsonProperty.class)
                .withName(key).withParent(objectCapture);
    }

    /**
     * Same shape as getResourceNameCapture, except the type key is tested against
     * ResourceTypePattern.getResourceTypePattern() instead of one fixed name.
     */
    private static PsiElementPattern.Capture<JsonProperty> getResourceCapture(String name) {
        PsiElementPattern.Capture<JsonObject> resFileRootPattern = getResourceFileRootPattern();
        PsiElementPattern.Capture<JsonProperty> resourceTypePattern = getResourceTypePattern(
                resFileRootPattern);
        PsiElementPattern.Capture<JsonArray> arrayCapture = psiElement(JsonArray.class)
                .withParent(resourceTypePattern);
        PsiElementPattern.Capture<JsonObject> objectCapture = psiElement(JsonObject.class)
                .withParent(arrayCapture);
        return psiElement(JsonProperty.class)
                .withName(name).withParent(objectCapture);
    }

    /**
     * pattern like:
     * - JsonObject
     */
    private static PsiElementPattern.Capture<JsonObject> getResourceFileRootPattern() {
        // The returned JsonObject must have the JsonFile itself as parent, so only the top-level
        // object matches. The file condition passes null as folder type and puts nothing into the
        // context.
        PsiElementPattern.Capture<JsonFile> jsonFileCapture = psiElement(JsonFile.class)
                .withLanguage(JsonLanguage.INSTANCE)
                .inFile(psiFile().with(new PatternCondition<PsiFile>("withName") {
                    @Override
                    public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                        return HosResourceUtil.isInResourceSubdirectory(psiFile, null);
                    }
                }));
        return psiElement(JsonObject.class).withParent(jsonFileCapture);
    }

    /**
     * pattern like:
     * - JsonObject
     */
    private static PsiElementPattern.Capture<JsonObject> getResourceFileRootPattern(
            @NotNull ResourceFolderType resourceFolderType, ResourceType resourceType) {
        // Same root shape, but the file must be in the given resourceFolderType subdirectory.
        PsiElementPattern.Capture<JsonFile> jsonFileCapture = psiElement(JsonFile.class)
                .withLanguage(JsonLanguage.INSTANCE)
                .inFile(psiFile().with(new PatternCondition<PsiFile>("withName") {
                    @Override
                    public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                        boolean isElementFile =
                                HosResourceUtil.isInResourceSubdirectory(psiFile, resourceFolderType);
                        if (isElementFile) {
                            // Stored only when the file is accepted, so a rejected file leaves no
                            // type behind. The stored value is the argument, not read from the
                            // file.
                            context.put(ResourceTypePattern.RESOURCE_TYPE_KEY, resourceType);
                        }
                        return isElementFile;
                    }
                }));
        return psiElement(JsonObject.class).withParent(jsonFileCapture);
    }

    private static PsiElementPattern.Capture<JsonProperty> getResourceTypePattern(
            ElementPattern<? extends PsiElement> parent) {
        // withName takes a pattern here, so any key that pattern accepts counts as a resource type
        // property.
        return psiElement(JsonProperty.class)
                .withName(ResourceTypePattern.getResourceTypePattern()).withParent(parent);
    }

    /**
     * pattern like:
     * - JsonStringLiteral
     * -- JsonProperty : vendor
     * --- JsonObject
     * ---- JsonProperty : app
     *
     * @return PsiElementPattern.Capture<? extends PsiElement>
     */
    public PsiElementPattern.Capture<? extends PsiElement> createAppVendorOfConfigJsonCapture() {
        // Literal under "vendor" inside the object value of the top-level "app" property of a
        // config JSON file. STRING is recorded in the context.
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel,
                        getAppVendorCapture(APP_NAME, VENDOR_NAME, ResourceType.STRING));
    }

    /**
     * pattern like:
     * - JsonStringLiteral
     * -- JsonProperty : description/entryTheme/theme
     * --- JsonObject
     * ---- JsonProperty : module
     *
     * @return List<PsiElementPattern.Capture < ? extends PsiElement>>
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createModuleOfConfigJsonCapture() {

        // Three patterns in this order: description with STRING, entryTheme with THEME, theme with
        // THEME. Each links a module key to the resource type its condition records.
        PsiElementPattern.Capture<? extends PsiElement> descriptionCap = psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel,
                        getAppVendorCapture("module", DESCRIPTION_NAME, ResourceType.STRING));

        PsiElementPattern.Capture<? extends PsiElement> themeCap = psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel,
                        getAppVendorCapture("module", "entryTheme", ResourceType.THEME));

        PsiElementPattern.Capture<? extends PsiElement> themeCap1 = psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, getAppVendorCapture("module", "theme", ResourceType.THEME));

        return Lists.newArrayList(descriptionCap, themeCap, themeCap1);
    }

    /**
     * A null resource type means the config root stores nothing, so only the location is
     * constrained. The same holds for package, mainAbility, abilities name, targetAbility, intents
     * targets, ability and process.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createModuleNameOfConfigJsonCapture() {
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, getAppVendorCapture("module", NAME_NAME, null));
    }

    public PsiElementPattern.Capture<? extends PsiElement> createModulePackageOfConfigJsonCapture() {
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, getAppVendorCapture("module", "package", null));
    }

    /**
     * @return List<PsiElementPattern.Capture < ? extends PsiElement>>：module.abilities description;label
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createAbilitiesStringOfConfigJsonCaptures() {
        // getIconOfModuleCapture serves any array of objects under module, not only icons. Here it
        // gives abilities entries' description then label, both STRING.
        return Stream.of(DESCRIPTION_NAME, LABEL_NAME)
                .map(key -> psiElement(lowestCaptureClass)
                        .withSuperParent(lowestGrandLevel,
                                getIconOfModuleCapture("abilities", key, ResourceType.STRING)))
                .collect(Collectors.toList());
    }

    /**
     * @return PsiElementPattern.Capture<? extends PsiElement>：module.abilities name
     */
    public PsiElementPattern.Capture<? extends PsiElement> createAbilitiesNameOfConfigJsonCaptures() {
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, getIconOfModuleCapture("abilities", NAME_NAME, null));
    }

    public PsiElementPattern.Capture<? extends PsiElement> createAbilitiesTargetAbilityOfConfigJsonCaptures() {
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, getIconOfModuleCapture("abilities", "targetAbility", null));
    }

    public PsiElementPattern.Capture<? extends PsiElement> createModuleMainAbilityOfConfigJsonCapture() {
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, getAppVendorCapture("module", "mainAbility", null));
    }

    /**
     * Returns label (STRING) then icon (MEDIA) for entries of the module's shortcuts array.
     */
    public List<PsiElementPattern.Capture<? extends PsiElement>> createShortcutsCapture() {
        List<PsiElementPattern.Capture<? extends PsiElement>> captures = new ArrayList<>();

        PsiElementPattern.Capture<? extends PsiElement> labelCap = psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel,
                        getIconOfModuleCapture("shortcuts", LABEL_NAME, ResourceType.STRING));
        captures.add(labelCap);
        PsiElementPattern.Capture<? extends PsiElement> iconCap = psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, getIconOfModuleCapture("shortcuts", ICON_NAME, ResourceType.MEDIA));
        captures.add(iconCap);
        return captures;
    }

    public PsiElementPattern.Capture<? extends PsiElement> createTargetClassOfShortcutsIntentsCapture() {

        // Reused here as the intents property of each shortcuts entry, which holds an array of
        // objects.
        PsiElementPattern.Capture<JsonProperty> intentsCap = getIconOfModuleCapture("shortcuts", "intents", null);
        // Three levels up from targetClass: its object, the intents array, then the intents
        // property.
        PsiElementPattern.Capture<JsonProperty> targetCap = psiElement(JsonProperty.class).withName("targetClass")
                .withSuperParent(LEVEL_THREE, intentsCap);
        return psiElement(lowestCaptureClass).withSuperParent(lowestGrandLevel, targetCap);
    }

    public PsiElementPattern.Capture<? extends PsiElement> createTargetBundleOfShortcutsIntentsCapture() {

        PsiElementPattern.Capture<JsonProperty> intentsCap = getIconOfModuleCapture("shortcuts", "intents", null);
        PsiElementPattern.Capture<JsonProperty> targetCap = psiElement(JsonProperty.class).withName("targetBundle")
                .withSuperParent(LEVEL_THREE, intentsCap);
        return psiElement(lowestCaptureClass).withSuperParent(lowestGrandLevel, targetCap);
    }

    public PsiElementPattern.Capture<? extends PsiElement> createAbilityOfReqPermissionsUsedSceneCapture() {
        // Path: ability property, usedScene object, usedScene property, reqPermissions entry
        // object, reqPermissions array, reqPermissions property, module object, module property.
        PsiElementPattern.Capture<JsonProperty> abilityCap = getAbilityOfUsedSceneCapture("reqPermissions", "usedScene",
                "ability", null);
        // The ability value is an array, and each string element in it is captured.
        PsiElementPattern.Capture<JsonArray> abilityArrayCap = psiElement(JsonArray.class).withParent(abilityCap);
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, abilityArrayCap);
    }

    /**
     * Icon of each abilities entry, recording MEDIA.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createAbilitiesIconOfConfigJsonCapture() {
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, getIconOfModuleCapture("abilities", ICON_NAME, ResourceType.MEDIA));
    }

    /**
     * reason inside each module reqPermissions entry, recording STRING.
     */
    public PsiElementPattern.Capture<? extends PsiElement> createReqPermissionsReasonOfConfigJsonCapture() {
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel,
                        getIconOfModuleCapture("reqPermissions", REASON_NAME, ResourceType.STRING));
    }

    public List<PsiElementPattern.Capture<? extends PsiElement>> createDefPermissionsOfConfigJsonCapture() {
        return Stream.of(DESCRIPTION_NAME, LABEL_NAME)
                .map(key -> psiElement(lowestCaptureClass)
                        .withSuperParent(lowestGrandLevel,
                                getIconOfModuleCapture("defPermissions", key, ResourceType.STRING)))
                .collect(Collectors.toList());
    }

    public List<PsiElementPattern.Capture<? extends PsiElement>> createDefPermissionGroupsOfConfigJsonCapture() {
        // description then label, both STRING, come first, and the MEDIA icon pattern is added
        // last.
        List<PsiElementPattern.Capture<? extends PsiElement>> captures = Stream.of(DESCRIPTION_NAME, LABEL_NAME)
                .map(key -> psiElement(lowestCaptureClass)
                        .withSuperParent(lowestGrandLevel,
                                getIconOfModuleCapture("defPermissionGroups", key, ResourceType.STRING)))
                .collect(Collectors.toList());
        PsiElementPattern.Capture<? extends PsiElement> iconCap = psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel, getIconOfModuleCapture("defPermissionGroups", ICON_NAME, ResourceType.MEDIA));
        captures.add(iconCap);
        return captures;
    }

    public List<PsiElementPattern.Capture<? extends PsiElement>> createMetaDataOfConfigJsonCapture() {
        // description inside parameters entries, then results entries, then extra inside
        // customizeData entries, all recording STRING.
        List<PsiElementPattern.Capture<? extends PsiElement>> captures = Stream.of("parameters", "results")
                .map(key -> psiElement(lowestCaptureClass)
                        .withSuperParent(lowestGrandLevel,
                                getMetaDataCapture(key, DESCRIPTION_NAME, ResourceType.STRING)))
                .collect(Collectors.toList());
        PsiElementPattern.Capture<? extends PsiElement> iconCap = psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel,
                        getMetaDataCapture("customizeData", "extra", ResourceType.STRING));
        captures.add(iconCap);
        return captures;
    }

    public PsiElementPattern.Capture<? extends PsiElement> createProcessOfConfigJsonCapture() {
        // Path: literal, "process", object, "default", object, "deviceConfig", top-level object of
        // the config file. The null type leaves the context unset.
        return psiElement(lowestCaptureClass)
                .withSuperParent(lowestGrandLevel,
                        psiElement(JsonProperty.class).withName("process").withParent(psiElement(JsonObject.class)
                                .withParent(psiElement(JsonProperty.class).withName("default").withParent(
                                        psiElement(JsonObject.class).withParent(
                                                psiElement(JsonProperty.class).withName("deviceConfig")
                                                        .withParent(getConfigJsonResourceFileRootPattern(null)))))));
    }

    /**
     * firstName is a direct key of the top-level object, and secondName sits in its object value
     * with no array between. This helper serves "app" and "module" keys alike.
     */
    private static PsiElementPattern.Capture<JsonProperty> getAppVendorCapture(String firstName,
                                                                              String secondName, ResourceType resourceType) {

        PsiElementPattern.Capture<JsonObject> resFileRootPattern = getConfigJsonResourceFileRootPattern(resourceType);
        PsiElementPattern.Capture<JsonProperty> appJsonProperty = psiElement(JsonProperty.class).withName(firstName).withParent(resFileRootPattern);
        PsiElementPattern.Capture<JsonObject> appJsonObject = psiElement(JsonObject.class).withParent(appJsonProperty);
        return psiElement(JsonProperty.class).withName(secondName).withParent(appJsonObject);
    }

    /**
     * Path: module, object, firstName, array, object, secondName. firstName must hold an array of
     * objects.
     */
    private static PsiElementPattern.Capture<JsonProperty> getIconOfModuleCapture(String firstName,
                                                                                 String secondName, ResourceType resourceType) {

        PsiElementPattern.Capture<JsonObject> resFileRootPattern = getConfigJsonResourceFileRootPattern(resourceType);
        PsiElementPattern.Capture<JsonProperty> moduleProperty = psiElement(JsonProperty.class).withName("module").withParent(resFileRootPattern);
        PsiElementPattern.Capture<JsonObject> moduleObjectCapture = psiElement(JsonObject.class).withParent(moduleProperty);
        PsiElementPattern.Capture<JsonProperty> abilitiesProperty = psiElement(JsonProperty.class).withName(firstName).withParent(moduleObjectCapture);
        PsiElementPattern.Capture<JsonArray> abilitiesArrayCapture = psiElement(JsonArray.class).withParent(abilitiesProperty);
        PsiElementPattern.Capture<JsonObject> abilitiesJsonObject = psiElement(JsonObject.class).withParent(abilitiesArrayCapture);
        return psiElement(JsonProperty.class).withName(secondName).withParent(abilitiesJsonObject);
    }

    private static PsiElementPattern.Capture<JsonProperty> getMetaDataCapture(String secondName,
                                                                              String thirdName, ResourceType resourceType) {
        // Fixes the first key to "metaData" under module.
        return getMetaDataCapture("metaData", secondName, thirdName, resourceType);
    }

    private static PsiElementPattern.Capture<JsonProperty> getMetaDataCapture(String firstName, String secondName,
                                                                              String thirdName,
                                                                              ResourceType resourceType) {

        // With ("metaData", "parameters", "description"), this path matches module, object,
        // metaData, object, parameters, array, object, description.
        PsiElementPattern.Capture<JsonObject> resFileRootPattern = getConfigJsonResourceFileRootPattern(resourceType);
        // module property of the root object
        PsiElementPattern.Capture<JsonProperty> moduleProperty = psiElement(JsonProperty.class).withName("module").withParent(resFileRootPattern);
        // properties nested inside objects (level 2) or objects within arrays (level 3)
        PsiElementPattern.Capture<JsonProperty> firstProperty = psiElement(JsonProperty.class).withName(firstName).withSuperParent(LEVEL_GRANDPA, moduleProperty);
        PsiElementPattern.Capture<JsonProperty> secondProperty = psiElement(JsonProperty.class).withName(secondName).withSuperParent(LEVEL_GRANDPA, firstProperty);
        // Three levels means description sits in an object inside the parameters array.
        return psiElement(JsonProperty.class).withName(thirdName).withSuperParent(LEVEL_THREE, secondProperty);
    }

    /**
     * Unlike getMetaDataCapture, the second step uses level 3 and the third uses level 2. So
     * usedScene lives in array entries of reqPermissions, and ability sits in usedScene's object
     * value.
     */
    private static PsiElementPattern.Capture<JsonProperty> getAbilityOfUsedSceneCapture(String firstName, String secondName, String thirdName,
                                                                                        ResourceType resourceType) {

        PsiElementPattern.Capture<JsonObject> resFileRootPattern = getConfigJsonResourceFileRootPattern(resourceType);
        // module property of the root object
        PsiElementPattern.Capture<JsonProperty> moduleProperty = psiElement(JsonProperty.class).withName("module").withParent(resFileRootPattern);
        // properties nested inside objects (level 2) or objects within arrays (level 3)
        PsiElementPattern.Capture<JsonProperty> firstProperty = psiElement(JsonProperty.class).withName(firstName).withSuperParent(LEVEL_GRANDPA, moduleProperty);
        PsiElementPattern.Capture<JsonProperty> secondProperty = psiElement(JsonProperty.class).withName(secondName).withSuperParent(LEVEL_THREE, firstProperty);
        return psiElement(JsonProperty.class).withName(thirdName).withSuperParent(LEVEL_GRANDPA, secondProperty);
    }

    /**
     * Top-level object of a config JSON file. The project check runs first, so files outside such
     * projects are rejected before isValidConfigJson is called.
     */
    private static PsiElementPattern.Capture<JsonObject> getConfigJsonResourceFileRootPattern(ResourceType resourceType) {
        PsiElementPattern.Capture<JsonFile> jsonFileCapture = psiElement(JsonFile.class)
                .withLanguage(JsonLanguage.INSTANCE).inFile(psiFile().with(new PatternCondition<PsiFile>("configJson") {

                    @Override
                    public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                        Project project = psiFile.getProject();
                        if (!ProjectUtil.isHosProject(project)) {
                            return false;
                        }
                        boolean isConfigJsonFile = HosResourceUtil.isValidConfigJson(psiFile);
                        // A null resourceType leaves the context untouched even for an accepted
                        // config file.
                        if (isConfigJsonFile && resourceType != null) {
                            context.put(ResourceTypePattern.RESOURCE_TYPE_KEY, resourceType);
                        }
                        return isConfigJsonFile;
                    }
                }));

        return psiElement(JsonObject.class).withParent(jsonFileCapture);
    }
}
