/*
 * Gives a property value a reference to a path on the local disk, so that navigating from it opens
 * the path with the desktop's default handler instead of jumping to code. Each call to resolve
 * builds a new synthetic element. That element reads the path and host element from the enclosing
 * reference and shows the path as its name and text. The documentation provider checks this
 * element type before it offers its hint.
 */
package com.huawei.deveco.res.properties;

import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.SyntheticElement;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.util.IncorrectOperationException;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class LocalPathReference extends PsiReferenceBase<PsiElement> {
    private static final Logger LOG = LogLabelUtil.getLogger(LocalPathReference.class);

    @NotNull private final String myPath;

    public LocalPathReference(@NotNull PsiElement element, @NotNull String path) {
        // The true flag makes the reference soft, so the platform does not flag it as an error.
        super(element, true);
        myPath = path;
    }

    @Override
    public PsiElement resolve() {
        return new MyFakePsiElement();
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        return element;
    }

    public String getUrl() {
        return myPath;
    }

    class MyFakePsiElement extends FakePsiElement implements SyntheticElement {
        private static final long serialVersionUID = -658443851152664620L;

        @Override
        public PsiElement getParent() {
            return myElement;
        }

        @Override
        public void navigate(boolean isRequestFocus) {
            try {
                // Opens the path with the system's associated application. A missing path, a
                // platform without desktop support, or a denied permission is only logged, and
                // navigation then does nothing.
                Desktop.getDesktop().open(new File(myPath));
            } catch (IOException | IllegalArgumentException | UnsupportedOperationException | SecurityException exc) {
                LOG.info("Error path, we will omit it.");
            }
        }

        public boolean isValidPath() {
            final File file = new File(myPath);
            return file.exists();
        }

        @Override
        public String getPresentableText() {
            return getUrl();
        }

        @Override
        public String getName() {
            return getUrl();
        }

        @Override
        public TextRange getTextRange() {
            // Converts the range inside the host element to file offsets. For example, range 0..12
            // in an element starting at offset 40 becomes 40..52. If the host has no range, the
            // relative range is returned as is.
            final TextRange rangeInElement = getRangeInElement();
            final TextRange textRange = myElement.getTextRange();
            if (textRange != null) {
                return rangeInElement.shiftRight(textRange.getStartOffset());
            }
            return rangeInElement;
        }
    }
}
