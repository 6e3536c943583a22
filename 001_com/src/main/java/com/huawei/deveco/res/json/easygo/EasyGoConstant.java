package com.huawei.deveco.res.json.easygo;

/**
 * 常量
 */
public interface EasyGoConstant {
    /**
     * client
     */
    String CLIENT = "client";
    /**
     * abilityPairs
     */
    String ABILITY_PAIRS = "abilityPairs";

    /**
     * from
     */
    String FROM = "from";
    /**
     * to
     */
    String TO = "to";
    /**
     * name
     */
    String NAME = "name";

    /**
     * mainPages
     */
    String MAIN_PAGES = "mainPages";
    /**
     * relatedPage
     */
    String RELATED_PAGE = "relatedPage";

    /**
     * *Abilities
     */
    String ABILITIES = "Abilities";

    /**
     * defaultDualAbilities
     */
    String DEFAULT_DUAL_ABILITIES = "defaultDualAbilities";

    /**
     * transAbilities
     */
    String TRANS_ABILITIES = "transAbilities";

    /**
     * body
     */
    String BODY = "body";

    /**
     * logicEntities
     */
    String LOGIC_ENTITIES = "logicEntities";

    /**
     * easygo.json
     */
    String EASYGO_JSON = "easygo.json";
}
