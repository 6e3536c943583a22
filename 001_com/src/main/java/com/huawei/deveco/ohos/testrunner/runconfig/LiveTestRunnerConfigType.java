/*
 * Registers the live test run configuration type. Its display name and description come from
 * TestBundle, its icon is the platform's test-passed icon, and its id is ID, which the factory
 * also reports. getInstance looks up the registered type through the platform rather than
 * constructing one.
 */
package com.huawei.deveco.ohos.testrunner.runconfig;

import com.huawei.deveco.ohos.testrunner.utils.TestBundle;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * 实时测试运行配置类型
 *
 */
public class LiveTestRunnerConfigType implements ConfigurationType {
    /**
     * 唯一配置类型id
     */
    public static final String ID = "TEST_RUNNER_CONFIG";

    @Override
    public String getDisplayName() {
        // notNullize turns a missing bundle message into an empty string, so the display name is
        // never null.
        return StringUtil.notNullize(TestBundle.message("live.run.configuration.type.name"));
    }

    @Override
    public String getConfigurationTypeDescription() {
        return TestBundle.message("live.run.configuration.type.description");
    }

    @Override
    public Icon getIcon() {
        return AllIcons.RunConfigurations.TestPassed;
    }

    @NotNull
    @Override
    public String getId() {
        return ID;
    }

    @Override
    public ConfigurationFactory[] getConfigurationFactories() {
        // A new array and factory are built on every call, so getFactory returns a fresh
        // LiveTestRunnerConfigFactory each time rather than a cached one.
        return new ConfigurationFactory[] {new LiveTestRunnerConfigFactory(this)};
    }

    /**
     * 实例化
     *
     * @return LiveTestRunnerConfigType
     */
    public static LiveTestRunnerConfigType getInstance() {
        return ConfigurationTypeUtil.findConfigurationType(LiveTestRunnerConfigType.class);
    }

    /**
     * 获取工厂
     *
     * @return ConfigurationFactory
     */
    public ConfigurationFactory getFactory() {
        return getConfigurationFactories()[0];
    }
}
