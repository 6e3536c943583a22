/*
 * Flags four left/right padding and margin attributes in layout XML files and suggests the
 * matching start/end attribute. buildVisitor first works out the language from the file's
 * grandparent directory: "base" counts as en_US, and any other name goes through CommonUtil.match.
 * An attribute visitor is returned only when the file is a layout resource and that language is a
 * key of CommonUtil.getResourceLanguages(); otherwise the empty visitor does nothing. Each visited
 * attribute name is looked up by checkAttrName in the static ATTR_PAIRS table, which yields either
 * a formatted message or an empty string.
 */
package com.huawei.deveco.res.i18n.inspection;

import com.huawei.deveco.res.i18n.common.CommonUtil;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Left Right Mirror Check
 *
 */
public class LeftRightMirrorAttributes extends LocalInspectionTool {
    private static final String DESCRIPTION =
            "You can also replace %s with %s to better support right-to-left layouts.";
    /**
     * Keys are full attribute names including the "ohos:" prefix, and lookup is exact and
     * case-sensitive, so a bare "left_margin" is never matched.
     */
    private static final Map<String, String> ATTR_PAIRS = new HashMap<>(16);

    /**
     * Static initialization, maps left/right attributes to their start/end counterparts.
     */
    static {
        ATTR_PAIRS.put("ohos:left_padding", "ohos:start_padding");
        ATTR_PAIRS.put("ohos:right_padding", "ohos:end_padding");
        ATTR_PAIRS.put("ohos:left_margin", "ohos:start_margin");
        ATTR_PAIRS.put("ohos:right_margin", "ohos:end_margin");
    }

    @Nullable
    @Override
    public String getStaticDescription() {
        return "Problems may occur if the left/right attribute is used to render the layout in the locale settings "
                + "where the text flows from right to left. It is recommended to use start rather than left and use end "
                + "rather than right for the these locales: ar, fa, iw, ug, ur. For example, use ohos:start_margin "
                + "instead of left_margin.";
    }

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        PsiFile file = Objects.requireNonNull(holder).getFile();
        Map<String, String> languageMap = CommonUtil.getResourceLanguages();
        String grandDirName = CommonUtil.getGrandParentName(file);
        // For a file under base/layout the grandparent is "base", so grandDirName becomes "en_US"
        // and must then appear in languageMap for the check to run.
        grandDirName = "base".equals(grandDirName) ? "en_US" : CommonUtil.match(grandDirName);
        if (CommonUtil.isResourcesAndSubDirIsLayout(file) && languageMap.containsKey(grandDirName)) {
            return new XmlElementVisitor() {
                @Override
                public void visitXmlAttribute(XmlAttribute attribute) {

                    final String attrName = attribute.getName();
                    String msg = checkAttrName(attrName);
                    if (StringUtils.isNotBlank(msg)) {
                        holder.registerProblem(attribute, msg);
                    }

                    // Calling super keeps the default visitor behaviour after the problem is
                    // registered.
                    super.visitXmlAttribute(attribute);
                }

            };
        }
        return XmlElementVisitor.EMPTY_VISITOR;
    }

    private String checkAttrName(String attrName) {
        if (ATTR_PAIRS.containsKey(attrName)) {
            // Example: "ohos:left_margin" gives "You can also replace ohos:left_margin with
            // ohos:start_margin to better support right-to-left layouts."
            return String.format(Locale.ENGLISH,
                    DESCRIPTION,
                    attrName, ATTR_PAIRS.get(attrName));
        }
        // An empty string means no problem, which the visitor filters out with isNotBlank.
        return "";
    }
}
