/*
 * Identifies a watched variable by its name and an id, with value-based equality and hashing so
 * that two keys built from the same pair match, for example when used as map keys.
 */
package com.huawei.deveco.xraydebug.ohos.datacenter.model;

import java.util.Locale;
import java.util.Objects;

/**
 * 监视变量属性
 *
 */
public class WatchKey {
    private final String varName;

    private final String varId;

    public WatchKey(String varName, String varId) {
        this.varName = varName;
        this.varId = varId;
    }

    public String getVarName() {
        return varName;
    }

    public String getVarId() {
        return varId;
    }

    @Override
    public int hashCode() {
        // varName is dereferenced directly, so hashing needs a non-null name, while a null varId
        // adds 0; e.g. name "a" with a null id hashes to 31 * 97 = 3007.
        int result = varName.hashCode();
        return 31 * result + (varId == null ? 0 : varId.hashCode());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!(o instanceof WatchKey)) {
            return false;
        }
        // Objects.equals is used for both fields, so equality itself tolerates null names and ids.
        if (!Objects.equals(this.varName, ((WatchKey) o).varName)) {
            return false;
        }
        return Objects.equals(this.varId, ((WatchKey) o).varId);
    }

    @Override
    public String toString() {
        // The %n appends a line separator, so a key prints as "name : id" followed by a newline.
        return String.format(Locale.ENGLISH, "%s : %s%n", varName, varId);
    }
}
