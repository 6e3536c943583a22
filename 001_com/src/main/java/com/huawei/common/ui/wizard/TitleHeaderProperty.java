/*
 * Holds the observable values behind a wizard header: a title string, a title icon and a step
 * icon. Each getter returns the one instance created with this object, so listeners and writers
 * share it rather than replacing it.
 */
package com.huawei.common.ui.wizard;

import com.huawei.common.ui.binding.ObservableValue;
import com.huawei.common.ui.binding.StringObserveValue;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class TitleHeaderProperty {
    /**
     * Wizard title.
     */
    private final StringObserveValue title = new StringObserveValue();
    /**
     * Title icon.
     */
    private final ObservableValue<Icon> titleIcon = new ObservableValue<>();
    /**
     * Step icon.
     */
    private final ObservableValue<Icon> stepIcon = new ObservableValue<>();

    @NotNull
    public StringObserveValue getTitle() {
        return title;
    }

    @NotNull
    public ObservableValue<Icon> getStepIcon() {
        return stepIcon;
    }

    public ObservableValue<Icon> getTitleIcon() {
        return titleIcon;
    }
}
