/*
 * Looks up and creates cloud-function run configurations in a project's RunManager.
 * getConfigurationByFunction scans FunctionRunConfiguration entries for one whose function name
 * matches. getCloudFunctionsRunConfig first tries getConfigurationSettingsIfExist, which returns
 * the first CloudFunctionsRunConfiguration and selects it. Only when none exists does it build a
 * new one, store it as temporary and select it. Either way, the returned settings end up as the
 * selected run configuration.
 */
package com.huawei.deveco.projectmgmt.agc.util;

import com.huawei.deveco.projectmgmt.agc.run.CloudFunctionsRunConfiguration;
import com.huawei.deveco.projectmgmt.agc.run.CloudFunctionsRunConfigurationType;
import com.huawei.deveco.projectmgmt.agc.run.FunctionConfigInfo;
import com.huawei.deveco.projectmgmt.agc.run.FunctionRunConfiguration;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ConfigurationUtil {
    /**
     * Returns the first matching setting in RunManager order, or null when none matches.
     * functionName must not be null once a candidate reaches the comparison, because equals is
     * called on it.
     */
    public static RunnerAndConfigurationSettings getConfigurationByFunction(String functionName,RunManager runManager){
        List<RunnerAndConfigurationSettings> allSettings = runManager.getAllSettings();
        RunnerAndConfigurationSettings runnerAndConfigurationSettings = null;
        for (RunnerAndConfigurationSettings setting : allSettings) {
            RunConfiguration configuration = setting.getConfiguration();
            if (!(configuration instanceof FunctionRunConfiguration)){
                continue;
            }
            FunctionConfigInfo functionConfigInfo = ((FunctionRunConfiguration) configuration).getOptions().getFunctionConfigInfo();
            // Options without function info, or with no function name, are skipped rather than
            // compared.
            if (functionConfigInfo!=null && functionConfigInfo.getFunctionName()!=null && functionName.equals(functionConfigInfo.getFunctionName())){
                runnerAndConfigurationSettings = setting;
                break;
            }
        }
        return runnerAndConfigurationSettings;
    }

    public static RunnerAndConfigurationSettings getCloudFunctionsRunConfig(Project project  ) {
        RunManager runManager = RunManager.getInstance(project);
        RunnerAndConfigurationSettings setting = getConfigurationSettingsIfExist(project);
        if(setting!=null){
            return setting;
        }
        // Always uses the first factory that the configuration type exposes.
        ConfigurationFactory configurationFactory = CloudFunctionsRunConfigurationType.getInstance().getConfigurationFactories()[0];
        // The configuration is built with the bundle-defined cloud functions directory name from
        // Constant.
        CloudFunctionsRunConfiguration configuration = new CloudFunctionsRunConfiguration(project, configurationFactory, Constant.CLOUD_FUNCTIONS_DIR);
        RunnerAndConfigurationSettings configurationSettings = runManager.createConfiguration(configuration, configurationFactory);
        // The new configuration is registered as temporary rather than as a permanent one, then
        // selected so it becomes the active run target.
        runManager.setTemporaryConfiguration(configurationSettings);
        runManager.setSelectedConfiguration(configurationSettings);
        return configurationSettings;
    }

    @Nullable
    public static RunnerAndConfigurationSettings getConfigurationSettingsIfExist(Project project) {
        RunManager runManager = RunManager.getInstance(project);
        List<RunnerAndConfigurationSettings> allSettings = runManager.getAllSettings();
        for (RunnerAndConfigurationSettings setting : allSettings) {
            RunConfiguration configuration = setting.getConfiguration();
            if (configuration instanceof CloudFunctionsRunConfiguration){
                runManager.setSelectedConfiguration(setting);
                return setting;
            }
        }
        return null;
    }
}
