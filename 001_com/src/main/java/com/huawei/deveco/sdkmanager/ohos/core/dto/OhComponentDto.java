/*
 * Represents one OH SDK component as JSON-mapped data. It holds its local directory, meta version
 * info, archive and provider ID. It reports no dependencies.
 */
package com.huawei.deveco.sdkmanager.ohos.core.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.deveco.sdkmanager.core.domain.AbstractComponent;
import com.huawei.deveco.sdkmanager.core.domain.Archive;
import com.huawei.deveco.sdkmanager.core.domain.Dependency;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;

public class OhComponentDto extends AbstractComponent {
    /**
     * Left out of JSON output, so the directory must be set in code through setLocation.
     */
    @JSONField(serialize = false)
    private Path location;
    private OhMetaDto meta;
    private Archive archive;
    private String providerId;

    /**
     * set provider id
     *
     * @param providerId providerId
     */
    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    @Override
    public Path getLocation() {
        return location;
    }

    public void setLocation(Path location) {
        this.location = location;
    }

    @Override
    public Archive getArchive() {
        return archive;
    }

    /**
     * Accepts only OhArchiveDto, though the getter exposes the wider Archive type.
     */
    public void setArchive(OhArchiveDto archive) {
        this.archive = archive;
    }

    /**
     * A new empty list is returned on every call, whatever the component holds.
     */
    @Override
    public Collection<? extends Dependency> getDependencies() {
        return Collections.emptyList();
    }

    /**
     * Narrows the return type to OhMetaDto, so callers get the concrete meta without a cast.
     */
    @Override
    public OhMetaDto getMeta() {
        return meta;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    public void setMeta(OhMetaDto meta) {
        this.meta = meta;
    }
}
