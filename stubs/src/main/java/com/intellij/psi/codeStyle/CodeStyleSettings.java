/*
 * Stand-in for the host's code style settings (absent from intellij-core). Language options are made on
 * first use: common ones per language (from the language's LanguageCodeStyleSettingsProvider when one is
 * registered), own ones per class through the providers that create them, else through their
 * (CodeStyleSettings) constructor.
 */
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CodeStyleSettings extends CommonCodeStyleSettings {
    /** How a tag's first and last attribute are placed. */
    public enum HtmlTagNewLineStyle {
        Never, WhenMultiline
    }

    public int RIGHT_MARGIN = 120;
    public String FIELD_PREFIX = "my";
    public String PROPERTY_PREFIX = "";

    private final Map<Class<?>, CustomCodeStyleSettings> customSettings = new HashMap<>();
    private final Map<String, CommonCodeStyleSettings> commonSettings = new HashMap<>();
    private final CommonCodeStyleSettings.IndentOptions indentOptions = new CommonCodeStyleSettings.IndentOptions();

    public CodeStyleSettings() {
        super(null);
    }

    public static @NotNull CodeStyleSettings getDefaults() {
        return new CodeStyleSettings();
    }

    /** The right margin for the language, which is the general one here. */
    public int getRightMargin(Language language) {
        return RIGHT_MARGIN;
    }

    public @NotNull CommonCodeStyleSettings.IndentOptions getIndentOptions() {
        return indentOptions;
    }

    /** The indent options of the file type's language where a code-style provider is registered for it, else general. */
    public @NotNull CommonCodeStyleSettings.IndentOptions getIndentOptions(Object fileType) {
        Language language = fileType instanceof com.intellij.openapi.fileTypes.LanguageFileType
            ? ((com.intellij.openapi.fileTypes.LanguageFileType) fileType).getLanguage() : null;
        return languageProviders().stream().anyMatch(provider -> language != null && language.equals(provider.getLanguage()))
            ? getCommonSettings(language).getIndentOptions() : indentOptions;
    }

    public @NotNull CommonCodeStyleSettings getCommonSettings(@NotNull Language language) {
        return commonSettings.computeIfAbsent(language.getID(), id -> {
            CommonCodeStyleSettings common = new CommonCodeStyleSettings(language);
            common.setRootSettings(this);
            for (LanguageCodeStyleSettingsProvider provider : languageProviders()) {
                if (language.equals(provider.getLanguage())) {
                    provider.customizeDefaults(common, common.getIndentOptions());
                }
            }
            return common;
        });
    }

    /**
     * The common settings of the language with that display name or id; a name no language has gets settings of
     * its own, under a language of that id.
     */
    public @NotNull CommonCodeStyleSettings getCommonSettings(@NotNull String langName) {
        for (Language language : Language.getRegisteredLanguages()) {
            if (langName.equals(language.getDisplayName()) || langName.equals(language.getID())) {
                return getCommonSettings(language);
            }
        }
        Language found = Language.findLanguageByID(langName);
        return getCommonSettings(found != null ? found : new Language(langName) {
        });
    }

    public <T extends CustomCodeStyleSettings> @NotNull T getCustomSettings(@NotNull Class<T> settingsClass) {
        CustomCodeStyleSettings settings = customSettings.get(settingsClass);
        if (settings == null) {
            settings = fromProviders(settingsClass);
            if (settings == null) {
                settings = construct(settingsClass);
            }
            customSettings.put(settingsClass, settings);
        }
        return settingsClass.cast(settings);
    }

    private static List<LanguageCodeStyleSettingsProvider> languageProviders() {
        if (ApplicationManager.getApplication() == null
            || !ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(LanguageCodeStyleSettingsProvider.EP_NAME)) {
            return List.of();
        }
        return LanguageCodeStyleSettingsProvider.EP_NAME.getExtensionList();
    }

    private CustomCodeStyleSettings fromProviders(Class<?> settingsClass) {
        if (ApplicationManager.getApplication() == null) {
            return null;
        }
        ExtensionPointName<Object> name = ExtensionPointName.create("com.intellij.langCodeStyleSettingsProvider");
        if (!ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(name)) {
            return null;
        }
        for (Object provider : name.getExtensionList()) {
            CustomCodeStyleSettings settings = provider instanceof CodeStyleSettingsProvider
                    ? ((CodeStyleSettingsProvider) provider).createCustomSettings(this) : null;
            if (settingsClass.isInstance(settings)) {
                return settings;
            }
        }
        return null;
    }

    private CustomCodeStyleSettings construct(Class<?> settingsClass) {
        try {
            Constructor<?> constructor = settingsClass.getDeclaredConstructor(CodeStyleSettings.class);
            constructor.setAccessible(true);
            return (CustomCodeStyleSettings) constructor.newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + settingsClass.getName(), e);
        }
    }
}
