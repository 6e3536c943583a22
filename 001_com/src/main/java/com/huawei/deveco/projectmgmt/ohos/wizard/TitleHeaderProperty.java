/*
 * Holds the observable values behind a wizard header: a title string and two icons. Each getter
 * returns the same final instance every time, so callers bind to or update these values rather
 * than replace them.
 */
package com.huawei.deveco.projectmgmt.ohos.wizard;

import com.huawei.deveco.projectmgmt.ohos.wizard.binding.ObservableValue;
import com.huawei.deveco.projectmgmt.ohos.wizard.binding.StringObserveValue;

import javax.swing.Icon;

public class TitleHeaderProperty {
    // 标题
    private final StringObserveValue title = new StringObserveValue();

    // 标题中icon
    private final ObservableValue<Icon> titleIcon = new ObservableValue<>();

    // 标题中step icon
    private final ObservableValue<Icon> stepIcon = new ObservableValue<>();

    public StringObserveValue getTitle() {
        return title;
    }

    public ObservableValue<Icon> getStepIcon() {
        return stepIcon;
    }

    public ObservableValue<Icon> getTitleIcon() {
        return titleIcon;
    }
}
