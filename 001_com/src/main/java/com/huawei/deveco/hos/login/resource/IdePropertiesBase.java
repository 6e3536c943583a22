package com.huawei.deveco.hos.login.resource;

/**
 * ide.properties 文件配置
 */
public class IdePropertiesBase {
    private final ResourceBundleUtils bundle;

    public IdePropertiesBase(String path) {
        bundle = new ResourceBundleUtils(path);
    }

    /**
     * 根据属性值以字符串的形式返回给定的键。 如果属性名称没有定义，则一个带有消息的 {@link java.util.MissingResourceException} 被抛出。
     *
     * @param key 属性的键
     * @return 给定键的 String 值
     */
    public String getString(String key) {
        // Throws MissingResourceException for an unknown key; check containsKey first when the key
        // may be absent.
        return bundle.getBundle().getString(key);
    }

    /**
     * 当此资源包中存在特定的键时返回true。
     *
     * @param key 检查键
     * @return 如果有key-value对，返回true
     */
    public boolean containsKey(String key) {
        // The bundle may be reloaded here if its soft reference was cleared.
        return bundle.getBundle().containsKey(key);
    }
}
