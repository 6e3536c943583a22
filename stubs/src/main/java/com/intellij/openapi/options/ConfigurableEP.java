/*
 * Stand-in for the IDE's ConfigurableEP: what plugin.xml says of a settings page (id, display name, class, parent).
 * The start fills it from applicationConfigurable / projectConfigurable entries and creates the page from it.
 */
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.annotations.Attribute;

public class ConfigurableEP<T extends UnnamedConfigurable> {
    public String id;
    public String displayName;
    public String parentId;
    @Attribute("instance")
    public String instanceClass;
    @Attribute("implementation")
    public String implementationClass;
    @Attribute("provider")
    public String providerClass;
    public int groupWeight;

    private Project project;

    public ConfigurableEP() {
    }

    public ConfigurableEP(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Creates the page: a class with a (Project) constructor gets the project; a provider makes it when it can. */
    @SuppressWarnings("unchecked")
    public T createConfigurable() {
        String className = instanceClass != null ? instanceClass : implementationClass;
        try {
            if (className == null && providerClass != null) {
                Class<?> providerType = Class.forName(providerClass, true, ConfigurableEP.class.getClassLoader());
                ConfigurableProvider provider;
                try {
                    // a project's settings provider gets the project
                    provider = (ConfigurableProvider) (project == null ? providerType.getDeclaredConstructor().newInstance()
                        : providerType.getConstructor(Project.class).newInstance(project));
                } catch (NoSuchMethodException e) {
                    provider = (ConfigurableProvider) providerType.getDeclaredConstructor().newInstance();
                }
                return provider.canCreateConfigurable() ? (T) provider.createConfigurable() : null;
            }
            Class<?> type = Class.forName(className, true, ConfigurableEP.class.getClassLoader());
            if (project != null) {
                try {
                    // the host makes pages with constructors of any access
                    java.lang.reflect.Constructor<?> withProject = type.getDeclaredConstructor(Project.class);
                    withProject.setAccessible(true);
                    return (T) withProject.newInstance(project);
                } catch (NoSuchMethodException e) {
                    // a page without a project constructor
                }
            }
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create settings page " + className, e);
        }
    }

    /** The class of that name, from the plug-in's class loader; null when there is none. */
    public Class<?> findClassOrNull(String className) {
        try {
            return Class.forName(className, true, ConfigurableEP.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
