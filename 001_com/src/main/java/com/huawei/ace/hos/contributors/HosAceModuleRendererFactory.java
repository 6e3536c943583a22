/*
 * Decides which objects get a module label in navigation lists for HOS projects and builds that
 * label. handles accepts PSI elements of a HOS project whose original element is in the JSON
 * language, but refuses resource wrappers whose containing file is a JSON file.
 * getModuleTextWithIcon renders the object with a fresh HosAcePsiElementModuleRenderer into a
 * throwaway JList and copies the label's text and icon.
 */
package com.huawei.ace.hos.contributors;

import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.deveco.res.common.item.wrapper.ElementResourceWrapper;
import com.huawei.deveco.res.common.item.wrapper.FileResourceWrapper;
import com.intellij.ide.util.ModuleRendererFactory;
import com.intellij.json.JsonLanguage;
import com.intellij.json.psi.JsonFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.TextWithIcon;

import java.awt.Component;
import java.util.Optional;

import javax.swing.JLabel;
import javax.swing.JList;

/**
 * hos资源文件模块渲染
 */
public class HosAceModuleRendererFactory extends ModuleRendererFactory {
    @Override
    public TextWithIcon getModuleTextWithIcon(Object object) {
        // The renderer returns null when it could not set both an icon and a text, so tryCast then
        // gives null and no label is shown.
        Component component = new HosAcePsiElementModuleRenderer().getListCellRendererComponent(new JList(), object, -1, false, false);
        JLabel jlabel = ObjectUtils.tryCast(component, JLabel.class);
        return jlabel== null ? null : new TextWithIcon(jlabel.getText(), jlabel.getIcon());
    }

    @Override
    protected boolean handles(Object o) {
        if (o instanceof PsiElement && HosProjectUtil.isHosProject(((PsiElement) o).getProject())) {
            // Wrapper checks come first: a JSON-backed resource wrapper is refused here even
            // though it would pass the language test below.
            if (isFileResourceWrapper(o)) {
                return false;
            }
            // Any map step that yields null empties the Optional, so an element with no original
            // element or language counts as not handled.
            return Optional.of(o)
                    .filter(object -> object instanceof PsiElement)
                    .map(object -> (PsiElement) object)
                    .map(PsiElement::getOriginalElement)
                    .map(PsiElement::getLanguage)
                    .map(language -> language instanceof JsonLanguage)
                    .orElse(false);
        }
        return false;
    }

    /**
     * True only for an ElementResourceWrapper or FileResourceWrapper whose containing file is a
     * JsonFile; every other object gives false.
     */
    private boolean isFileResourceWrapper(Object o) {
        if (o instanceof ElementResourceWrapper) {
            PsiFile containingFile = ((ElementResourceWrapper) o).getContainingFile();
            return containingFile instanceof JsonFile;
        } else if (o instanceof FileResourceWrapper) {
            PsiFile containingFile = ((FileResourceWrapper) o).getContainingFile();
            return containingFile instanceof JsonFile;
        }
        return false;
    }
}
