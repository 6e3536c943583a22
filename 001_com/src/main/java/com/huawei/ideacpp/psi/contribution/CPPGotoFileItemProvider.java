package com.huawei.ideacpp.psi.contribution;

import com.intellij.ide.actions.GotoFileItemProvider;
import com.intellij.ide.actions.searcheverywhere.FoundItemDescriptor;
import com.intellij.ide.util.gotoByName.ChooseByNamePopup;
import com.intellij.ide.util.gotoByName.ChooseByNameViewModel;
import com.intellij.ide.util.gotoByName.GotoFileModel;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPPGotoFileItemProvider, Custom GotoFileItemProvider that stores the typed pattern in the project user data.
 */
public class CPPGotoFileItemProvider extends GotoFileItemProvider {

    /**
     * Kept so the typed pattern can be written into this project's user data.
     */
    private Project myProject;

    public CPPGotoFileItemProvider(@NotNull Project project, @Nullable PsiElement context, GotoFileModel model) {
        super(project, context, model);
        this.myProject = project;
    }

    /**
     * Put the user typed pattern to the project public userdata, for CPPFileNameContributor to retrieve it
     * using project.getUserData() method.
     *
     * @param base        ChooseByName view model.
     * @param parameters  FindSymbolParameters for find symbols.
     * @param indicator   ProgressIndicator exists.
     * @param consumer    consumer for process symbols.
     * @return true for process next, false for finish search.
     */
    @Override
    public boolean filterElementsWithWeights(@NotNull ChooseByNameViewModel base, @NotNull FindSymbolParameters parameters,
                                             @NotNull ProgressIndicator indicator, @NotNull Processor<? super FoundItemDescriptor<?>> consumer) {
        // This must happen before the super call, because the search run there reaches
        // CPPFileNameContributor.processNames, which reads this value. Nothing here clears it, so
        // it stays until the next search overwrites it.
        this.myProject.putUserData(ChooseByNamePopup.CURRENT_SEARCH_PATTERN, parameters.getCompletePattern());

        return super.filterElementsWithWeights(base, parameters, indicator, consumer);
    }
}
