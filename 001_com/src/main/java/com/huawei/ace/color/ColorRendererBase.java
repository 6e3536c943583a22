/*
 * Shows a colour literal in the editor gutter as a small swatch and lets the user change it
 * through a colour picker popup. A click opens the picker at the mouse pointer. Each colour the
 * picker reports is turned into text, and a subclass builds a replacement PSI element from it,
 * which is swapped in under a write action. The replacement becomes the renderer's element, so the
 * next pick edits the new element. The renderer only writes when a subclass overrides
 * createColorElement.
 */
package com.huawei.ace.color;

import com.huawei.ace.utils.ColorViewUtil;
import com.huawei.deveco.res.palette.ColorPickerTitleProvider;
import com.huawei.deveco.res.palette.ColorValuePanelProvider;
import com.huawei.deveco.res.palette.DisabledColorPipetteProvider;
import com.huawei.deveco.res.palette.SaturationBrightnessComponentProvider;
import com.intellij.ide.IdeBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.ui.BalloonImpl;
import com.intellij.ui.ColorUtil;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.colorpicker.ColorPickerBuilder;
import com.intellij.ui.colorpicker.ColorPipetteButton;
import com.intellij.ui.colorpicker.LightCalloutPopup;
import com.intellij.ui.picker.ColorListener;
import com.intellij.util.Alarm;
import com.intellij.util.ui.ColorIcon;
import com.intellij.util.ui.EmptyIcon;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class ColorRendererBase extends GutterIconRenderer {
    /**
     * Colour given by the annotator. It takes precedence over parsing the element text and is part
     * of equals and hashCode; it may be null.
     */
    private final Color color;
    /**
     * Reassigned after each successful replacement in setColorToAttribute, so it always points at
     * the element now in the tree.
     */
    protected PsiElement element;
    /**
     * Project and file are taken from the element given to the constructor and are kept after that
     * element is replaced.
     */
    private final Project project;
    private final PsiFile psiFile;

    public ColorRendererBase(@NotNull PsiElement element, Color color) {
        this.element = element;
        this.color = color;
        this.project = this.element.getProject();
        this.psiFile = this.element.getContainingFile();
    }

    /**
     * Returns the constructor colour if there is one, else parses the element's current text; null
     * when neither gives a colour.
     */
    @Nullable
    private Color getCurrentColor() {
        if (this.color != null) {
            return this.color;
        }
        return getElementColor();
    }

    protected Color getElementColor() {
        return ColorViewUtil.transToColor(this.element.getText(), this.element);
    }

    /**
     * The base version builds nothing, so setColorToAttribute leaves the document unchanged.
     * Subclasses parse the colour string into an element that can stand in for the original.
     */
    @Nullable
    protected PsiElement createColorElement(@NotNull PsiElement element, @NotNull String color) {
        return null;
    }

    /**
     * When no colour can be found, an empty icon of the same size is returned in place of a
     * swatch.
     */
    @NotNull
    public Icon getIcon() {
        Color iconColor = getCurrentColor();
        return iconColor == null ? EmptyIcon.create(ColorViewUtil.ACE_COLOR_ICON_SIZE.intValue())
            : new MyColorIcon(ColorViewUtil.ACE_COLOR_ICON_SIZE.intValue(), iconColor);
    }

    /**
     * The picker opens only when the event carries an editor. It is placed at the mouse pointer,
     * not at the editor caret.
     */
    public AnAction getClickAction() {
        return new AnAction() {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                Editor editor = anActionEvent.getData(CommonDataKeys.EDITOR);
                if (editor != null) {
                    ColorRendererBase.this.openNewColorPicker(ColorRendererBase.this.getCurrentColor());
                }
            }
        };
    }

    /**
     * Two renderers are equal when they have the same element and an equal colour, where a null
     * colour matches only null; hashCode combines the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof ColorRendererBase)) {
            return false;
        }
        ColorRendererBase that = (ColorRendererBase)o;
        if (!Objects.equals(this.color, that.color)) {
            return false;
        }
        return this.element.equals(that.element);
    }

    @Override
    public int hashCode() {
        // For example, an element hash of 2 and a colour hash of 5 give 2 * 31 + 5 = 67; a null
        // colour adds 0.
        return this.element.hashCode() * 31 + Objects.hashCode(this.color);
    }

    /**
     * Returns without showing anything when the pointer location can't be read, since the popup is
     * placed at the pointer.
     */
    private void openNewColorPicker(@Nullable Color currentColor) {
        PointerInfo info = MouseInfo.getPointerInfo();
        if (info == null) {
            return;
        }
        // Each pick is compared with the last colour picked, starting from the colour the picker
        // opened with.
        Ref<Color> lastColor = Ref.create(currentColor);
        // The listener runs once per reported colour, so several picks in one session each edit
        // the element in turn.
        showColorPickerPopup(currentColor, (color, source) -> {
            setColorToAttribute(lastColor.get(), color);
            lastColor.set(color);
        });
    }

    /**
     * Rewrites the element with newColor. currentColor is only used to skip writes that would
     * change nothing.
     */
    private void setColorToAttribute(Color currentColor, Color newColor) {
        // A null colour, or one equal to currentColor, writes nothing.
        if (newColor == null || newColor.equals(currentColor)) {
            return;
        }
        Document document = PsiDocumentManager.getInstance(this.project).getDocument(this.psiFile);
        if (document == null) {
            return;
        }
        // The text form follows the existing literal: when the element text contains "rgb", the
        // flag asks for the rgb form.
        String hex = ColorViewUtil.transColorToString(newColor, this.element.getText().contains("rgb"));
        // Formatting is turned off during the swap so the replacement text is inserted as built
        // and not reformatted.
        WriteAction.run(() -> CodeStyleManager.getInstance(this.project).performActionWithFormatterDisabled(new Runnable() {
            @Override
            public void run() {
                PsiElement newElement = ColorRendererBase.this.createColorElement(ColorRendererBase.this.element, hex);
                if (newElement != null) {
                    // replace returns the element actually inserted. Keeping it means later picks
                    // replace the live element rather than the detached one.
                    ColorRendererBase.this.element = ColorRendererBase.this.element.replace(newElement);
                }
            }
        }));
    }

    public void showColorPickerPopup(Color currentColor, ColorListener listener) {
        Ref<LightCalloutPopup> ref = Ref.create();
        // Builds the picker with custom title, saturation/brightness, pipette and value panels. It
        // routes colour changes through the listener below and binds Escape to cancel and Enter to
        // close.
        LightCalloutPopup popup =
            new ColorPickerBuilder(true, true)
                .setOriginalColor(currentColor)
                .addCustomComponent(new ColorPickerTitleProvider())
                .addCustomComponent(new SaturationBrightnessComponentProvider())
                .addColorAdjustPanel(new DisabledColorPipetteProvider())
                .addCustomComponent(new ColorValuePanelProvider(true, true))
                .withFocus()
                .focusWhenDisplay(true)
                .setFocusCycleRoot(true)
                .addColorListener(new ColorListener() {
                    // Passed as the command group id with every change from this popup, so all of
                    // them share one group.
                    final Object groupId = new Object();
                    // Delays applying colours while the pipette is still sampling.
                    final Alarm alarm = new Alarm();

                    @Override
                    public void colorChanged(Color color, Object source) {
                        Runnable apply = () -> colorChange(color, source);
                        // Drops any pending delayed colour first, so only the latest one is
                        // applied.
                        this.alarm.cancelAllRequests();
                        Runnable request = () -> ApplicationManager.getApplication().runWriteAction(apply);
                        // While the pipette is still picking, apply the change with a short delay
                        if (source instanceof ColorPipetteButton
                                && ((ColorPipetteButton)source).getCurrentState() == ColorPipetteButton.PipetteState.UPDATING) {
                            // Waits 150 ms; a newer colour arriving before then cancels this
                            // request through cancelAllRequests.
                            this.alarm.addRequest(request, 150);
                        } else {
                            request.run();
                        }
                    }

                    // Runs the caller's listener inside a named command, so each change is
                    // recorded as an "apply color" command.
                    private void colorChange(Color color, Object source) {
                        CommandProcessor.getInstance().executeCommand(ColorRendererBase.this.project,
                            () -> listener.colorChanged(color, source), IdeBundle.message("command.name.apply.color", new Object[0]),
                            this.groupId);
                    }
                })
                .addKeyAction(KeyStroke.getKeyStroke(27, 0), cancelPopup(ref))
                .addKeyAction(KeyStroke.getKeyStroke(10, 0), applyColor(ref))
                .build();

        // Set before showing so the Escape and Enter actions, which read the ref, find the popup.
        ref.set(popup);
        PointerInfo pointerInfo = MouseInfo.getPointerInfo();
        // Without a pointer location the popup is built but never shown.
        if (pointerInfo == null) {
            return;
        }
        popup.show(pointerInfo.getLocation());
        updatePointer(ref);
    }

    /**
     * Bound to Enter; the action closes the popup rather than cancelling it.
     */
    @NotNull
    private AbstractAction applyColor(Ref<LightCalloutPopup> ref) {
        return new DefaultAbstractAction(ref);
    }

    /**
     * Bound to Escape; the action cancels the popup.
     */
    @NotNull
    private AbstractAction cancelPopup(Ref<LightCalloutPopup> ref) {
        return new MyAbstractAction(ref);
    }

    /**
     * Colours the balloon's pointer to match the popup at the point where it is shown; balloons of
     * other types are left as they are.
     */
    private static void updatePointer(Ref<LightCalloutPopup> ref) {
        LightCalloutPopup popup = ref.get();
        Balloon balloon = popup.getBalloon();
        if (balloon instanceof BalloonImpl) {
            BalloonImpl balloonImpl = (BalloonImpl)balloon;
            RelativePoint showingPoint = balloonImpl.getShowingPoint();
            Color pointerColor = popup.getPointerColor(showingPoint, balloonImpl.getComponent());
            if (pointerColor != null) {
                // Forces full opacity so the pointer is drawn solid even if the sampled colour is
                // translucent.
                pointerColor = ColorUtil.withAlpha(pointerColor, 1.0D);
            }
            balloonImpl.setPointerColor(pointerColor);
        }
    }

    private static class MyAbstractAction extends AbstractAction {
        private final Ref<LightCalloutPopup> ref;

        MyAbstractAction(Ref<LightCalloutPopup> ref) {
            this.ref = ref;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            LightCalloutPopup popup = this.ref.get();
            if (popup != null) {
                popup.cancel();
            }
        }
    }

    private static class DefaultAbstractAction extends AbstractAction {
        private final Ref<LightCalloutPopup> ref;

        DefaultAbstractAction(Ref<LightCalloutPopup> ref) {
            this.ref = ref;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            LightCalloutPopup popup = this.ref.get();
            if (popup != null) {
                popup.close();
            }
        }
    }

    /**
     * Paints a filled square of ACE_COLOR_ICON_SIZE centred in the icon's bounds, outlined in
     * white under Darcula and black otherwise.
     */
    private static class MyColorIcon extends ColorIcon {
        public MyColorIcon(ColorIcon source) {
            super(source);
        }

        public MyColorIcon(int size, @NotNull Color jbColor) {
            super(size, jbColor, true);
        }

        @Override
        public void paintIcon(Component component, Graphics g, int x, int y) {
            int width = super.getIconWidth();
            int height = super.getIconHeight();
            g.setColor(super.getIconColor());
            int size = ColorViewUtil.ACE_COLOR_ICON_SIZE.intValue();
            // Centres the square; for example, a width of 14 and a size of 10 shift x by 2.
            x += (width - size) / 2;
            y += (height - size) / 2;
            g.fillRect(x, y, size, size);
            if (UIUtil.isUnderDarcula()) {
                g.setColor(new JBColor(Gray.get(255), Gray.get(255)));
            } else {
                g.setColor(new JBColor(Gray.get(0), Gray.get(0)));
            }
            // drawRect covers size + 1 pixels, so the outline sits on and just past the filled
            // square's edges.
            g.drawRect(x, y, size, size);
        }

        @Override
        @NotNull
        public ColorIcon copy() {
            // Copies keep this subclass so the custom painting survives icon copying.
            return new MyColorIcon(this);
        }
    }
}
