/*
 * Turns a PSI element and its starting color into a color picker listener. invoke returns a new
 * lambda each time. For each color change, that lambda calls ColorPicker.setColorTo inside a write
 * command on the element's project.
 */
package com.huawei.deveco.res.palette;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.psi.PsiElement;
import com.intellij.ui.colorpicker.ColorPipetteButton;
import com.intellij.ui.picker.ColorListener;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

/**
 * color picker listener
 */
public class ColorPickerListener {
    private final PsiElement psiElement;
    private final Color currentColor;

    public ColorPickerListener(PsiElement psiElement, Color currentColor) {
        this.psiElement = psiElement;
        this.currentColor = currentColor;
    }

    @NotNull
    public ColorListener invoke() {
        return (newColor, source) -> {
            // changes coming from the pipette are not written back
            if (source instanceof ColorPipetteButton) {
                return;
            }
            // PSI edits need a write action. Running them as a command also makes each color
            // change a single undoable step.
            WriteCommandAction.runWriteCommandAction(psiElement.getProject(), () -> {
                ColorPicker.setColorTo(psiElement, newColor, currentColor);
            });
        };
    }
}
