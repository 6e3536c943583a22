/*
 * Groups a module's abilities, its JS entries and the name of its main ability. Both arrays are
 * copied on set and on get, and an unset array reads back as an empty one. Loops over getAbilities
 * or getJs therefore need no null check.
 */
package com.huawei.deveco.previewer.ohos.parser.entity;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ConfigModule {
    private Ability[] abilities;
    private ConfigJs[] js;
    private String mainAbility;

    public ConfigModule() {
    }

    @NotNull
    public Ability[] getAbilities() {
        return Objects.requireNonNullElseGet(
            this.abilities == null ? null : this.abilities.clone(), () -> new Ability[0]);
    }

    public void setAbilities(Ability[] abilities) {
        this.abilities = abilities == null ? null : abilities.clone();
    }

    @NotNull
    public ConfigJs[] getJs() {
        // The copy is shallow: the ConfigJs objects themselves are shared with the stored array.
        return Objects.requireNonNullElseGet(this.js == null ? null : this.js.clone(), () -> new ConfigJs[0]);
    }

    public void setJs(ConfigJs[] js) {
        this.js = js == null ? null : js.clone();
    }

    public String getMainAbility() {
        return mainAbility;
    }

    public void setMainAbility(String mainAbility) {
        this.mainAbility = mainAbility;
    }

}
