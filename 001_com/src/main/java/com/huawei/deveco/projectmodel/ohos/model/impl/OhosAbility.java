package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ability of a module, read from module.json5 (stage model) or config.json (FA model).
 */
@Getter
@Setter
public class OhosAbility {
    private String name;
    private String description;
    private String srcEntry;
    private String srcLanguage;
    private String srcPath;
    private String orientation;
    private String icon;
    private String label;
    private String type;
    private boolean exported;
    private Boolean visible;
    private Boolean formsEnabled;
    private List<OhosAbilityMetaData> metaDataList = new ArrayList<>();
    private List<OhosWidget> widgetList = new ArrayList<>();
    private List<OhosSkill> skills = new ArrayList<>();

    /**
     * Whether the ability declares forms; an absent value counts as false.
     *
     * @return true when formsEnabled is true
     */
    public boolean isFormsEnabled() {
        return Boolean.TRUE.equals(formsEnabled);
    }

    // written out: the Kotlin runner that reads it does not see Lombok's getters
    public String getSrcPath() {
        return srcPath;
    }
}
