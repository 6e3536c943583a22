/*
 * Plugs a custom XML formatter into the IDE for resource files of HarmonyOS projects.
 * isEngagedToFormat decides whether this builder handles a file. createModel then builds the stock
 * XML formatting model and swaps its root block for a copy that carries an XmlPolicy chosen by
 * resource folder: layout and graphic files get the layout settings, and other XML files get the
 * other settings. Indent-range queries go straight to the stock builder.
 */
package com.huawei.deveco.res.formatter;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.CustomFormattingModelBuilder;
import com.intellij.formatting.DelegatingFormattingModel;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.xml.XmlFormattingModelBuilder;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.xml.XmlBlock;
import com.intellij.psi.formatter.xml.XmlPolicy;
import com.intellij.psi.formatter.xml.XmlTagBlock;
import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * format model builder.
 */
public class HosXmlFormattingModelBuilder implements CustomFormattingModelBuilder {
    /**
     * Stock platform builder whose model and indent ranges this class reuses and wraps.
     */
    private final XmlFormattingModelBuilder myXmlFormattingModelBuilder = new XmlFormattingModelBuilder();

    @Override
    public boolean isEngagedToFormat(@NotNull PsiElement context) {
        PsiFile psiFile = context.getContainingFile();
        if (!(psiFile instanceof XmlFile)) {
            return false;
        }
        PsiDirectory dir = psiFile.getContainingDirectory();
        if (dir == null) {
            return false;
        }
        // True only when the project is a HarmonyOS one and the directory is a resource
        // subdirectory.
        return !(!ProjectUtil.isHosProject(dir.getProject())
                || !HosResourceUtil.isResourceSubdirectory(dir, null));
    }

    @NotNull
    @Override
    public FormattingModel createModel(@NotNull FormattingContext formattingContext) {
        FormattingModel baseModel = myXmlFormattingModelBuilder.createModel(formattingContext);
        HosXmlCodeStyleSettings.MySettings settings = getContextSpecificSettings(formattingContext.getPsiElement());
        // settings is null only when the element's file is not XML, and the stock model is then
        // returned unchanged.
        return settings == null ? baseModel :
                new DelegatingFormattingModel(baseModel,
                        createDelegatingBlock(baseModel,
                                settings, formattingContext.getCodeStyleSettings()));
    }

    /**
     * Rebuilds the root XmlBlock with its own node, wrap, alignment, indent and range but with the
     * policy from customSettings, so child blocks are formatted under that policy. Any other root
     * block is returned as is and keeps the stock policy.
     */
    private static Block createDelegatingBlock(FormattingModel model, HosXmlCodeStyleSettings.MySettings customSettings,
                                               CodeStyleSettings settings) {
        Block block = model.getRootBlock();
        if (block instanceof XmlBlock) {
            XmlBlock xmlBlock = (XmlBlock) block;
            XmlPolicy policy = customSettings.createXmlPolicy(settings, model.getDocumentModel());
            return new XmlBlock(xmlBlock.getNode(), xmlBlock.getWrap(), xmlBlock.getAlignment(), policy,
                    xmlBlock.getIndent(), xmlBlock.getTextRange()) {
                @Override
                protected XmlTagBlock createTagBlock(ASTNode child, Indent indent, Wrap wrap,
                                                     Alignment tagBeginMarker) {
                    // myXmlFormattingPolicy is the custom policy given to the enclosing block; a
                    // null indent is replaced by no indent.
                    return new XmlTagBlock(child, wrap, tagBeginMarker, myXmlFormattingPolicy,
                            indent != null ? indent : Indent.getNoneIndent(), isPreserveSpace());
                }
            };
        } else {
            return block;
        }
    }

    @Nullable
    @Override
    public TextRange getRangeAffectingIndent(PsiFile file, int offset, ASTNode elementAtOffset) {
        return myXmlFormattingModelBuilder.getRangeAffectingIndent(file, offset, elementAtOffset);
    }

    @Nullable
    private static HosXmlCodeStyleSettings.MySettings getContextSpecificSettings(@NotNull PsiElement context) {
        PsiFile container = context.getContainingFile();
        if (!(container instanceof XmlFile)) {
            return null;
        } else {
            XmlFile xmlFile = (XmlFile) container;
            // Layout and graphic resources share LAYOUT_SETTINGS, which always breaks lines before
            // tags and after tag starts. Every other XML file gets OTHER_SETTINGS.
            return !(HosResourceUtil.isResourceOfType(
                    xmlFile, ResourceFolderType.LAYOUT)
                    || HosResourceUtil.isResourceOfType(xmlFile, ResourceFolderType.GRAPHIC))
                    ? HosXmlCodeStyleSettings.OTHER_SETTINGS : HosXmlCodeStyleSettings.LAYOUT_SETTINGS;
        }
    }
}
