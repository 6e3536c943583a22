/*
 * Mutable bean carrying a target's previewer data. Every field except cards starts null until its
 * setter runs, and the getters return the stored objects directly.
 */
package com.huawei.deveco.previewer.ohos.data;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTargetAbility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of a module's current target that the previewer reads: name, device types (or why they are invalid),
 * pages, abilities, resource folders and cards.
 */
public class TargetDataModel {
    private String name;

    /**
     * The device types and their error message are set separately; the class does not keep the two
     * consistent.
     */
    private String deviceType;

    private String deviceTypeErrorMsg;

    /**
     * The lists are stored by reference, so later changes made by the caller show through the
     * getters.
     */
    private List<String> pages;

    private List<OhosTargetAbility> abilities;

    private List<String> resources;

    /**
     * Starts as an empty map and has no setter, so it is never null and is filled in place through
     * getCards.
     */
    private Map<String, String[]> cards = new HashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceTypeErrorMsg() {
        return deviceTypeErrorMsg;
    }

    public void setDeviceTypeErrorMsg(String deviceTypeErrorMsg) {
        this.deviceTypeErrorMsg = deviceTypeErrorMsg;
    }

    public List<String> getPages() {
        return pages;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }

    public List<OhosTargetAbility> getAbilities() {
        return abilities;
    }

    public void setAbilities(List<OhosTargetAbility> abilities) {
        this.abilities = abilities;
    }

    public List<String> getResources() {
        return resources;
    }

    public void setResources(List<String> resources) {
        this.resources = resources;
    }

    public Map<String, String[]> getCards() {
        return cards;
    }

}
