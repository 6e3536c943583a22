package com.huawei.deveco.staticanalysis.hos.utils.uncomperss;

import java.util.ArrayList;
import java.util.List;

/**
 * One ability of a module: its full name (a name starting with "." gets the bundle name in
 * front), label, icon and skills.
 */
public class AbilityInfo {
    private String name = "";
    private String label = "";
    private String icon = "";
    private List<SkillInfo> skills = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<SkillInfo> getSkills() {
        return skills;
    }

    public void setSkills(List<SkillInfo> skills) {
        this.skills = skills;
    }
}
