/*
 * Pairs a module name, written as the name attribute of a module element, with that module's
 * device settings.
 */
package com.huawei.deveco.hos.testframework.persistence;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;

@Tag("module")
public class ModuleTag {
    @Attribute
    private String name;

    /**
     * Flat with no surrounding tag, so the ModuleSettings content is written straight inside the
     * module element.
     */
    @Property(surroundWithTag = false, flat = true)
    private ModuleSettings moduleSettings = new ModuleSettings();

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ModuleSettings getModuleSettings() {
        return this.moduleSettings;
    }

    public void setModuleSettings(ModuleSettings moduleSettings) {
        this.moduleSettings = moduleSettings;
    }
}
