/*
 * Defines string constants used when creating abilities: the names abilityType and backgroundMode,
 * and identifiers for page, service and data abilities.
 */
package com.huawei.deveco.projectmgmt.hos.actions.ability.util;

/**
 * Hos Ability Constant
 *
 */
public class HosAbilityConstant {
    public static final String ABILITY_TYPE = "abilityType";
    public static final String BACKGROUND_MODE = "backgroundMode";
    public static final String ABILITY_TYPE_PAGE_ABILITY = "pageAbility";
    public static final String ABILITY_TYPE_SERVICE_ABILITY = "serviceAbility";
    public static final String ABILITY_TYPE_DATA_ABILITY = "dataAbility";

}
