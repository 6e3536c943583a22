package com.huawei.histudio.cpp.lsp.clangd;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;

/**
 * Per-project settings stored in the workspace file under the name "ClangdSettings".
 */
@State(name = "ClangdSettings", storages = { @Storage("$WORKSPACE_FILE$") })
public class ClangdSettings implements PersistentStateComponent<ClangdSettings.StoredState> {

    private Project myProject;
    private StoredState myState;

    public ClangdSettings(@NotNull Project project) {
        myState = new StoredState();
        this.myProject = project;
    }

    public static ClangdSettings getInstance(@NotNull Project project) {
        return project.getService(ClangdSettings.class);
    }

    // Restarts the language client of every open project, not only one project.
    public static void reStart() {
        Project[] projects = ProjectManager.getInstance().getOpenProjects();
        for (Project project : projects) {
            IntellijLanguageClient.restart(project);
        }
    }

    @Override
    public StoredState getState() {
        // Returns a copy so the persistence layer never holds the live state that the synchronized
        // setters change.
        return new StoredState(myState);
    }

    @Override
    public void loadState(@NotNull StoredState state) {
        // Goes through the synchronized setters so loading is serialized with concurrent reads.
        this.setClangdShowErrors(state.canClangdShowErrors);
        this.setClangFlags(state.clangWarnings);
        this.setUseClangTidy(state.canUseClangTidy);
        this.setClangTidyChecks(state.clangTidyChecks);
    }

    // Field initializers are the defaults in effect before any state is loaded.
    static class StoredState {
        public boolean canClangdShowErrors = true;
        /**
         * Exposed as clang flags through getClangFlags and setClangFlags.
         */
        public String clangWarnings = "-Wunreachable-code-aggressive";
        public boolean canUseClangTidy = true;
        /**
         * Comma-separated list of clang-tidy check names.
         */
        public String clangTidyChecks = "misc-unused-parameters,misc-unused-local-variable,misc-unused-function";
        public String clangTidyCheckOptions = "misc-unused-parameters.StrictMode: 1";

        StoredState() {}

        /**
         * Copies all five fields; the strings are immutable, so this shallow copy is independent
         * of the source.
         */
        StoredState(@NotNull final StoredState other) {
            this.canClangdShowErrors = other.canClangdShowErrors;
            this.clangWarnings = other.clangWarnings;
            this.canUseClangTidy = other.canUseClangTidy;
            this.clangTidyChecks = other.clangTidyChecks;
            this.clangTidyCheckOptions = other.clangTidyCheckOptions;
        }
    }

    /**
     * Method to check if clangd show errors is configured
     *
     * @return true if clangd show errors is configured for the project
     */
    public synchronized boolean isClangdShowErrors() {
        // Every accessor locks this settings instance.
        return this.myState.canClangdShowErrors;
    }

    /**
     * Method to set clangd show errors.
     *
     * @param canClangdShowErrors clangd show errors
     */
    public synchronized void setClangdShowErrors(boolean canClangdShowErrors) {
        this.myState.canClangdShowErrors = canClangdShowErrors;
    }

    /**
     * Method to get the clang flags
     *
     * @return the clang flags
     */
    public synchronized String getClangFlags() {
        return this.myState.clangWarnings;
    }

    /**
     * Method to set clang flags
     *
     * @param clangWarnings clang flags
     */
    public synchronized void setClangFlags(@NotNull String clangWarnings) {
        this.myState.clangWarnings = clangWarnings;
    }

    /**
     * Method to check if clangd tidy is configured
     *
     * @return true if clangd tidy is configured for the project
     */
    public synchronized boolean isUseClangTidy() {
        return this.myState.canUseClangTidy;
    }

    /**
     * Method to set clangd tidy.
     *
     * @param canUseClangTidy clangd tidy
     */
    public synchronized void setUseClangTidy(boolean canUseClangTidy) {
        this.myState.canUseClangTidy = canUseClangTidy;
    }

    /**
     * Method to get the clang-tidy checks
     *
     * @return the clang-tidy checks
     */
    public synchronized String getClangTidyChecks() {
        return this.myState.clangTidyChecks;
    }

    /**
     * Method to set clang-tidy checks
     *
     * @param clangTidyChecks clang-tidy checks
     */
    public synchronized void setClangTidyChecks(@NotNull String clangTidyChecks) {
        this.myState.clangTidyChecks = clangTidyChecks;
    }

    /**
     * Method to get the clang-tidy check options
     *
     * @return the clang-tidy check options
     */
    public synchronized String getClangTidyCheckOptions() {
        return this.myState.clangTidyCheckOptions;
    }
}
