/*
 * Keeps wizard steps in the order they are added, duplicates included, and hands that list to a
 * new WizardModel when build is called.
 */
package com.huawei.common.ui.wizard;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the steps of a wizard in order.
 */
public final class WizardModelBuilder {
    private final List<WizardModelStep<?>> steps = new ArrayList<>();

    public void addStep(@NotNull WizardModelStep<?> step) {
        steps.add(step);
    }

    @NotNull
    public WizardModel build() {
        return new WizardModel(steps);
    }
}
