/*
 * Mutable pair of string lists that JsonUtil fills from a skill's "actions" and "entities". Both
 * start empty, and the getters return the live lists, so edits through them change this object.
 */
package com.huawei.deveco.staticanalysis.hos.utils.uncomperss;

import java.util.ArrayList;
import java.util.List;

/**
 * One skill of an ability: the actions and entities it answers.
 */
public class SkillInfo {
    private List<String> actions = new ArrayList<>();
    private List<String> entities = new ArrayList<>();

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public List<String> getEntities() {
        return entities;
    }

    public void setEntities(List<String> entities) {
        this.entities = entities;
    }
}
