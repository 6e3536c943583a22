// Stand-in for the host's VCS data keys: the key of the file path a VCS action acts on.
package com.intellij.openapi.vcs;

import com.intellij.openapi.actionSystem.DataKey;

public interface VcsDataKeys {
    DataKey<Object> FILE_PATH = DataKey.create("FILE_PATH");
}
