/*
 * Stand-in for the host's formatting-service look-up: the first registered formatting service that can format the
 * file (ranges of it only where the service formats fragments), else null (the language's formatter is used).
 */
package com.intellij.formatting.service;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FormattingServiceUtil {
    private FormattingServiceUtil() {
    }

    public static @Nullable FormattingService findService(@NotNull PsiFile file, boolean isExplicit,
        boolean isFullRange) {
        for (FormattingService service : com.intellij.idea.HostActions.extensions("com.intellij.formattingService", null,
            FormattingService.class)) {
            if (service.canFormat(file) && (isFullRange
                || service.getFeatures().contains(FormattingService.Feature.FORMAT_FRAGMENTS))) {
                return service;
            }
        }
        return null;
    }
}
