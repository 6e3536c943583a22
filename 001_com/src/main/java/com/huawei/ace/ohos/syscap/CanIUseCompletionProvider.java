/*
 * Offers dotted SysCap names as completion items for the text typed at the caret. The provider
 * reads the module's src/main/syscap.json. It collects capabilities from the SDK map for the
 * devices listed there, plus custom and development-added entries. Suggestions depend on the dots
 * typed: none gives first segments, one gives two-segment prefixes, and two or more give the full
 * names. Nothing is offered when the SDK map is null, the module is not an OHOS module, or the
 * input starts with a dot.
 */
package com.huawei.ace.ohos.syscap;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.json.syscap.BaseSysCapProvider;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.syscap.SdkSysCapBean;
import com.huawei.deveco.res.syscap.SysCapJsonUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * SysCap 自动补全
 *
 */
public class CanIUseCompletionProvider extends BaseSysCapProvider {
    /**
     * String.split takes a regular expression, so the dot is escaped; a bare "." would match every
     * character.
     */
    private static final String RESOURCE_SEPARATOR_REGULAR = "\\.";

    private static final char CHARACTER_DOT = '.';

    private static final String SRC_FILE = "src";

    private static final String MAIN_FILE = "main";

    private static final String SYS_CAP_JSON = "syscap.json";

    private static final int NUMBER_TWO = 2;

    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
        @NotNull ProcessingContext processingContext, @NotNull CompletionResultSet completionResultSet) {
        Map<String, SdkSysCapBean> systemCaps = getSdkSysCapBeanMap(completionParameters);
        if (systemCaps == null) {
            return;
        }

        PsiElement psiElement = completionParameters.getPosition();
        // The text is unquoted and then cut at IntelliJ's completion placeholder, so inputText
        // keeps only what was typed before the caret. substringBefore returns null when the
        // placeholder is absent, which ends completion.
        String positionText = StringUtil.unquoteString(psiElement.getText());
        String inputText = StringUtil.substringBefore(positionText, "IntellijIdeaRulezzz ");
        if (inputText == null || StringUtil.startsWith(inputText, ".")) {
            return;
        }

        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(psiElement);
        if (!(moduleModel instanceof OhosModuleModel)) {
            return;
        }

        String modulePath = ((OhosModuleModel) moduleModel).getModulePath();
        // An empty set here, for example when syscap.json is missing, leads to no suggestions at
        // all.
        Set<String> allSysCaps = getCanIUseSysCaps(systemCaps, psiElement, modulePath);
        Set<String> fistComplementSet = getFistComplementList(allSysCaps);
        //第一层补全
        if (!inputText.contains(".")) {
            for (String systemAbility : fistComplementSet) {
                completionResultSet.addElement(LookupElementBuilder.create(systemAbility));
            }
            return;
        }

        //第二层补全
        Set<String> secondComplementSet = getSecondComplementSet(allSysCaps);

        // For the deeper levels, the typed first segment must itself be a known first segment,
        // otherwise nothing is added. Example with "A.B.C": input "A." offers "A.B", and input
        // "A.B." offers "A.B.C". Input "X." offers nothing.
        if (fistComplementSet.contains(StringUtil.substringBefore(inputText, "."))) {
            if (isSecondCompletion(inputText)) {
                for (String systemAbility : allSysCaps) {
                    completionResultSet.addElement(LookupElementBuilder.create(systemAbility));
                }
            } else {
                for (String systemAbility : secondComplementSet) {
                    completionResultSet.addElement(LookupElementBuilder.create(systemAbility));
                }
            }
        }
    }

    /**
     * Takes the part before the first dot of each non-empty name. A name made only of dots splits
     * into an empty array, which the length check skips.
     */
    private Set<String> getFistComplementList(Set<String> allSysCaps) {
        Set<String> newSet = new HashSet<>();
        Optional.of(allSysCaps).get()
            .forEach(str -> {
                if (!str.isEmpty()) {
                    String[] strings = str.split(RESOURCE_SEPARATOR_REGULAR);
                    if (strings.length >= 1) {
                        newSet.add(strings[0]);
                    }
                }
            });
        return newSet;
    }

    /**
     * Example: "A.B." has two dots and splits into ["A","B"], so it returns true. "A.." also has
     * two dots, but split drops trailing empty strings and gives ["A"], so it returns false and
     * two-segment prefixes are offered instead.
     */
    private boolean isSecondCompletion(String inputText) {
        int count = StringUtil.countChars(inputText, CHARACTER_DOT);
        if (count >= NUMBER_TWO) {
            String[] strings = inputText.split(RESOURCE_SEPARATOR_REGULAR);
            if (strings.length >= NUMBER_TWO) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the first two segments of each name that has at least two. For example, "A.B.C" gives
     * "A.B", while "A" is skipped.
     */
    private Set<String> getSecondComplementSet(Set<String> devicesGeneralSysCaps) {
        Set<String> newSet = new HashSet<>();
        Optional.of(devicesGeneralSysCaps).get()
            .forEach(str -> {
                if (!str.isEmpty()) {
                    String[] strings = str.split(RESOURCE_SEPARATOR_REGULAR);
                    if (strings.length >= NUMBER_TWO) {
                        newSet.add(strings[0] + "." + strings[1]);
                    }
                }
            });
        return newSet;
    }

    private Set<String> getCanIUseSysCaps(Map<String, SdkSysCapBean> systemCaps, PsiElement psiElement,
        String modulePath) {
        // The file is looked up at modulePath/src/main/syscap.json. A missing virtual file or PSI
        // file yields an empty set.
        Path sysCapFilePath = Paths.get(modulePath, SRC_FILE, MAIN_FILE, SYS_CAP_JSON);
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByNioFile(sysCapFilePath);
        if (virtualFile == null) {
            return new HashSet<>();
        }

        PsiFile sysCapJson = psiElement.getManager().findFile(virtualFile);
        if (sysCapJson == null) {
            return new HashSet<>();
        }
        Set<String> customSysCaps = SysCapJsonUtil.getDevicesCustomSysCaps(sysCapJson).stream()
            .flatMap(Collection::stream).collect(Collectors.toSet());
        Set<String> developmentAddSysCapSet = new HashSet<>(SysCapJsonUtil.getDevelopmentAddedSysCaps(sysCapJson));
        List<String> deviceList = SysCapJsonUtil.getDevicesGeneral(sysCapJson);
        // Keeps only the SDK entries whose key appears in the file's general device list, and
        // flattens their capability lists. Custom and development-added entries are merged in
        // below, and duplicates collapse in the set.
        Set<String> devicesGeneralSysCaps = systemCaps.keySet().stream()
            .filter(deviceList::contains)
            .map(systemCaps::get)
            .map(SdkSysCapBean::getSysCaps)
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
        devicesGeneralSysCaps.addAll(customSysCaps);
        devicesGeneralSysCaps.addAll(developmentAddSysCapSet);
        return devicesGeneralSysCaps;
    }
}
