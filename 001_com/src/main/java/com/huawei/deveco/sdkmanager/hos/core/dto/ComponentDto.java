/*
 * Describes a HarmonyOS component, filled in by fastjson from the remote list or the local package
 * file. Its provider id also feeds the equality and hash that AbstractComponent defines.
 */
package com.huawei.deveco.sdkmanager.hos.core.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.deveco.sdkmanager.core.domain.AbstractComponent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A HarmonyOS component, as the remote list and the local package file describe it.
 */
public class ComponentDto extends AbstractComponent {
    /**
     * Kept out of fastjson output, so the local path where the component sits is not written into
     * the JSON.
     */
    @JSONField(serialize = false)
    private Path location;
    private MetaDto meta;
    private ArchiveDto archive;
    /**
     * Starts as an empty list, so a component that was never given dependencies reports none
     * rather than null.
     */
    private List<DependencyDto> dependencies = new ArrayList<>();
    /**
     * Part of component identity: the same path and version from two providers are different
     * components.
     */
    private String providerId;

    @Override
    public Path getLocation() {
        return location;
    }

    public void setLocation(Path location) {
        this.location = location;
    }

    @Override
    public MetaDto getMeta() {
        return meta;
    }

    public void setMeta(MetaDto meta) {
        this.meta = meta;
    }

    @Override
    public ArchiveDto getArchive() {
        return archive;
    }

    public void setArchive(ArchiveDto archive) {
        this.archive = archive;
    }

    @Override
    public List<DependencyDto> getDependencies() {
        return dependencies;
    }

    public void setDependencies(List<DependencyDto> dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }
}
