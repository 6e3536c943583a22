// Stand-in for the host's ModuleRunProfile: a run profile that names the modules it runs (none by default), so a
// build before the run can make them.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;

public interface ModuleRunProfile extends RunProfile {
    default Module[] getModules() {
        return Module.EMPTY_ARRAY;
    }
}
