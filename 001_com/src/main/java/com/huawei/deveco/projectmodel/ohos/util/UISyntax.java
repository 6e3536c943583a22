/*
 * Lists the UI syntaxes a module can use, each pairing a lowercase key with a display label and a
 * source folder name. JS and HML share the "JS" label and "js" folder, and ARKTS shares "ets" with
 * ETS. The static helpers turn a free-form key into a label or folder, defaulting to ETS.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import com.google.common.collect.ImmutableMap;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public enum UISyntax {
    ETS("ets", "eTS", "ets"),
    JS("js", "JS", "js"),
    HML("hml", "JS", "js"),
    JAVA("java", "Java", "java"),
    ARKTS("arkts", "ArkTS", "ets");

    /**
     * Keys are the lowercase uiSyntax values of four constants; ARKTS has no entry, so "arkts" and
     * any unknown input resolve to ETS.
     */
    private static final Map<String, UISyntax> UI_SYNTAX_FACTOR_MAP = new ImmutableMap.Builder<String, UISyntax>()
            .put(ETS.uiSyntax, ETS)
            .put(JS.uiSyntax, JS)
            .put(HML.uiSyntax, HML)
            .put(JAVA.uiSyntax, JAVA)
            .build();

    private final String uiSyntax;
    private final String displayName;
    private final String srcPath;

    UISyntax(@NotNull String uiSyntax, @NotNull String displayName, @NotNull String srcPath) {
        this.uiSyntax = uiSyntax;
        this.displayName = displayName;
        this.srcPath = srcPath;
    }

    public static String getUISyntaxDisplayName(String uiSyntax) {
        if (StringUtil.isEmpty(uiSyntax)) {
            return ETS.displayName;
        }
        return UI_SYNTAX_FACTOR_MAP
                .getOrDefault(uiSyntax.toLowerCase(Locale.ROOT), ETS)
                .displayName;
    }

    public static String getUISyntaxSrcPath(String uiSyntax) {
        if (StringUtil.isEmpty(uiSyntax)) {
            return ETS.srcPath;
        }
        return UI_SYNTAX_FACTOR_MAP
                .getOrDefault(uiSyntax.toLowerCase(Locale.ROOT), ETS)
                .srcPath;
    }

    /**
     * Yields the key, not the display name, so a constant prints as, for example, "hml".
     */
    @Override
    public String toString() {
        return this.uiSyntax;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getSrcPath() {
        return this.srcPath;
    }
}
