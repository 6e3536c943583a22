/*
 * Watches PSI edits to JSON files whose forms object has a forms property, and calls
 * notifyStateChanged when the (uiSyntax, src) pairs read from that array change.
 * beforeChildrenChange stores the pairs in a field. childrenChanged rebuilds the pairs after the
 * edit and compares the two lists with Objects.equal, which compares them element by element, in
 * order, through FormsPro.equals. FormConfigJsonNotificationProvider also uses isAvailableForms to
 * select the same files.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.google.common.base.Objects;
import com.huawei.deveco.res.ohos.json.ModuleJsonUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 增删改 form config.json 的 forms，触发同步
 *
 */
public class FromConfigJsonChangeListener extends BaseFileChangeListener {
    /**
     * Starts null, and getFormsInfo never returns null, so an edit seen without a prior snapshot
     * counts as a change.
     */
    private List<FormsPro> beforeFormsPro;

    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (!isAvailableForms(psiFile)) {
            return;
        }
        beforeFormsPro = getFormsInfo(psiTreeChangeEvent);
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        // An edit that removes the forms property makes the file fail this check, so that edit is
        // not reported.
        if (!isAvailableForms(psiFile)) {
            return;
        }
        List<FormsPro> afterFormsInfo = getFormsInfo(psiTreeChangeEvent);
        // Order matters. Swapping two forms entries gives unequal lists, and adding one changes
        // the size from, say, 2 to 3; both cases notify.
        if (!Objects.equal(beforeFormsPro, afterFormsInfo)) {
            notifyStateChanged(psiTreeChangeEvent);
        }
    }

    /**
     * Returns false for non-JSON files, when no forms object is found, and when the forms key is
     * absent. The value of forms is not checked, so "forms": null still qualifies.
     */
    public static boolean isAvailableForms(PsiFile psiFile) {
        if (psiFile instanceof JsonFile) {
            JsonFile jsonFile = (JsonFile) psiFile;
            JsonObject formsObject = ModuleJsonUtil.getFormsObject(jsonFile);
            if (formsObject == null) {
                return false;
            }
            JsonProperty formsProperty = formsObject.findProperty("forms");
            return formsProperty != null;
        }
        return false;
    }

    /**
     * Non-object elements are dropped, but an object missing both keys is kept as FormsPro(null,
     * null), so adding {} still changes the list.
     */
    private List<FormsPro> getFormsInfo(PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile instanceof JsonFile) {
            JsonFile jsonFile = (JsonFile) psiFile;
            JsonObject formsObject = ModuleJsonUtil.getFormsObject(jsonFile);
            JsonArray jsonArray = ModuleJsonUtil.getJsonArrayByObject(formsObject, "forms");
            if (jsonArray == null) {
                return Collections.emptyList();
            }
            return jsonArray.getValueList().stream().map(item -> {
                if (item instanceof JsonObject) {
                    JsonObject jsObject = (JsonObject) item;
                    String src = getPropertyValue(jsObject, "src");
                    String uiSyntax = getPropertyValue(jsObject, "uiSyntax");
                    return new FormsPro(uiSyntax, src);
                }
                return null;
            }).filter(java.util.Objects::nonNull).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    private String getPropertyValue(JsonObject jsObject, String name) {
        JsonProperty typePro = jsObject.findProperty(name);
        String value = null;
        if (typePro != null && typePro.getValue() != null) {
            value = StringUtil.unquoteString(typePro.getValue().getText());
        }
        return value;
    }

    /**
     * The constructor takes uiSyntax first and src second, which is the reverse of the order in
     * which getFormsInfo reads them.
     */
    static class FormsPro {
        String uiSyntax;
        String src;

        public FormsPro(String uiSyntax, String src) {
            this.uiSyntax = uiSyntax;
            this.src = src;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            com.huawei.deveco.res.ohos.json.sync.FromConfigJsonChangeListener.FormsPro formsPro = (com.huawei.deveco.res.ohos.json.sync.FromConfigJsonChangeListener.FormsPro) o;
            return Objects.equal(uiSyntax, formsPro.uiSyntax) && Objects.equal(src, formsPro.src);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(uiSyntax, src);
        }

        @Override
        public String toString() {
            return "FormsPro{" + "uiSyntax='" + uiSyntax + '\'' + ", src='" + src + '\'' + '}';
        }
    }
}
