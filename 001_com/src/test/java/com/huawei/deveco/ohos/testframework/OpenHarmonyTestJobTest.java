package com.huawei.deveco.ohos.testframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfigurationType;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.project.Project;

import org.junit.Test;

/**
 * OpenHarmony unit tests (job ohos-tests): a configuration of the registered "OpenHarmonyTest" type checks its time-out
 * before its module (a time-out of 0 or of more than a day is refused), and refuses to run without a module.
 */
public class OpenHarmonyTestJobTest {
    @Test
    public void theConfigurationChecksItsTimeOutThenItsModule() throws Exception {
        Project project = HvigorProjects.open().project();
        OpenHarmonyTestRunConfigurationType type = OpenHarmonyTestRunConfigurationType.getInstance();
        assertEquals("OpenHarmonyTest", type.getId());
        OpenHarmonyTestRunConfiguration configuration = (OpenHarmonyTestRunConfiguration) RunManager
            .getInstance(project).createConfiguration("tests", type.getConfigurationFactories()[0]).getConfiguration();

        configuration.setTimeout("0");
        assertEquals("The timeout must be a whole number of seconds from 1 to 86400.", error(configuration));
        configuration.setTimeout("86401");
        assertEquals("The timeout must be a whole number of seconds from 1 to 86400.", error(configuration));
        configuration.setTimeout("300");
        assertEquals("Module is not specified.", error(configuration));
    }

    private static String error(OpenHarmonyTestRunConfiguration configuration) {
        try {
            configuration.checkConfiguration();
        } catch (RuntimeConfigurationError e) {
            return e.getMessage();
        } catch (RuntimeConfigurationException e) {
            fail("a warning: " + e.getMessage());
        }
        fail("no error");
        return null;
    }
}
