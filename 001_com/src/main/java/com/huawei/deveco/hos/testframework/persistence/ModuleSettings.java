/*
 * Holds the list of ModuleSetting rows for one module; the rows are serialized directly inside the
 * settings element with no extra wrapper tag.
 */
package com.huawei.deveco.hos.testframework.persistence;

import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.XCollection;

import java.util.ArrayList;
import java.util.List;

@Tag("settings")
public class ModuleSettings {
    @Property(surroundWithTag = false)
    @XCollection(style = XCollection.Style.v2)
    private List<ModuleSetting> settingList = new ArrayList<>();

    public List<ModuleSetting> getSettingList() {
        return settingList;
    }

    /**
     * Clears the list and copies the given elements into it instead of adopting the caller's list;
     * a null argument throws NullPointerException from addAll after the list has already been
     * cleared.
     */
    public void setSettingList(List<ModuleSetting> list) {
        clear();
        settingList.addAll(list);
    }

    public void clear() {
        settingList.clear();
    }

    public void add(ModuleSetting moduleSetting) {
        settingList.add(moduleSetting);
    }

    public boolean isEmpty() {
        return settingList.isEmpty();
    }
}
