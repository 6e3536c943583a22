package com.huawei.deveco.projectmodel.hos.utils;

import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.JavaSdkVersion;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.pom.java.LanguageLevel;

import org.jetbrains.annotations.Nullable;

/**
 * The JDKs of the IDE for legacy (Java) projects: a JDK of the SDK table at a language level, and the JDK the IDE
 * itself runs on (embedded), which is added to the table when first asked for.
 */
public final class IdeJdk {
    private static final String EMBEDDED_JDK_NAME = "Embedded JDK";

    private static final IdeJdk INSTANCE = new IdeJdk();

    private IdeJdk() {
    }

    public static IdeJdk getInstance() {
        return INSTANCE;
    }

    /**
     * chooseJavaSdk
     *
     * @param languageLevel the lowest language level the JDK must support
     * @return a JDK of the SDK table that supports it, or null
     */
    @Nullable
    public Sdk chooseJavaSdk(LanguageLevel languageLevel) {
        JavaSdk javaSdk = JavaSdk.getInstance();
        for (Sdk sdk : ProjectJdkTable.getInstance().getSdksOfType(javaSdk)) {
            JavaSdkVersion version = javaSdk.getVersion(sdk);
            if (version != null && version.getMaxLanguageLevel().isAtLeast(languageLevel)) {
                return sdk;
            }
        }
        return null;
    }

    /**
     * getEmbeddedJdk
     *
     * @return the JDK the IDE runs on, as a JDK of the SDK table
     */
    public Sdk getEmbeddedJdk() {
        ProjectJdkTable table = ProjectJdkTable.getInstance();
        Sdk embedded = table.findJdk(EMBEDDED_JDK_NAME);
        if (embedded == null) {
            embedded = new ProjectJdkImpl(EMBEDDED_JDK_NAME, JavaSdk.getInstance(), System.getProperty("java.home"),
                "java version \"" + System.getProperty("java.version") + "\"");
            table.addJdk(embedded);
        }
        return embedded;
    }
}
