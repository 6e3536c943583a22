/*
 * Stand-in for the IDE's custom section of the Code Completion settings page: a settings section a plug-in adds
 * there (registered as codeCompletionConfigurable; the start shows it as a page of its own).
 */
package com.intellij.application.options;

import com.intellij.openapi.options.UnnamedConfigurable;

public interface CodeCompletionOptionsCustomSection extends UnnamedConfigurable {
}
