/*
 * Hooks basic code completion into easygo JSON values. The six class-valued patterns use
 * PackageAndClassProvider in shortAbilityClass mode, and the client pattern uses it in package
 * mode. All registration happens in the constructor, so the patterns are built once, when the
 * contributor is created.
 */
package com.huawei.deveco.res.json.easygo;

import com.huawei.deveco.res.json.completion.configjson.PackageAndClassProvider;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.apache.commons.compress.utils.Lists;

/**
 * 自动补齐类
 */
public class EasyGoCompletionProvider extends CompletionContributor {
    /**
     * 构造 Completion Provider
     */
    public EasyGoCompletionProvider() {
        EasyGoPatternFactory easyGoPatternFactory = new EasyGoPatternFactory(false);
        List<PsiElementPattern.Capture<? extends PsiElement>> capturePatternList = Lists.newArrayList();
        capturePatternList.add(easyGoPatternFactory.createFromOfAbilityPairsCapture());
        capturePatternList.add(easyGoPatternFactory.createToOfAbilityPairsCapture());
        capturePatternList.add(easyGoPatternFactory.createNameOfAbilitiesCapture());
        capturePatternList.add(easyGoPatternFactory.createMainPagesOfDualAbilitiesCapture());
        capturePatternList.add(easyGoPatternFactory.createRelatedPageOfDualAbilitiesCapture());
        capturePatternList.add(easyGoPatternFactory.createChildrenOfTransAbilitiesCapture());

        // These type strings are the same ones EasyGoClassProvider compares against. Each pattern
        // gets a separate provider instance.
        capturePatternList.forEach(capture -> this.extend(CompletionType.BASIC, capture, new PackageAndClassProvider("shortAbilityClass")));

        this.extend(CompletionType.BASIC, easyGoPatternFactory.createClientPattern(), new PackageAndClassProvider("package"));
    }

}
