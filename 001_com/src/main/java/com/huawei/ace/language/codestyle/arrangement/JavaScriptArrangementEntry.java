/*
 * Marker type for language-aware arrangement entries of this plugin.
 */
package com.huawei.ace.language.codestyle.arrangement;

import com.intellij.psi.codeStyle.arrangement.LanguageAwareArrangementEntry;

public interface JavaScriptArrangementEntry extends LanguageAwareArrangementEntry {
}
