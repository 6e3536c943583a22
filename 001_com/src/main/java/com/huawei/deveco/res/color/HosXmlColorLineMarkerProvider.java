/*
 * Picks colour text out of XML attribute values. A value token counts only when its module is
 * known and it sits in an XmlAttributeValue inside an XmlAttribute. That attribute's DOM
 * definition must also allow the COLOR or REFERENCE format; failing that, the attribute's text
 * must contain color. The token's raw text is returned unchanged for the base class to parse or
 * resolve.
 */
package com.huawei.deveco.res.color;

import com.huawei.deveco.res.dom.HosDomUtil;
import com.huawei.deveco.res.dom.attribute.AttributeDefinition;
import com.huawei.deveco.res.dom.attribute.AttributeFormat;
import com.huawei.deveco.res.rrm.LocalResourceManager;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTokenType;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  get Color elements in xml elements or attrs
 *
 */
public final class HosXmlColorLineMarkerProvider extends HosBaseColorLineMarkerProvider {
    public static final HosXmlColorLineMarkerProvider INSTANCE = new HosXmlColorLineMarkerProvider();

    @Override
    @Nullable
    protected String getColorValue(@NotNull PsiElement element) {
        if (!(element.getContainingFile() instanceof XmlFile)) {
            return null;
        }
        if (!isElementType(element, XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN)) {
            return null;
        }
        // Without a module there is no DOM definition to consult, so the element is skipped.
        Module module = LocalResourceManager.getModuleByPsiElement(element);
        if (module == null) {
            return null;
        }
        // fetch attr text, need Dom support, obtain value of AttributeFormat >>>> REFERENCE/COLOR
        PsiElement psiAttributeValue = element.getParent();
        if (!(psiAttributeValue instanceof XmlAttributeValue)) {
            return null;
        }
        PsiElement psiAttribute = psiAttributeValue.getParent();
        if (!(psiAttribute instanceof XmlAttribute)) {
            return null;
        }
        // A definition allowing COLOR or REFERENCE is enough. Otherwise the fallback tests the
        // attribute's full text, name and value together, so an attribute whose value contains
        // color also qualifies.
        if (Optional.ofNullable(HosDomUtil.getAttributeDefinition(module, (XmlAttribute) psiAttribute))
                .map(AttributeDefinition::getFormats)
                .filter(formats -> formats.contains(AttributeFormat.COLOR) || formats.contains(AttributeFormat.REFERENCE))
                .isPresent()) {
            return element.getText();
        } else if (psiAttribute.getText().contains(COLOR)) {
            // 当dom中查找不到时，兜底从名称上判断
            return element.getText();
        }
        // Attributes with neither a matching definition nor color in their text give no marker.
        return null;
    }

}
