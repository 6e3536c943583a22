package com.huawei.deveco.projectmgmt.ohos.signature.model;

/**
 * One signing configuration as the Project Structure page shows it: its name, the bundle it signs,
 * its kind, and its material (key store, profile, certificate and passwords) as JSON.
 */
public class SigningConfigsReq {
    private final String name;
    private final String bundleName;
    private final Object material;
    private final String type;

    public SigningConfigsReq(String name, String bundleName, Object material, String type) {
        this.name = name;
        this.bundleName = bundleName;
        this.material = material;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getBundleName() {
        return bundleName;
    }

    public Object getMaterial() {
        return material;
    }

    public String getType() {
        return type;
    }
}
