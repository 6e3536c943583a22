/*
 * Holds the extra data stored with a HarmonySdkType SDK entry: the name of the JDK it is bound to
 * and a build version string. The data is read from and written back to the XML attributes "jdk"
 * and "huaweiSdk". The bound JDK is resolved lazily and then cached, so the SDK type can delegate
 * Java tool paths to it.
 */
package com.huawei.deveco.projectmgmt.hos.sdk;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.JavaSdkVersion;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkModel;
import com.intellij.openapi.projectRoots.ValidatableSdkAdditionalData;
import com.intellij.pom.java.LanguageLevel;

import org.jdom.Element;

/**
 * 鸿蒙sdk自定义数据类
 *
 */
public class HarmonySdkAdditionalData implements ValidatableSdkAdditionalData {
    private static final String JDK = "jdk";
    private static final String BUILD_VERSION_TAG = "huaweiSdk";
    private static final String BUILD_VERSION_PREFIX = "huawei-";
    private final Sdk harmonySdk;
    private String buildVersion;
    private Sdk bindJdk;
    private String bindJdkName;

    /**
     * Restores state from saved XML. A null element leaves both the JDK name and the build version
     * null, so getJavaSdk falls back to scanning the JDK table.
     */
    public HarmonySdkAdditionalData(Sdk harmonySdk, Element element) {
        this.harmonySdk = harmonySdk;
        if (element != null) {
            this.bindJdkName = element.getAttributeValue(JDK);
            this.buildVersion = element.getAttributeValue(BUILD_VERSION_TAG);
        }
    }

    /**
     * Used when a fresh SDK is set up. The version gets the prefix, so version "9" is stored as
     * "huawei-9".
     */
    public HarmonySdkAdditionalData(Sdk harmonySdk, String version) {
        this.harmonySdk = harmonySdk;
        this.buildVersion = BUILD_VERSION_PREFIX + version;
    }

    @Override
    public void checkValid(SdkModel sdkModel) throws ConfigurationException {
        // Validation fails only when neither the saved JDK name nor any registered JDK yields a
        // usable JDK.
        if (getJavaSdk() == null) {
            throw new ConfigurationException("Please configure internal JDK");
        }
    }

    /**
     * find a suitable jdk,such as jdk version >= JDK_1_8
     *
     * @return Sdk. JDK SDK
     */
    public Sdk getJavaSdk() {
        // Resolution order is the cached JDK, then the JDK whose name was saved, then the first
        // JDK in the table that passes isAppropriateJdk. Whichever is found is cached in bindJdk,
        // and a saved name that no longer matches any JDK falls through to the scan.
        if (this.bindJdk != null) {
            return this.bindJdk;
        } else {
            ProjectJdkTable jdkTable = ProjectJdkTable.getInstance();
            if (this.bindJdkName != null) {
                Sdk jdk = jdkTable.findJdk(this.bindJdkName);
                if (jdk != null) {
                    this.bindJdk = jdk;
                    return this.bindJdk;
                }
            }
            for (Sdk jdk : jdkTable.getAllJdks()) {
                if (this.isAppropriateJdk(jdk)) {
                    this.bindJdk = jdk;
                    return this.bindJdk;
                }
            }
            return null;
        }
    }

    private boolean isAppropriateJdk(Sdk jdk) {
        if (!(jdk.getSdkType() instanceof JavaSdk)) {
            return false;
        } else {
            JavaSdkVersion version = JavaSdk.getInstance().getVersion(jdk);
            if (version != null) {
                // Accepts a JDK whose highest supported language level is 8 or later. A JDK whose
                // version cannot be determined is rejected.
                return version.getMaxLanguageLevel().isAtLeast(LanguageLevel.JDK_1_8);
            } else {
                return false;
            }
        }
    }

    /**
     * save
     *
     * @param additional the additional save
     */
    public void save(Element additional) {
        // Saving resolves the JDK first, so a JDK picked by the scan is persisted by name and
        // found directly on the next load.
        Sdk jdk = this.getJavaSdk();
        if (jdk != null) {
            additional.setAttribute(JDK, jdk.getName());
        }
        if (this.buildVersion != null) {
            additional.setAttribute(BUILD_VERSION_TAG, this.buildVersion);
        }
        if (this.harmonySdk != null) {
            harmonySdk.getSdkType();
        }
    }
}
