/*
 * Holds the per-project clang-tidy settings, namely a flag for running checks through clangd and a
 * checks string, and persists them in clangTidySettingsPlugin.xml through the platform's
 * persistent-state mechanism. Callers get the project service through getInstance and read or
 * change its fields; the platform saves what getState returns and restores saved values through
 * loadState.
 */
package com.huawei.histudio.cpp.lsp.clangtidy;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "com.huawei.histudio.cpp.lsp.clangtidy.ClangTidySettingsState",
        storages = {@Storage("clangTidySettingsPlugin.xml")})

public class ClangTidySettingsState implements PersistentStateComponent<ClangTidySettingsState> {
    // These defaults apply when nothing has been saved: checks through clangd are off and the
    // checks string names one check.
    private boolean isClangTidyChecksInClangdEnabled = false;
    private String clangTidyChecksString = "readability-system-capabilities";

    public ClangTidySettingsState() {
    }

    public static ClangTidySettingsState getInstance(Project project) {
        return project.getService(ClangTidySettingsState.class);
    }

    @Override
    @Nullable
    public ClangTidySettingsState getState() {
        // Returning this lets the platform serialise the live fields directly, with no copy.
        return this;
    }

    @Override
    public void loadState(@NotNull ClangTidySettingsState state) {
        // Copies the saved fields into this instance rather than replacing it, so references
        // obtained from getInstance stay current.
        XmlSerializerUtil.copyBean(state, this);
    }

    public boolean isClangTidyChecksInClangdEnabled() {
        return this.isClangTidyChecksInClangdEnabled;
    }

    public void setClangTidyChecksInClangdEnabled(boolean isEnable) {
        this.isClangTidyChecksInClangdEnabled = isEnable;
    }

    public String getClangTidyChecksString() {
        return this.clangTidyChecksString;
    }

    public void setClangTidyChecksString(String checksString) {
        this.clangTidyChecksString = checksString;
    }
}
