/*
 * Maps an IDE highlight back to a PSI element of myFile and turns that element into a JSON path
 * string with MyJsonPsiUtil.calcJsonPath. getJsonPath holds a read action throughout. It asks
 * getPsiElement for the highlight's element, which is read reflectively or found at the start
 * offset. If that element is detached from any file, findSameElementInPsiFile looks for a match by
 * text in myFile. Subclasses share myFile and supply isAcceptable and convertToValidation.
 */
package com.huawei.deveco.res.preview.validate;

import com.huawei.deveco.res.preview.utils.MyJsonPsiUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;

import java.lang.reflect.Field;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract Validation Converter
 */
public abstract class AbstractValidationConverter implements ValidationConverter {
    private static final Logger LOGGER = LogLabelUtil.getLogger(AbstractValidationConverter.class);

    /**
     * Serves as the fallback source of elements, the tree searched for matches, and the project
     * whose disposal ends path calculation.
     */
    protected final PsiFile myFile;

    AbstractValidationConverter(PsiFile myFile) {
        this.myFile = myFile;
    }

    /**
     * check if psi element from real psi file
     *
     * @param element psi element
     * @return true: real / false: fake
     */
    public static boolean fromRealPsiFile(@NotNull PsiElement element) {
        // The walk starts at the parent, so an element that is itself a PsiFile only counts if one
        // of its ancestors is also a PsiFile; reaching a null parent yields false.
        PsiElement newElement = element;
        while (newElement != null) {
            newElement = newElement.getParent();
            if (newElement instanceof PsiFile) {
                return true;
            }
        }
        return false;
    }

    /**
     * Search for json path based on highlight info
     *
     * @param highlightInfo highlight info
     * @return json path
     */
    public String getJsonPath(HighlightInfo highlightInfo) {
        // PSI reads need the read lock; an empty string means no element was found, reflection
        // failed or the project is disposed.
        return ReadAction.compute(() -> {
            PsiElement element = null;
            // Stays null if the file search finds nothing, in which case the raw element is used
            // for the path.
            PsiElement[] temp = new PsiElement[]{null};
            try {
                element = getPsiElement(highlightInfo);
                if (element == null || myFile.getProject().isDisposed()) {
                    return "";
                }
                if (AbstractValidationConverter.fromRealPsiFile(element)) {
                    temp[0] = element;
                } else {
                    temp[0] = findSameElementInPsiFile(element);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // On reflection failure element is still null, so the method falls through to
                // returning an empty string.
                LOGGER.info("Error element.");
            }
            if (element != null && !myFile.getProject().isDisposed()) {
                return MyJsonPsiUtil.calcJsonPath(temp[0] == null ? element : temp[0]);
            }
            return "";
        });
    }

    private PsiElement findSameElementInPsiFile(PsiElement element) {
        final PsiElement[] res = new PsiElement[1];
        myFile.accept(new PsiRecursiveElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement temp) {
                // A match needs equal text on both the element and its parent; a matched element's
                // children are not visited, but traversal continues, so the last match in document
                // order is returned.
                if (temp.getParent() != null && element.getParent() != null
                    && temp.getParent().getText().equals(element.getParent().getText()) && temp.getText()
                    .equals(element.getText())) {
                    res[0] = temp;
                } else {
                    super.visitElement(temp);
                }
            }
        });
        return res[0];
    }

    /**
     * get psi element according to highlight info
     *
     * @param highlightInfo highlight info
     * @return psi element
     */
    @Nullable
    private PsiElement getPsiElement(HighlightInfo highlightInfo) throws NoSuchFieldException, IllegalAccessException {
        Class<?> clazz = highlightInfo.getClass();
        // getDeclaredField searches only the runtime class itself, not its superclasses, so a
        // subclass instance throws NoSuchFieldException, which getJsonPath catches.
        Field field = clazz.getDeclaredField("psiElement");
        field.setAccessible(true);
        Object highlightObj = field.get(highlightInfo);
        if (highlightObj == null) {
            // Falls back to the leaf element at the highlight start in myFile, which may itself be
            // null.
            highlightObj = myFile.findElementAt(highlightInfo.getStartOffset());
        }
        if (highlightObj instanceof PsiElement) {
            return (PsiElement) highlightObj;
        } else {
            // Any non-PSI field value is treated as no element.
            return null;
        }
    }
}
