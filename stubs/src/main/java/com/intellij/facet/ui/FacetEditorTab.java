// Stand-in for the host's tab of a facet's settings page.
package com.intellij.facet.ui;

import com.intellij.openapi.options.UnnamedConfigurable;

public abstract class FacetEditorTab implements UnnamedConfigurable {
}
