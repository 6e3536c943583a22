package com.huawei.deveco.hos.testframework.run.junit;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Objects;

/**
 * The rules the HarmonyOS JUnit producers share.
 */
public final class HarmonyJUnitConfigurations {
    private HarmonyJUnitConfigurations() {
    }

    /**
     * A HarmonyOS JUnit configuration is preferred to one of another type made from the same place.
     */
    public static boolean shouldUseHarmonyJUnitConfigurations(ConfigurationFromContext self,
        ConfigurationFromContext other) {
        return self.getConfiguration() instanceof HarmonyJUnitConfiguration
            && !(other.getConfiguration() instanceof HarmonyJUnitConfiguration);
    }

    /**
     * Whether the configuration, of the given factory, runs the test class (or the test method) at the place.
     */
    public static boolean isFromContext(JUnitConfiguration configuration, ConfigurationContext context,
        ConfigurationFactory factory) {
        if (configuration.getFactory() == null || factory == null
            || !Objects.equals(configuration.getType(), factory.getType())) {
            return false;
        }
        PsiMethod method = PsiTreeUtil.getParentOfType(context.getPsiLocation(), PsiMethod.class, false);
        PsiClass testClass = method != null ? method.getContainingClass()
            : PsiTreeUtil.getParentOfType(context.getPsiLocation(), PsiClass.class, false);
        if (testClass == null) {
            return false;
        }
        JUnitConfiguration.Data data = configuration.getPersistentData();
        if (!Objects.equals(testClass.getQualifiedName(), data.getMainClassName())) {
            return false;
        }
        return JUnitConfiguration.TEST_METHOD.equals(data.TEST_OBJECT)
            ? method != null && method.getName().equals(data.getMethodName())
            : JUnitConfiguration.TEST_CLASS.equals(data.TEST_OBJECT);
    }
}
