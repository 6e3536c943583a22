/*
 * Derives the generated binding class name and package for a resource file and its data tag, and
 * checks whether that tag carries a non-empty class attribute. The package is read from the module
 * once, at construction, while the class name is built on each call from the resource file's name
 * plus a Binding suffix.
 */
package com.huawei.deveco.res.databind.res;

import com.huawei.deveco.res.databind.utils.DataBindingUtil;
import com.huawei.deveco.res.rsi.file.PsiHosResourceFile;
import com.huawei.deveco.res.utils.HosModuleUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.xml.XmlTag;

import org.apache.commons.lang.StringEscapeUtils;
import org.jetbrains.annotations.Nullable;

public class HosDataBindPsiClassName {
    private final PsiHosResourceFile resourceFile;
    private final XmlTag dataTag;
    private final String modulePackage;

    public HosDataBindPsiClassName(PsiHosResourceFile resourceFile, XmlTag dataTag, Module module) {
        this.resourceFile = resourceFile;
        this.dataTag = dataTag;
        this.modulePackage = HosModuleUtil.getPackageName(module);
    }

    public String getClassName() {
        return DataBindingUtil.convertToJavaClassName(resourceFile.getName()) + "Binding";
    }

    public String getClassPackageName() {
        return modulePackage;
    }

    @Nullable
    private String getClassAttrValue() {
        // Stays null when there is no data tag or it lacks a class attribute; XML entities are
        // unescaped, so "a&amp;b" becomes "a&b".
        String classAttr = null;
        if (dataTag != null) {
            classAttr = dataTag.getAttributeValue("class");
            if (classAttr != null) {
                classAttr = StringEscapeUtils.unescapeXml(classAttr);
            }
        }
        return classAttr;
    }

    public boolean isHasClassNameAttr() {
        final String customClassAttr = this.getClassAttrValue();
        // Both a missing attribute and class="" count as absent here.
        if (!StringUtil.isEmpty(customClassAttr)) {
            return true;
        }
        return false;
    }
}
