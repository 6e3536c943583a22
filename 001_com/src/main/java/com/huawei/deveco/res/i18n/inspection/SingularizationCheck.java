/*
 * Checks plural entries in JSON resource files: the quantity names listed in each entry's "value"
 * array must match the comma-separated quantity list that the plural rules table gives for the
 * file's language. The language comes from the grandparent directory, with "base" treated as
 * en_US. The rules and language maps are loaded once into instance fields and reused on later
 * buildVisitor calls. For each plural "name" value, curValue collects the quantities and
 * compareData works out which are missing and which are extra. Any resulting message is reported
 * on the name literal and again as a warning on the value array.
 */
package com.huawei.deveco.res.i18n.inspection;

import com.huawei.deveco.res.i18n.common.CommonUtil;
import com.huawei.deveco.res.i18n.common.TxtFileReadUtil;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElement;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singularization Check
 *
 */
public class SingularizationCheck extends LocalInspectionTool {

    private static final Logger LOG = LoggerFactory.getLogger(SingularizationCheck.class);

    /**
     * Maps a normalized locale such as "en_US" to the text shown in parentheses in messages;
     * filled lazily by initRulesMapByName.
     */
    private Map<String, String> languageMap = new HashMap<>();

    /**
     * Maps the language part of a locale (the text before "_") to a comma-separated list of
     * required quantity names.
     */
    private Map<String, String> rulesMap = new HashMap<>();


    @Nullable
    @Override
    public String getStaticDescription() {
        return "If an app has more than one locale, then all the strings declared in one language should "
                + "also be translated into all other languages.";
    }

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        PsiFile psiFile = Objects.requireNonNull(holder).getFile();

        String langDir = CommonUtil.getGrandParentName(psiFile);
        // A blank result makes buildVisitor return the empty visitor, so unknown directories are
        // never checked.
        String realLang = "base".equals(langDir) ? "en_US" : CommonUtil.match(langDir);

        if (CommonUtil.correctResourcesJsonFile(psiFile) && !StringUtils.isBlank(realLang)) {
            // Must run before any visiting, because compareData and returnMessage read both maps.
            initRulesMapByName();
            return new JsonElementVisitor() {
                @Override
                public void visitStringLiteral(@NotNull JsonStringLiteral jsonStringLiteral) {
                    String msg = "";
                    // Only the string value of a "name" property inside a plural element passes;
                    // prevName then pulls out that name as the key used in messages.
                    if (JsonPsiUtil.isPropertyValue(jsonStringLiteral) && isName(jsonStringLiteral)) {
                        String prevKey = prevName(jsonStringLiteral);
                        if (StringUtils.isNotBlank(prevKey)) {
                            List<String> list = curValue(jsonStringLiteral);
                            msg = compareData(list, langDir, realLang, prevKey);
                        }
                    }
                    if (StringUtils.isNotBlank(msg)) {
                        holder.registerProblem(jsonStringLiteral, msg);
                        // The same message is reported twice: once on the name literal and once on
                        // the entry's value array.
                        raiseArrayProblem(holder, jsonStringLiteral, msg);
                    }
                    super.visitStringLiteral(jsonStringLiteral);
                }
            };
        }
        return JsonElementVisitor.EMPTY_VISITOR;
    }

    /**
     * Walks from the literal to its property and then to the enclosing object; if that object has
     * a "value" property holding an array, the array is flagged with WARNING highlighting.
     */
    private void raiseArrayProblem(@NotNull ProblemsHolder holder, JsonStringLiteral jsonStringLiteral, String msg) {
        PsiElement parent = jsonStringLiteral.getParent();
        if (null != parent) {
            PsiElement granParent = parent.getParent();
            if (granParent instanceof JsonObject) {
                JsonProperty prop = ((JsonObject) granParent).findProperty("value");
                if (!Objects.isNull(prop)) {
                    JsonValue jv = prop.getValue();
                    if (jv instanceof JsonArray) {
                        holder.registerProblem(jv, msg, ProblemHighlightType.WARNING);
                    }
                }
            }
        }
    }

    private String compareData(List<String> curList, String langDir, String realLang, String prevKey) {
        // Only the language part is used for the rule lookup, e.g. "zh_CN" becomes "zh", while
        // "en" stays "en".
        String lang = realLang.contains("_") ? realLang.substring(0, realLang.indexOf("_")) : realLang;
        String rule = rulesMap.get(lang);
        // Languages without a rule are skipped with an info log rather than reported.
        if (StringUtils.isBlank(rule)) {
            LOG.info("limited directory {},{} skip singularization check.", langDir, realLang);
            return "";
        }
        List<String> reduceList = new ArrayList<>();
        List<String> addList = new ArrayList<>();
        List<String> ruleList = Collections.emptyList();
        ruleList = Arrays.asList(rule.split(","));
        // With no rule entries, every current quantity counts as one to delete.
        if (ruleList.isEmpty()) {
            addList = curList;
        }
        // With no current quantities, every rule quantity counts as missing.
        if (curList == null || curList.isEmpty()) {
            reduceList = ruleList;
        }
        // Set difference in both directions; removeAll drops every occurrence. Example: rule
        // "one,other" with current [one, few] gives reduceList [other] and addList [few].
        if (!ruleList.isEmpty() && curList != null && !curList.isEmpty()) {

            List<String> tempList = new ArrayList<>(ruleList.size());
            tempList.addAll(ruleList);
            tempList.removeAll(curList);
            reduceList.addAll(tempList);

            tempList = new ArrayList<>(curList.size());
            tempList.addAll(curList);
            tempList.removeAll(ruleList);
            addList.addAll(tempList);
        }
        if (isNotEmpty(addList, reduceList)) {
            return returnMessage(addList, reduceList, langDir, realLang, prevKey);
        }
        return "";
    }

    private boolean isNotEmpty(List<String> addList, List<String> reduceList) {
        if (addList != null && !addList.isEmpty()) {
            return true;
        }
        return reduceList != null && !reduceList.isEmpty();
    }

    /**
     * Builds the text from the key, the directory and the languageMap entry for realLang, then the
     * missing list, then the extra list. Example: key apples in zh_CN with reduceList [other] and
     * addList [few] gives "For String apples, zh_CN(…) should also define: other;  delete the
     * definitions of: few".
     */
    private String returnMessage(List<String> addList, List<String> reduceList, String langDir,
                                 String realLang, String prevKey) {
        String country = languageMap.get(realLang);
        StringBuilder sb = new StringBuilder();
        sb.append("For String ").append(prevKey).append(", ")
                .append(langDir).append("(").append(country).append(")");
        boolean flag = false;
        if (!reduceList.isEmpty()) {
            flag = true;
            sb.append(" should also define: ");
            sb.append(String.join(", ", reduceList));
        }
        if (!reduceList.isEmpty()) {
            String reduceStr = sb.toString();
            sb.setLength(0);
            sb.append(reduceStr);
        }
        if (flag && !addList.isEmpty()) {
            sb.append("; ");
        }
        if (!addList.isEmpty()) {
            sb.append(" delete the definitions of: ");
            sb.append(String.join(", ", addList));
        }
        return sb.toString();
    }


    /**
     * Returns the entry name only when three conditions hold: the context text from
     * CommonUtil.getParent3Context starts with "\"plural\"", the file's parent directory is
     * "element", and the parent property text starts with "\"name\"". Otherwise it returns an
     * empty string.
     */
    private String prevName(PsiElement psiElement) {
        PsiElement psiElementParent = psiElement.getParent();
        PsiFile psiFile = psiElement.getContainingFile();
        if (psiElementParent == null || psiFile == null) {
            return "";
        }
        String valueText = CommonUtil.getElementTextTrim(psiElementParent);
        String parentDir = CommonUtil.parentName(psiFile);
        String elementText = CommonUtil.getParent3Context(psiElement);
        if (!elementText.startsWith("\"plural\"")) {
            return "";
        }
        if ("element".equals(parentDir) && valueText.startsWith("\"name\"")) {
            // Takes the text between the first quote after the colon and the last quote, e.g.
            // "\"name\": \"apples\"" yields apples.
            int startIndex = valueText.indexOf("\"", valueText.indexOf(":")) + 1;
            int endIndex = valueText.lastIndexOf("\"");
            // When the only quote after the colon is also the last one, the start passes the end,
            // and an empty result avoids a substring exception.
            if (startIndex > endIndex) {
                return "";
            }
            return valueText.substring(startIndex, endIndex);
        }
        return "";
    }


    /**
     * Returns the string "quantity" values of the object items in the sibling "value" array.
     * Non-object items and non-string quantities are skipped, and an empty list is returned when
     * the structure does not match.
     */
    private List<String> curValue(PsiElement psiElement) {

        PsiElement fatherElement = psiElement.getParent();
        if (fatherElement == null) {
            return Collections.emptyList();
        }
        String text = CommonUtil.getElementParentText(fatherElement);
        if (org.apache.commons.lang.StringUtils.isNotBlank(text)
                && text.contains("\"name\"")
                && text.contains("\"value\"")) {
            if (fatherElement.getParent() instanceof JsonObject) {
                final JsonObject json = (JsonObject) fatherElement.getParent();
                JsonElement secondJsonVal = CommonUtil.getJsonValue(json, "value");
                if (secondJsonVal instanceof JsonArray) {
                    final JsonArray secondJsonArray = (JsonArray) secondJsonVal;
                    List<JsonValue> quantityList = secondJsonArray.getValueList();
                    List<String> list = new ArrayList<>(quantityList.size());
                    for (JsonValue quantity : quantityList) {
                        if (quantity instanceof JsonObject) {
                            JsonObject quantityObj = (JsonObject) quantity;
                            JsonElement jv = CommonUtil.getJsonValue(quantityObj, "quantity");
                            if (jv instanceof JsonStringLiteral) {
                                String name = ((JsonStringLiteral) jv).getValue();
                                list.add(name);
                            }
                        }
                    }
                    return list;
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Unlike prevName, a blank context text passes the plural test here; the element directory and
     * "\"name\"" prefix are still required.
     */
    private boolean isName(PsiElement psiElement) {
        PsiElement psiElementParent = psiElement.getParent();

        if (psiElementParent == null) {
            return false;
        }

        String text = CommonUtil.getElementTextTrim(psiElementParent);
        String parentDir = CommonUtil.parentName(psiElement.getContainingFile());
        String elementText = CommonUtil.getParent3Context(psiElement);
        if (StringUtils.isNotBlank(elementText) && !elementText.startsWith("\"plural\"")) {
            return false;
        }
        return "element".equals(parentDir) && text.startsWith("\"name\"");
    }

    /**
     * Each map is loaded only while it is empty, so an empty result from a loader is loaded again
     * on the next buildVisitor call.
     */
    private void initRulesMapByName() {
        if (languageMap.isEmpty()) {
            languageMap = CommonUtil.getResourceLanguages();
        }
        if (rulesMap.isEmpty()) {
            rulesMap = TxtFileReadUtil.getPluralRules();
        }
    }

}
