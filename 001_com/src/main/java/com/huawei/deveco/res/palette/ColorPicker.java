/*
 * Opens a color picker popup at the mouse pointer for a color element in a JSON or XML file. Each
 * color the picker reports goes through ColorPickerListener into setColorTo. setColorTo writes the
 * color back into the element's text as an upper-case #AARRGGBB literal. A shared Ref lets the
 * Escape and Enter key actions reach the popup, which exists only after the builder is built.
 */
package com.huawei.deveco.res.palette;

import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.ui.BalloonImpl;
import com.intellij.ui.ColorUtil;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.colorpicker.ColorPickerBuilder;
import com.intellij.ui.colorpicker.LightCalloutPopup;

import java.awt.Color;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

/**
 * color picker
 */
public class ColorPicker {
    /**
     * show color pick
     *
     * @param psiElement psiElement
     * @param currentColor current color
     */
    public static void showColorPickerPopup(PsiElement psiElement, Color currentColor) {
        // The key actions are created before build returns the popup, so they read it through this
        // Ref. A key press before ref.set does nothing.
        Ref<LightCalloutPopup> ref = Ref.create();
        ColorPickerBuilder colorPickerBuilder = new ColorPickerBuilder(true, true)
            .setOriginalColor(currentColor)
            .addCustomComponent(new ColorPickerTitleProvider())
            .addCustomComponent(new SaturationBrightnessComponentProvider())
            .addColorAdjustPanel(new DisabledColorPipetteProvider())
            .addCustomComponent(new ColorValuePanelProvider(true, true))
            .withFocus()
            .focusWhenDisplay(true)
            .setFocusCycleRoot(true)
            .addColorListener(new ColorPickerListener(psiElement, currentColor).invoke())
            .addKeyAction(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        LightCalloutPopup popup = ref.get();
                        if (popup != null) {
                            popup.cancel();
                        }
                    }
                })
            .addKeyAction(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        LightCalloutPopup popup = ref.get();
                        if (popup != null) {
                            popup.close();
                        }
                    }
                });
        final LightCalloutPopup popup = colorPickerBuilder.build();
        ref.set(popup);
        final PointerInfo pointerInfo = MouseInfo.getPointerInfo();
        // getPointerInfo can return null. In that case the popup is built but never shown, and its
        // pointer is not recolored.
        if (pointerInfo == null) {
            return;
        }
        final Point location = pointerInfo.getLocation();
        popup.show(location);
        // Runs after show and recolors the balloon pointer of the displayed popup.
        updatePointer(ref);
    }

    private static void updatePointer(Ref<LightCalloutPopup> ref) {
        LightCalloutPopup popup = ref.get();
        Balloon balloon = popup.getBalloon();
        if (balloon instanceof BalloonImpl) {
            RelativePoint showingPoint = ((BalloonImpl) balloon).getShowingPoint();
            // Whatever pointer color the popup picks is made fully opaque. A null color is passed
            // on unchanged.
            Color pointerColor = popup.getPointerColor(showingPoint, ((BalloonImpl) balloon).getComponent());
            if (pointerColor != null) {
                pointerColor = ColorUtil.withAlpha(pointerColor, 1.0);
            }
            ((BalloonImpl) balloon).setPointerColor(pointerColor);
        }
    }

    /**
     * replace the color value of the element with the new color
     *
     * @param element psiElement
     * @param newColor color value
     * @param oldColor color value
     */
    public static void setColorTo(@NotNull PsiElement element, @NotNull Color newColor, Color oldColor) {
        // Compares with the text currently in the file, not the color the picker opened with, so
        // picking the original color again after another one writes it back.
        String hex = getHex(newColor);
        // In JSON, the first child is the quoted string token, so the hex is wrapped in quotes.
        // The two file checks are independent of each other.
        if (element.getContainingFile() instanceof JsonFile) {
            setJsonXmlColor(element.getFirstChild(), "\"" + hex + "\"");
        }
        if (element.getContainingFile() instanceof XmlFile) {
            // In XML, the child at index 1 holds the value and is written without quotes. The
            // element must have at least two children.
            setJsonXmlColor(element.getChildren()[1], hex);
        }
    }

    private static void setJsonXmlColor(final PsiElement element, final String newColorStr) {
        // Only leaf tokens are rewritten. If the text is already equal, no edit is made.
        if (element instanceof LeafPsiElement && !Objects.equals(newColorStr, element.getText())) {
            ((LeafPsiElement) element).replaceWithText(newColorStr);
        }
    }

    @NotNull
    private static String getHex(@NotNull Color color) {
        // Alpha comes first. For example, red 255, green 0, blue 128 with alpha 255 gives
        // "#FFFF0080".
        return String.format(Locale.ROOT, "#%02x%02x%02x%02x", color.getAlpha(), color.getRed(),
            color.getGreen(), color.getBlue()).toUpperCase(Locale.ROOT);
    }
}
