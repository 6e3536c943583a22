/*
 * Warns on XML layout attributes for left, right, start or end padding or margin when the same tag
 * has neither of the two opposite-side counterparts. buildVisitor derives the language from the
 * grandparent directory, treating base as en_US. It returns an empty visitor unless CommonUtil
 * accepts the file as a resource layout file and the language is in the resource language map. For
 * each attribute, the visitor gathers all attribute names on the same tag and passes them through
 * marginPaddingCheck, isPaired and attrCheck. attrCheck looks up the rule table built by
 * getRuleMap. A problem naming the attribute and its first counterpart is registered on the
 * attribute.
 */
package com.huawei.deveco.res.i18n.inspection;

import com.huawei.deveco.res.i18n.common.CommonUtil;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LayoutAttributeCheck extends LocalInspectionTool {
    /**
     * The first %s is the visited attribute and the second is the first counterpart listed in its
     * rule.
     */
    private static final String DES = "Define %s and %s for right-to-left symmetry.";

    @Nullable
    @Override
    public String getStaticDescription() {
        return "If you specify padding or margin on the left side of a layout, you may also need to specify padding on the right side for right-to-left layout symmetry (and vice versa).";
    }

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder problemsHolder, boolean onlyInEdit) {
        // 根据规则自定义扫描
        PsiFile psiFile = Objects.requireNonNull(problemsHolder).getFile();
        String grandParName = CommonUtil.getGrandParentName(psiFile);
        // base is mapped to en_US, so files in the default directory pass only if the language map
        // has an en_US key; other names go through CommonUtil.match.
        grandParName = "base".equals(grandParName) ? "en_US" : CommonUtil.match(grandParName);
        // 获取资源语言列表
        Map<String, String> langMap = CommonUtil.getResourceLanguages();
        // 规则列表
        Map<String, String[]> rules = getRuleMap();
        // 仅当前xml文件处于资源/layout目录下才进行扫描
        if (!CommonUtil.isResourcesAndSubDirIsLayout(psiFile) || !langMap.containsKey(grandParName)) {
            return XmlElementVisitor.EMPTY_VISITOR;
        }
        // 继承已有的访问者模式
        return new XmlElementVisitor() {
            @Override
            public void visitXmlAttribute(XmlAttribute attribute) {
                // 根据规则实现
                String attrName = attribute.getName();
                XmlTag tag = attribute.getParent();
                if (tag != null) {
                    XmlAttribute[] curTagAttrs = tag.getAttributes();
                    // The name list is rebuilt for each visited attribute, so a tag with n
                    // attributes builds it n times.
                    List<String> listAttrName = initCurTagAttribute(curTagAttrs);
                    // 判断margin padding规则
                    String msg = marginPaddingCheck(attrName, listAttrName, rules);
                    // 存在错误,就注册问题
                    if (StringUtils.isNotBlank(msg)) {
                        problemsHolder.registerProblem(attribute, msg);
                    }
                }
                super.visitXmlAttribute(attribute);
            }
        };
    }

    /**
     * 取出此层标签的属性名
     */
    private List<String> initCurTagAttribute(XmlAttribute[] curTagAttrs) {
        if (curTagAttrs == null || curTagAttrs.length == 0) {
            // An empty list makes isPaired return an empty message, so nothing is reported.
            return Collections.emptyList();
        }
        List<XmlAttribute> listAttr = Arrays.asList(curTagAttrs);
        List<String> listAttrName = new ArrayList<>(listAttr.size());
        for (XmlAttribute attr : listAttr) {
             // Only names are kept, because the rules compare attribute names with their namespace
             // prefix.
             listAttrName.add(attr.getName());
        }
        return listAttrName;
    }

    private String marginPaddingCheck(String attrName, List<String> listAttrName, Map<String, String[]> rules) {
        // A null or empty attribute name produces no message.
        if (StringUtils.isEmpty(attrName)) {
            return "";
        }
        return isPaired(attrName, listAttrName, rules);
    }

    /**
     * 准入判断
     */
    private String isPaired(String attrName, List<String> listAttrName, Map<String, String[]> rules) {
        if (listAttrName == null || listAttrName.isEmpty()) {
            return "";
        }
        return attrCheck(attrName, listAttrName, rules);
    }

    /**
     * ohos:start_padding -> ohos:end_padding || ohos:right_padding
     * ohos:start_margin -> ohos:end_margin || ohos:right_margin
     * ----------------------------------------------------------
     * ohos:end_padding -> ohos:start_padding || ohos:left_padding
     * ohos:end_margin -> ohos:start_margin || ohos:left_margin
     * ----------------------------------------------------------
     * ohos:left_padding -> ohos:right_padding || ohos:end_padding
     * ohos:left_margin -> ohos:right_margin || ohos:end_margin
     * ----------------------------------------------------------
     * ohos:right_padding -> ohos:left_padding || ohos:start_padding
     * ohos:right_margin -> ohos:left_margin || ohos:start_margin
     */
    private String attrCheck(String attrName, List<String> listAttrName, Map<String, String[]> rules) {
        // Attributes that are not one of the eight rule keys never produce a message.
        if (rules.containsKey(attrName)) {
            String[] arr = rules.get(attrName);
            if (matchAnother(listAttrName, arr[0], arr[1])) {
                // A tag with only ohos:left_padding gets: Define ohos:left_padding and
                // ohos:right_padding for right-to-left symmetry. If ohos:end_padding is also
                // present, nothing is reported.
                return String.format(Locale.ENGLISH, DES, attrName, arr[0]);
            }
        }
        return "";
    }

    /**
     * 两个对应属性都不存在时返回true
     */
    private boolean matchAnother(List<String> listAttrName, String arg0, String arg1) {
        // Returns true only when both counterparts are absent; either one alone satisfies the
        // rule.
        return !listAttrName.contains(arg0) && !listAttrName.contains(arg1);
    }

    private Map<String, String[]> getRuleMap() {
        // Each side maps to its opposite side first, then to the opposite of the other naming
        // scheme: start and end pair with right and left, and left and right pair with end and
        // start.
        Map<String, String[]> map = new HashMap<>(16);
        map.put("ohos:start_padding", new String[]{"ohos:end_padding", "ohos:right_padding"});
        map.put("ohos:start_margin", new String[]{"ohos:end_margin", "ohos:right_margin"});
        map.put("ohos:end_padding", new String[]{"ohos:start_padding", "ohos:left_padding"});
        map.put("ohos:end_margin", new String[]{"ohos:start_margin", "ohos:left_margin"});
        map.put("ohos:left_padding", new String[]{"ohos:right_padding", "ohos:end_padding"});
        map.put("ohos:left_margin", new String[]{"ohos:right_margin", "ohos:end_margin"});
        map.put("ohos:right_padding", new String[]{"ohos:left_padding", "ohos:start_padding"});
        map.put("ohos:right_margin", new String[]{"ohos:left_margin", "ohos:start_margin"});
        return map;
    }
}
