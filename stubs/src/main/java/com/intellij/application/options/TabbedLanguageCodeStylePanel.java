/*
 * Stand-in for the host's TabbedLanguageCodeStylePanel: a language's code style page with one tab for indents and
 * one for each group of options its LanguageCodeStyleSettingsProvider shows (spaces, wrapping and braces, blank
 * lines), plus the tabs the language adds. A yes/no option is a check box and a number a spinner, bound to the
 * field of the common or the language's own settings; no preview editor is shown.
 */
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider.SettingsType;

import java.awt.GridLayout;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TabbedLanguageCodeStylePanel extends CodeStyleAbstractPanel {
    private final List<CodeStyleAbstractPanel> tabs = new ArrayList<>();

    private JTabbedPane tabbedPane;

    protected TabbedLanguageCodeStylePanel(@Nullable Language language, CodeStyleSettings currentSettings,
        @NotNull CodeStyleSettings settings) {
        super(language, currentSettings, settings);
    }

    private void ensureTabs() {
        if (tabbedPane == null) {
            tabbedPane = new JTabbedPane();
            initTabs(getSettings());
        }
    }

    protected void initTabs(CodeStyleSettings settings) {
        LanguageCodeStyleSettingsProvider provider = providerOf(getDefaultLanguage());
        if (provider == null) {
            return;
        }
        IndentOptionsEditor indents = provider.getIndentOptionsEditor();
        if (indents != null) {
            addTab(new IndentsPanel(getDefaultLanguage(), settings, indents));
        }
        addTab(new OptionsPanel(provider, settings, SettingsType.SPACING_SETTINGS, "Spaces"));
        addTab(new OptionsPanel(provider, settings, SettingsType.WRAPPING_AND_BRACES_SETTINGS, "Wrapping and Braces"));
        addTab(new OptionsPanel(provider, settings, SettingsType.BLANK_LINES_SETTINGS, "Blank Lines"));
    }

    /** The tab of the indent options, from the language's indent options editor. */
    protected void addIndentOptionsTab(CodeStyleSettings settings) {
        LanguageCodeStyleSettingsProvider provider = providerOf(getDefaultLanguage());
        IndentOptionsEditor indents = provider == null ? null : provider.getIndentOptionsEditor();
        if (indents != null) {
            addTab(new IndentsPanel(getDefaultLanguage(), settings, indents));
        }
    }

    private static @Nullable LanguageCodeStyleSettingsProvider providerOf(@Nullable Language language) {
        for (LanguageCodeStyleSettingsProvider provider : LanguageCodeStyleSettingsProvider.EP_NAME.getExtensionList()) {
            if (language != null
                && language.equals(provider.getLanguage())) {
                return provider;
            }
        }
        return null;
    }

    protected void addTab(CodeStyleAbstractPanel tab) {
        tabs.add(tab);
        JComponent component = tab.getPanel();
        tabbedPane.addTab(tab.getTabTitle(), component == null ? new JPanel() : component);
    }

    /** A tab for a provider's own options, shown by its configurable's panel. */
    protected void createTab(CodeStyleSettingsProvider provider) {
        if (provider.getConfigurableDisplayName() != null) {
            JPanel panel = new JPanel();
            panel.add(new JLabel(provider.getConfigurableDisplayName()));
            tabbedPane.addTab(provider.getConfigurableDisplayName(), panel);
        }
    }

    @Override
    public void apply(@NotNull CodeStyleSettings settings) {
        ensureTabs();
        tabs.forEach(tab -> tab.apply(settings));
    }

    @Override
    public boolean isModified(CodeStyleSettings settings) {
        ensureTabs();
        return tabs.stream().anyMatch(tab -> tab.isModified(settings));
    }

    @Override
    public @Nullable JComponent getPanel() {
        ensureTabs();
        return tabbedPane;
    }

    @Override
    protected void resetImpl(@NotNull CodeStyleSettings settings) {
        ensureTabs();
        tabs.forEach(tab -> tab.reset(settings));
    }

    /** The indent tab. */
    private static final class IndentsPanel extends CodeStyleAbstractPanel {
        private final IndentOptionsEditor editor;

        IndentsPanel(Language language, CodeStyleSettings settings, IndentOptionsEditor editor) {
            super(language, null, settings);
            this.editor = editor;
        }

        private CommonCodeStyleSettings.IndentOptions options(CodeStyleSettings settings) {
            return settings.getCommonSettings(getDefaultLanguage()).getIndentOptions();
        }

        @Override
        protected String getTabTitle() {
            return "Tabs and Indents";
        }

        @Override
        public void apply(@NotNull CodeStyleSettings settings) {
            editor.apply(settings, options(settings));
        }

        @Override
        public boolean isModified(CodeStyleSettings settings) {
            return editor.isModified(settings, options(settings));
        }

        @Override
        public JComponent getPanel() {
            return editor.createPanel();
        }

        @Override
        protected void resetImpl(@NotNull CodeStyleSettings settings) {
            editor.reset(settings, options(settings));
        }
    }

    /** A tab of the options the provider shows for one settings type. */
    private static final class OptionsPanel extends CodeStyleAbstractPanel implements CodeStyleSettingsCustomizable {
        private final String title;

        private final Map<String, String> standard = new LinkedHashMap<>();

        private final Map<String, Class<? extends CustomCodeStyleSettings>> custom = new LinkedHashMap<>();

        private final Map<String, String> titles = new LinkedHashMap<>();

        private final Map<String, JComponent> editors = new LinkedHashMap<>();

        private final JPanel panel = new JPanel();

        OptionsPanel(LanguageCodeStyleSettingsProvider provider, CodeStyleSettings settings, SettingsType type,
            String title) {
            super(provider.getLanguage(), null, settings);
            this.title = title;
            provider.customizeSettings(this, type);
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            for (String name : titles.keySet()) {
                Field field = field(settings, name);
                if (field == null) {
                    continue;
                }
                JComponent editor;
                if (field.getType() == boolean.class) {
                    editor = new JCheckBox(titles.get(name));
                    panel.add(editor);
                } else if (field.getType() == int.class) {
                    editor = new JSpinner(new SpinnerNumberModel(0, -1, 1000, 1));
                    JPanel row = new JPanel(new GridLayout(1, 2));
                    row.add(new JLabel(titles.get(name)));
                    row.add(editor);
                    panel.add(row);
                } else {
                    continue;
                }
                editors.put(name, editor);
            }
        }

        @Override
        public void showStandardOptions(String... optionNames) {
            for (String name : optionNames) {
                standard.put(name, name);
                titles.putIfAbsent(name, name);
            }
        }

        @Override
        public void showCustomOption(@NotNull Class<? extends CustomCodeStyleSettings> settingsClass,
            @NotNull String fieldName, @NotNull String title, @Nullable String groupName, Object... options) {
            // This stub ignores the group name and the choices passed in options. Every custom
            // option lands in one flat list, and an int option that has choices still gets a
            // spinner; the host puts the option under its group and offers the choices in a
            // drop-down.
            custom.put(fieldName, settingsClass);
            titles.put(fieldName, title);
        }

        @Override
        public void renameStandardOption(@NotNull String fieldName, @NotNull String newTitle) {
            if (standard.containsKey(fieldName)) {
                titles.put(fieldName, newTitle);
            }
        }

        private Object owner(CodeStyleSettings settings, String name) {
            Class<? extends CustomCodeStyleSettings> customClass = custom.get(name);
            return customClass != null ? settings.getCustomSettings(customClass)
                : settings.getCommonSettings(getDefaultLanguage());
        }

        private @Nullable Field field(CodeStyleSettings settings, String name) {
            try {
                return owner(settings, name).getClass().getField(name);
            } catch (NoSuchFieldException e) {
                return null;
            }
        }

        @Override
        protected String getTabTitle() {
            return title;
        }

        @Override
        public void apply(@NotNull CodeStyleSettings settings) {
            editors.forEach((name, editor) -> {
                try {
                    Field field = field(settings, name);
                    field.set(owner(settings, name), editor instanceof JCheckBox ? ((JCheckBox) editor).isSelected()
                        : ((JSpinner) editor).getValue());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        @Override
        public boolean isModified(CodeStyleSettings settings) {
            for (Map.Entry<String, JComponent> entry : editors.entrySet()) {
                try {
                    Object value = field(settings, entry.getKey()).get(owner(settings, entry.getKey()));
                    Object shown = entry.getValue() instanceof JCheckBox ? ((JCheckBox) entry.getValue()).isSelected()
                        : ((JSpinner) entry.getValue()).getValue();
                    if (!value.equals(shown)) {
                        return true;
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return false;
        }

        @Override
        public JComponent getPanel() {
            return panel;
        }

        @Override
        protected void resetImpl(@NotNull CodeStyleSettings settings) {
            editors.forEach((name, editor) -> {
                try {
                    Object value = field(settings, name).get(owner(settings, name));
                    if (editor instanceof JCheckBox) {
                        ((JCheckBox) editor).setSelected((Boolean) value);
                    } else {
                        ((JSpinner) editor).setValue(value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
