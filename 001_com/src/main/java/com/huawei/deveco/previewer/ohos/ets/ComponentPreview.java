/*
 * Walks the PSI tree of an ArkTS file to find the names of structs decorated with @Entry or
 * @Preview and to collect the argument text of each @Preview. Decorators are seen before the
 * struct keyword they belong to, so a Wrapper counter or flag records them until the struct's name
 * identifier is reached. getComponentData then combines the results into {filePath, entry,
 * components}, parsing each @Preview argument as JSON.
 */
package com.huawei.deveco.previewer.ohos.ets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ace.language.psi.impl.JavaScriptEtsDecoratorImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Component preview decorator annotation manager for ets
 *
 */
public class ComponentPreview {
    /**
     * Logger to print log in console.
     */
    private static final Logger LOG = Logger.getInstance(ComponentPreview.class);

    private static final Pattern PREVIEW_ANNOTATION = Pattern.compile("@Preview(?:\\s*\\(\\s*(\\{[\\s\\S]+})\\s*\\)\\s*)?");

    private static final Pattern PATTERN_ENTRY = Pattern.compile("^@Entry(?:\\s*\\(\\s*(?:\\w+)?\\s*\\)\\s*)?");

    private static final String JS_IDENTIFIER = "identifier";

    private static final String JS_STRUCT = "struct";

    private static void getPreviewAnnotations(PsiElement element, List<String> annotations, List<String> args,
            Wrapper<Integer> hasPreview) {
        if (element == null) {
            return;
        }
        if (!(element instanceof JavaScriptEtsDecoratorImpl)) {
            PsiElement sub = element.getFirstChild();
            while (sub != null) {
                // On reaching a struct keyword leaf, the remaining siblings at this level are
                // skipped after the name is read.
                if (!(sub instanceof LeafPsiElement) || !JS_STRUCT.equals(((LeafPsiElement) sub).getElementType().toString())) {
                    getPreviewAnnotations(sub, annotations, args, hasPreview);
                } else {
                    getPreviewAnnotation(sub, annotations, hasPreview);
                    break;
                }
                sub = ReadAction.compute(sub::getNextSibling);
            }

            return;
        }

        String text = ApplicationManager.getApplication().runReadAction((Computable<String>) element::getText);
        if (text == null) {
            return;
        }

        Matcher matcher = PREVIEW_ANNOTATION.matcher(text);
        // Decorators other than @Preview fail the whole-text match and add nothing.
        if (!matcher.matches() || matcher.groupCount() <= 0) {
            return;
        }

        // The count is consumed and reset by getPreviewAnnotation when the next struct name is
        // found.
        hasPreview.setT(hasPreview.getT() + 1);
        args.add(matcher.group(1));
    }

    /**
     * Scans forward from the struct keyword to the first identifier leaf, which is taken as the
     * struct name; the counter is reset even when it was zero.
     */
    private static void getPreviewAnnotation(PsiElement element, List<String> annotations, Wrapper<Integer> hasPreview) {
        PsiElement sub = element;
        while (sub != null) {
            if ((sub instanceof LeafPsiElement) && JS_IDENTIFIER.equals(((LeafPsiElement) sub).getElementType().toString())) {
                if (hasPreview.getT() > 0) {
                    for (int i = 0; i < hasPreview.getT(); ++i) {
                        annotations.add(sub.getText());
                    }
                }
                hasPreview.setT(0);
                break;
            }
            sub = ReadAction.compute(sub::getNextSibling);
        }
    }

    private static void getEntryAnnotation(PsiElement element, Wrapper<Boolean> hasEntry, List<String> annotations) {
        PsiElement sub = element;
        while (sub != null) {
            if ((sub instanceof LeafPsiElement) && JS_IDENTIFIER.equals(((LeafPsiElement) sub).getElementType().toString())) {
                if (hasEntry.getT()) {
                    annotations.add(sub.getText());
                }
                hasEntry.setT(false);
                break;
            }
            sub = ReadAction.compute(sub::getNextSibling);
        }
    }

    private static void getEntry(PsiElement element, List<String> annotations, Wrapper<Boolean> hasEntry) {
        if (element == null) {
            return;
        }

        if (!(element instanceof JavaScriptEtsDecoratorImpl)) {
            PsiElement sub = ReadAction.compute(element::getFirstChild);
            while (sub != null) {
                if (!(sub instanceof LeafPsiElement) || !JS_STRUCT.equals(((LeafPsiElement) sub).getElementType().toString())) {
                    getEntry(sub, annotations, hasEntry);
                } else {
                    getEntryAnnotation(sub, hasEntry, annotations);
                    break;
                }
                sub = sub.getNextSibling();
            }

            return;
        }

        String text = ApplicationManager.getApplication().runReadAction((Computable<String>) element::getText);
        Matcher matcher = PATTERN_ENTRY.matcher(text);
        if (matcher.matches()) {
            hasEntry.setT(true);
        }
    }

    /**
     * Mutable holder that lets recursive static calls share one counter or flag.
     */
    private static class Wrapper<T> {
        private Wrapper(T t) {
            this.t = t;
        }

        private T t;

        public T getT() {
            return t;
        }

        public void setT(T t) {
            this.t = t;
        }
    }

    /**
     * Get data of components decorated by @Preview and @Entry
     *
     * @param url Url of psi file
     * @param file Psi file to verify.
     * @return Data of all components as json object.
     */
    public static JSONObject getComponentData(@NotNull String url, @NotNull PsiFile file) {
        // A null name yields an empty object; checkETSFileDecorator treats an empty "entry" object
        // as meaning the file has no @Entry.
        BiFunction<String, String, JSONObject> getComponentObject = (name, args) -> {
            JSONObject ans = new JSONObject();
            if (name == null) {
                return ans;
            }
            ans.put("name", name);
            try {
                JSONObject preview = JSON.parseObject(args);
                ans.put("preview", preview == null ? new JSONObject() : preview);
            } catch (JSONException e) {
                LOG.warn("Parsing preview annotation args error, exception: " + e.getMessage());
                ans.put("preview", new JSONObject());
            }
            return ans;
        };

        JSONObject ret = new JSONObject();
        ret.put("filePath", url);

        List<String> entries = new ArrayList<>();
        getEntry(file, entries, new Wrapper<>(false));
        // Only the first @Entry struct found is reported.
        ret.put("entry", getComponentObject.apply(entries.isEmpty() ? null : entries.get(0), ""));

        JSONArray array = new JSONArray();
        List<String> previewNames = new ArrayList<>();
        List<String> previewArgs = new ArrayList<>();
        getPreviewAnnotations(file, previewNames, previewArgs, new Wrapper<>(0));
        // A @Preview with no following struct leaves more args than names; the whole "components"
        // array is then left empty and a warning is logged.
        if (previewArgs.size() == previewNames.size()) {
            for (int i = 0; i < previewArgs.size(); ++i) {
                array.add(getComponentObject.apply(previewNames.get(i), previewArgs.get(i)));
            }
        } else {
            LOG.warn("Get @Preview component error, last annotation has no component.");
        }
        ret.put("components", array);
        return ret;
    }
}
