/*
 * Holds a licence as a mutable bean with an id and its text. Two licences are equal only when both
 * the id and the content match and the other object is also a LicenseImpl.
 */
package com.huawei.deveco.sdkmanager.core.license;

import com.huawei.deveco.sdkmanager.core.domain.License;

import java.util.Objects;

/**
 * Licence read from the repository.
 */
public class LicenseImpl implements License {
    private String id;
    private String content;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A License of another class is never equal to this one, even with the same id and
        // content.
        if (!(obj instanceof LicenseImpl)) {
            return false;
        }
        LicenseImpl other = (LicenseImpl) obj;
        return Objects.equals(id, other.id) && Objects.equals(content, other.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, content);
    }
}
