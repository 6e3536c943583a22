// Stand-in for the host's checkout listener (extension point checkoutListener): hears of a folder checked out from
// version control, and may open it as a project.
package com.intellij.openapi.vcs.checkout;

import com.intellij.openapi.project.Project;

import java.nio.file.Path;

public interface CheckoutListener {
    boolean processCheckedOutDirectory(Project project, Path directory);
}
