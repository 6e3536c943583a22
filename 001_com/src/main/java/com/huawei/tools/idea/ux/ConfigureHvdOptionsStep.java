/*
 * Builds a wizard step around a single options panel made from the shared option data model, and
 * sends every wizard hook to that panel. The panel is the step's component and its focus target.
 * It is refreshed when the step is entered, decides whether the wizard can move forward through
 * its error flag, and is disposed together with the step.
 */
package com.huawei.tools.idea.ux;

import com.huawei.common.ui.binding.BooleanObserveValue;
import com.huawei.common.ui.wizard.WizardModelStep;
import com.huawei.utils.HvdBundle;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 配置选项的界面
 */
public class ConfigureHvdOptionsStep extends WizardModelStep<HvdOptionDataModel> {
    /**
     * Created once in the constructor and used by every hook, so all of them act on the same panel
     * instance.
     */
    private final ConfigureHvdOptionsPanel configureHvdOptionsPanel;

    /**
     * 构造函数，根据数据模型创建此界面
     * @param optionDataModel 数据模型
     */
    protected ConfigureHvdOptionsStep(@NotNull HvdOptionDataModel optionDataModel) {
        super(optionDataModel, HvdBundle.message("create.options.step.title"));
        this.configureHvdOptionsPanel = new ConfigureHvdOptionsPanel(optionDataModel);
    }

    /**
     * 获取焦点面板
     * @return 可以获取焦点面板
     */
    @Nullable
    @Override
    protected JComponent getPreferredFocusComponent() {
        // The panel chooses which of its inner controls gets focus before the panel itself is
        // returned.
        this.configureHvdOptionsPanel.setPreferredFocusComponent();
        return this.configureHvdOptionsPanel;
    }

    /**
     * 获取界面
     * @return 界面
     */
    @NotNull
    @Override
    public JComponent getComponent() {
        return this.configureHvdOptionsPanel;
    }

    /**
     * 导航方法，用于更新数据
     */
    @Override
    protected void onEntering() {
        // Called on entering the step, so the panel updates its data at that point and not only
        // when it is built.
        this.configureHvdOptionsPanel.updateData();
    }

    /**
     * 判断下一步进程是否可以执行
     * @return 是否可以执行
     */
    @NotNull
    @Override
    protected BooleanObserveValue canGoForward() {
        // Returns the panel's value object as it is, so forward navigation follows whatever the
        // panel's error state holds.
        return this.configureHvdOptionsPanel.hasNotError();
    }

    @Override
    public void dispose() {
        // Disposing the step disposes the panel it owns.
        this.configureHvdOptionsPanel.dispose();
    }
}
