// Stand-in for the host's ConversionContext: the project whose settings a conversion changes.
package com.intellij.conversion;

import java.nio.file.Path;

public interface ConversionContext {
    Path getProjectBaseDir();
}
