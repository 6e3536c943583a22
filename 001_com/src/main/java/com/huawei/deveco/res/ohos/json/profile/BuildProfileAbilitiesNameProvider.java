/*
 * Completes an ability "name" value in a build profile from the names of the abilities in the
 * caret's module. addCompletions recovers the typed prefix from the element text, then for each
 * ability name picks the text to insert with getText and a prefix for matching with
 * getMyIndexText. A leading "." in the typed text or in a name changes both choices, so names
 * written with and without a dot are matched against the typed text in different ways.
 */
package com.huawei.deveco.res.ohos.json.profile;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.utils.ProfileUtils;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * BuildProfileAbilitiesNameProvider
 * Provides auto completion for the "name" field inside 'abilities' field.
 *
 */
public class BuildProfileAbilitiesNameProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
        @NotNull ProcessingContext context,
        @NotNull CompletionResultSet completionResultSet) {
        // Without the quote check, no suggestions are offered.
        if (!ProfileUtils.hasLookupQuoteStr(completionParameters)) {
            return;
        }

        PsiElement currentElement = completionParameters.getPosition();
        // During completion the element text holds the typed characters followed by the IDE's
        // dummy identifier, so cutting at the marker leaves only what the user typed. For example,
        // typing .Ma inside quotes gives ".Ma".
        String rawIndexText = StringUtil.unquoteString(currentElement.getText());
        // If the marker is missing, indexOf returns -1, and commons-lang substring counts a
        // negative end from the end of the string, so the last character is dropped.
        String indexText = StringUtils.substring(rawIndexText, 0,
            rawIndexText.indexOf(BuildProfileConstant.INTELLIJ_IDEA_RULEZZZ));

        List<String> abilitiesNameList = getAbilitiesNameList(currentElement);
        abilitiesNameList.forEach(name -> {
            // A name identical to the typed text is not offered again.
            if (StringUtil.equals(name, indexText)) {
                return;
            }
            String presentTableText = getText(indexText, name);
            String myIndexText = getMyIndexText(presentTableText, indexText);
            // Each lookup gets its own prefix matcher because the prefix depends on that name's
            // form.
            CompletionResultSet myResult = completionResultSet.withPrefixMatcher(myIndexText);
            ProfileUtils.addElement(presentTableText, myResult, ProfileUtils.formatSlash(presentTableText),
                AllIcons.Nodes.EmptyNode);
        });
    }

    /**
     * Typed text that is empty or just "." gives an empty prefix, so every name matches. Otherwise
     * the prefix is "." when the inserted text starts with a dot, and the typed text itself when
     * it does not. Example: typed "Ma" with name ".MainAbility" gives prefix ".", while typed "Ma"
     * with "MainAbility" gives "Ma".
     */
    private String getMyIndexText(String presentTableText, String indexText) {
        if (indexText.equals(BuildProfileConstant.DOT) || StringUtil.isEmpty(indexText)) {
            return "";
        }
        return presentTableText.startsWith(BuildProfileConstant.DOT) ? BuildProfileConstant.DOT : indexText;
    }

    @NotNull
    private String getText(@NotNull final String indexText, @NotNull final String name) {
        if (!name.startsWith(BuildProfileConstant.DOT) && indexText.startsWith(BuildProfileConstant.DOT)) {
            return "";
        } else if (name.startsWith(BuildProfileConstant.DOT) && indexText.startsWith(BuildProfileConstant.DOT)) {
            return StringUtils.substring(name, 1);
        }
        return name;
    }

    /**
     * A caret outside any resolved module gives an empty list.
     */
    private List<String> getAbilitiesNameList(@NotNull final PsiElement element) {
        OhosModuleModel ohosModuleModel = ProfileUtils.getOhosModuleModel(element);
        if (ohosModuleModel == null) {
            return new ArrayList<>();
        }
        // A null ability list is treated as empty, so the stream never sees null.
        List<OhosAbility> ohosAbilities = Optional.ofNullable(ohosModuleModel.getAbilityList()).orElse(new ArrayList<>());
        return ohosAbilities.stream().map(OhosAbility::getName).collect(Collectors.toList());
    }
}
