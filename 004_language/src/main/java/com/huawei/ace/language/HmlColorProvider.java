/*
 * Lets the editor show colour swatches for HML colour values and write a picked colour back into
 * the source. getColorFrom recognises hex colour tokens, rgb or rgba calls, and property values
 * that name a colour. setColorTo works the other way. It builds a small HML snippet holding the
 * new colour in hex, parses it in memory, and walks the resulting tree to the colour node. It then
 * puts that node in place of the original element inside an editor command. The walk in
 * getColorNode and its helpers depends on the exact tree the parser builds for that snippet.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.HmlPropertyValue;
import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.language.psi.impl.HmlElementImpl;
import com.huawei.ace.language.psi.impl.HmlFunctionImpl;
import com.huawei.ace.utils.ColorConstants;
import com.huawei.ace.utils.ColorViewUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ElementColorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

import java.awt.Color;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HmlColorProvider Handle color display functions
 */
public class HmlColorProvider implements ElementColorProvider {
    /**
     * The checks run in order. An rgb call whose components cannot be read falls through to the
     * property value check, and any other element gives null. Named colours are looked up after
     * lowercasing with Locale.ROOT, so RED and red find the same entry.
     */
    @Nullable
    @Override
    public Color getColorFrom(@NotNull PsiElement element) {
        if (null == element) {
            return null;
        }
        if (element.getNode().getElementType() == HmlTypes.COLOR_HEX) {
            String value = element.getText();
            return ColorViewUtil.getHexColor(value);
        }
        if (element instanceof HmlFunctionImpl) {
            Color rgbColor = getRgbColor(element);
            if (rgbColor != null) {
                return rgbColor;
            }
        }

        if (element.getNode().getElementType() == HmlTypes.PROPERTY_VALUE) {
            String value = element.getText();
            return (Color) ColorConstants.COLOR_MAP.get(value.toLowerCase(Locale.ROOT));
        }

        return null;
    }

    /**
     * Reads the first three values of the call as red, green and blue, and reads a fourth as alpha
     * only for rgba. rgb(255, 128, 0) gives opaque orange, and rgba(0, 0, 0, 128) gives black at
     * about half opacity. A value outside 0 to 255, or text that is not a plain integer such as
     * 50% or 0.5, throws IllegalArgumentException and yields null. Values past the fourth are
     * ignored, and rgba with three values is read like rgb.
     */
    private Color getRgbColor(PsiElement element) {
        PsiElement key = element.getFirstChild();
        if (null == key) {
            return null;
        }
        if (!key.getText().equals("rgb") && !key.getText().equals("rgba")) {
            return null;
        }
        List<HmlPropertyValue> hmlPropertyValueList = ((HmlFunctionImpl) element).getTermList().getPropertyValueList();

        try {
            if (hmlPropertyValueList.isEmpty() || hmlPropertyValueList.size() < 3) {
                return null;
            }
            int rgbValueIndex = 2;
            int blue = Integer.parseInt(hmlPropertyValueList.get(rgbValueIndex).getText());
            int green = Integer.parseInt(hmlPropertyValueList.get(rgbValueIndex - 1).getText());
            int red = Integer.parseInt(hmlPropertyValueList.get(rgbValueIndex - 2).getText());
            if (key.getText().equals("rgba") && hmlPropertyValueList.size() > 3) {
                int alpha = Integer.parseInt(hmlPropertyValueList.get(rgbValueIndex + 1).getText());

                return new Color(red, green, blue, alpha);
            }
            return new Color(red, green, blue);

        } catch (IllegalArgumentException e) {
            // unparsable or out-of-range component values
            return null;
        }
    }

    /**
     * Writes only red, green and blue, as six uppercase hex digits, and drops alpha. Color(255,
     * 128, 0) becomes #FF8000.
     */
    @Override
    public void setColorTo(@NotNull PsiElement psiElement, @NotNull Color color) {
        if (null == psiElement || null == color) {
            return;
        }
        String hexString = String.format(Locale.ROOT, "#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue()).toUpperCase(Locale.ROOT);
        // Wraps the colour in a complete div with a style attribute so that the parser yields a
        // real colour node to copy into the file.
        String text = "<div style=\"color: " + hexString + "\"></div>";

        // If the snippet's first child is not an HmlElementImpl, or the walk finds no colour node,
        // the runnable returns and the file is left unchanged.
        Runnable runnable = () -> {
            PsiElement newElement = createTreeFromTextImpl(psiElement.getProject(), text);
            if (!(newElement instanceof HmlElementImpl)) {
                return;
            }
            ASTNode newColor = getColorNode(newElement);
            if (newColor != null) {
                psiElement.replace(newColor.getPsi());
            }
        };
        // Running the replacement through CommandProcessor, tied to the file's document, makes it
        // a named command the user can undo as one step.
        Document doc = PsiDocumentManager.getInstance(psiElement.getProject()).getDocument(psiElement.getContainingFile());
        CommandProcessor.getInstance().executeCommand(psiElement.getProject(), runnable,
                IdeBundle.message("change.color.command.text"), null, doc);
    }

    /**
     * Walks the tree as follows: the element, its first child's ATTRIBUTE child, that attribute's
     * first child's last child (the quoted string), CSS_PROPERTY, PROPERTY_VALUE_LIST, and finally
     * that list's first child's last child. Each helper returns null when its step is missing, and
     * the walk stops at the first null.
     */
    private ASTNode getColorNode(PsiElement element) {
        ASTNode elementNode = element.getNode();
        ASTNode attributeNode = getAttributeNode(elementNode);
        if (attributeNode == null) {
            return null;
        }
        ASTNode stringNode = getStringNode(attributeNode);
        if (stringNode == null) {
            return null;
        }
        ASTNode valueListNode = getValueListNode(stringNode);
        if (valueListNode == null) {
            return null;
        }
        return valueListNode.getFirstChildNode() != null ? valueListNode.getFirstChildNode().getLastChildNode() : null;
    }

    private ASTNode getAttributeNode(ASTNode elementNode) {
        return elementNode.getFirstChildNode() != null
                ? elementNode.getFirstChildNode().findChildByType(HmlTypes.ATTRIBUTE) : null;
    }

    private ASTNode getStringNode(ASTNode attributeNode) {
        return attributeNode.getFirstChildNode() != null ? attributeNode.getFirstChildNode().getLastChildNode() : null;
    }

    private ASTNode getValueListNode(ASTNode stringNode) {
        return stringNode.findChildByType(HmlTypes.CSS_PROPERTY) != null
                ? stringNode.findChildByType(HmlTypes.CSS_PROPERTY).findChildByType(HmlTypes.PROPERTY_VALUE_LIST) : null;
    }

    /**
     * Parses text as an in-memory HML file named dummy.hml and returns its first top-level
     * element, or null if the file has no children.
     */
    @Nullable
    private static PsiElement createTreeFromTextImpl(Project project, @NonNls String text) {
        PsiFile dummyFile = PsiFileFactory.getInstance(project).createFileFromText("dummy.hml", HmlLanguage.INSTANCE, text);
        return dummyFile.getFirstChild();
    }
}
