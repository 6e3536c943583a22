/*
 * Registers basic completion for fields of config.json, pairing each pattern from
 * ConfigPatternFactory with the provider that fills in candidates at that position. Properties
 * such as bundleName and package get package suggestions, module and ability names get class
 * suggestions, and srcPath and pages get path and router suggestions. Permission, entity, action
 * and event fields get system lists. All registration happens in the constructor.
 */
package com.huawei.deveco.res.json.completion.configjson;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.json.psi.JsonStringLiteral;

/**
 * Complete the configjson fields
 */
public class ConfigJsonCompletionProvider extends CompletionContributor {

    /**
     * Define the completion for the fields
     */
    public ConfigJsonCompletionProvider() {
        // The four properties bundleName, targetBundle, package and process all use the package
        // mode of PackageAndClassProvider, each with its own provider instance.
        extend(CompletionType.BASIC,
                ConfigPatternFactory.createPropertyPattern(JsonStringLiteral.class,
                        "bundleName"),
                new PackageAndClassProvider("package"));

        extend(CompletionType.BASIC,
                ConfigPatternFactory.createPropertyPattern(JsonStringLiteral.class, "targetBundle"),
                new PackageAndClassProvider("package"));

        extend(CompletionType.BASIC,
                ConfigPatternFactory.createPropertyPattern(JsonStringLiteral.class, "package"),
                new PackageAndClassProvider("package"));

        extend(CompletionType.BASIC,
                ConfigPatternFactory.createPropertyPattern(JsonStringLiteral.class, "process"),
                new PackageAndClassProvider("package"));

        // Module name and mainAbility values take the shortClass mode, while ability names below
        // use shortAbilityClass.
        extend(CompletionType.BASIC,
                ConfigPatternFactory.createModuleNamePattern(),
                new PackageAndClassProvider("shortClass"));

        extend(CompletionType.BASIC,
                ConfigPatternFactory.createModuleMainAbilityPattern(),
                new PackageAndClassProvider("shortClass"));

        extend(CompletionType.BASIC,
                ConfigPatternFactory.createAbilitiesNamePattern(),
                new PackageAndClassProvider("shortAbilityClass"));

        // srcPath under abilities is completed by SrcPathProvider rather than by a class lookup.
        extend(CompletionType.BASIC,
                ConfigPatternFactory.createAbilitiesSrcPathPattern(),
                new SrcPathProvider());

        // targetAbility and entries of an ability array share the abilityClass mode.
        extend(CompletionType.BASIC,
                ConfigPatternFactory.createAbilitiesTargetAbilityPattern(),
                new PackageAndClassProvider("abilityClass"));

        // targetClass gets the plain class mode, unlike the ability-specific modes around it.
        extend(CompletionType.BASIC,
                ConfigPatternFactory.createPropertyPattern(JsonStringLiteral.class, "targetClass"),
                new PackageAndClassProvider("class"));

        extend(CompletionType.BASIC,
                ConfigPatternFactory.createArrayPattern("ability"),
                new PackageAndClassProvider("abilityClass"));

        // Page entries are completed by PagesRouterProvider.
        extend(CompletionType.BASIC,
                ConfigPatternFactory.createPagesPattern(),
                new PagesRouterProvider());

        //为模块或abilities下的permissions提供补全
        extend(CompletionType.BASIC,
                ConfigPatternFactory.createAbilitiesPermissionsPattern(),
                new SystemPermissionProvider());

        //为module或app下的requestPermissions里的name字段提供补全
        extend(CompletionType.BASIC,
                ConfigPatternFactory.createReqPermissionsNamePattern(),
                new SystemPermissionProvider());

        //为module和app下的commonEvents里的permission字段提供补全
        extend(CompletionType.BASIC,
                ConfigPatternFactory.createCommonEventsPermissionPattern(),
                new SystemPermissionProvider());

        // Read and write permission fields of abilities reuse SystemPermissionProvider, like the
        // other permission patterns.
        extend(CompletionType.BASIC,
                ConfigPatternFactory.createAbilitiesReadOrWritePermissionPattern(),
                new SystemPermissionProvider());

        // Skill entities and actions come from separate system providers, one per pattern.
        extend(CompletionType.BASIC,
                ConfigPatternFactory.createSkillsEntitiesPattern(),
                new SystemEntitiesProvider());

        extend(CompletionType.BASIC,
                ConfigPatternFactory.createSkillsActionsPattern(),
                new SystemActionsProvider());

        //为模块和应用下的commonEvents下的events字段提供补全
        extend(CompletionType.BASIC,
                ConfigPatternFactory.createCommonEventsPattern(),
                new SystemEventsProvider());
    }
}
