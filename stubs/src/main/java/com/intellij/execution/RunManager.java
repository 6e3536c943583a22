// Stand-in for the host's RunManager: creates run configurations of the registered configuration types and
// keeps the ones added, per project.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one manager per project. On creation it reads the project's stored configurations through
 * storedFiles and storedConfigurations, rebuilds each from its type's factory and its own
 * readExternal, and adds it. addConfiguration fills an empty before-run task list and replaces an
 * entry of the same name and type. The selected entry is a plain field.
 */
public class RunManager {
    /**
     * Managers live in a weak map keyed by project, unlike the host, where getInstance returns the
     * project's RunManager service.
     */
    private static final Map<Project, RunManager> INSTANCES = new WeakHashMap<>();

    private final Project project;
    private final List<RunnerAndConfigurationSettings> settings = new CopyOnWriteArrayList<>();
    private RunnerAndConfigurationSettings selected;

    private RunManager(Project project) {
        this.project = project;
        loadStored();
    }

    /**
     * The configurations the project stores, as the IDE loads them when it opens the project: those of
     * `.idea/runConfigurations/*.xml` and of the RunManager part of `.idea/workspace.xml` (a configuration of a type
     * that is not registered is left out, as the IDE leaves it unknown).
     */
    private void loadStored() {
        if (project.getBasePath() == null) {
            return;
        }
        for (org.jdom.Document file : storedFiles(java.nio.file.Paths.get(project.getBasePath(), ".idea")).values()) {
            for (org.jdom.Element configuration : storedConfigurations(file)) {
                loadStored(configuration);
            }
        }
    }

    /** The files that store a project's configurations, read, by their paths (a file that can't be read is left out). */
    public static Map<java.nio.file.Path, org.jdom.Document> storedFiles(java.nio.file.Path idea) {
        List<java.nio.file.Path> files = new ArrayList<>();
        try (java.util.stream.Stream<java.nio.file.Path> shared = java.nio.file.Files.list(idea.resolve("runConfigurations"))) {
            shared.filter(file -> file.toString().endsWith(".xml")).sorted().forEach(files::add);
        } catch (java.io.IOException e) {
            // no shared configurations
        }
        files.add(idea.resolve("workspace.xml"));
        Map<java.nio.file.Path, org.jdom.Document> read = new java.util.LinkedHashMap<>();
        for (java.nio.file.Path file : files) {
            if (!java.nio.file.Files.isRegularFile(file)) {
                continue;
            }
            try {
                read.put(file, new org.jdom.input.SAXBuilder().build(file.toFile()));
            } catch (java.io.IOException | org.jdom.JDOMException e) {
                System.out.println("run configurations of " + file + ": not read (" + e + ")");
            }
        }
        return read;
    }

    /** The configurations a file stores: those of its RunManager or ProjectRunConfigurationManager component. */
    public static List<org.jdom.Element> storedConfigurations(org.jdom.Document file) {
        org.jdom.Element root = file.getRootElement();
        List<Object> components = new ArrayList<>(root.getChildren("component"));
        components.add(root);
        List<org.jdom.Element> configurations = new ArrayList<>();
        for (Object child : components) {
            org.jdom.Element component = (org.jdom.Element) child;
            if ("RunManager".equals(component.getAttributeValue("name"))
                || "ProjectRunConfigurationManager".equals(component.getAttributeValue("name"))) {
                for (Object configuration : component.getChildren("configuration")) {
                    configurations.add((org.jdom.Element) configuration);
                }
            }
        }
        return configurations;
    }

    private void loadStored(org.jdom.Element element) {
        String name = element.getAttributeValue("name");
        ConfigurationType type = ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
            .filter(candidate -> candidate.getId().equals(element.getAttributeValue("type"))).findFirst().orElse(null);
        // The IDE keeps an entry marked default as its type's template; here that entry is
        // skipped, so new configurations start from the factory's own template.
        if (name == null || type == null || "true".equals(element.getAttributeValue("default"))) {
            return;
        }
        ConfigurationFactory factory = java.util.Arrays.stream(type.getConfigurationFactories())
            .filter(candidate -> candidate.getId().equals(element.getAttributeValue("factoryName"))
                || candidate.getName().equals(element.getAttributeValue("factoryName")))
            .findFirst().orElse(type.getConfigurationFactories()[0]);
        RunnerAndConfigurationSettings stored = createConfiguration(name, factory);
        if (stored.getConfiguration() instanceof com.intellij.execution.configurations.RunConfigurationBase) {
            ((com.intellij.execution.configurations.RunConfigurationBase<?>) stored.getConfiguration()).readExternal(element);
        }
        addConfiguration(stored);
        org.jdom.Element method = element.getChild("method");
        if (method != null) {
            // the steps before the run that the file lists (enabled options named by their providers' ids); none
            // where it lists none
            List<BeforeRunTask<?>> tasks = new ArrayList<>();
            for (BeforeRunTaskProvider<BeforeRunTask<?>> provider : BeforeRunTaskProvider.providers()) {
                for (Object option : method.getChildren("option")) {
                    BeforeRunTask<?> task = provider.getId().toString().equals(((org.jdom.Element) option)
                        .getAttributeValue("name")) && "true".equals(((org.jdom.Element) option).getAttributeValue("enabled"))
                        ? provider.createTask(stored.getConfiguration()) : null;
                    if (task != null) {
                        task.setEnabled(true);
                        tasks.add(task);
                    }
                }
            }
            stored.getConfiguration().setBeforeRunTasks(tasks);
        }
        System.out.println("run configuration " + name + " (" + type.getId() + "): loaded from .idea");
    }

    public static synchronized RunManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, RunManager::new);
    }

    public RunnerAndConfigurationSettings createConfiguration(String name, Class<? extends ConfigurationType> typeClass) {
        ConfigurationType type = ConfigurationType.CONFIGURATION_TYPE_EP.findExtensionOrFail(typeClass);
        return createConfiguration(name, type.getConfigurationFactories()[0]);
    }

    public RunnerAndConfigurationSettings createConfiguration(String name, ConfigurationFactory factory) {
        RunConfiguration template = factory.createTemplateConfiguration(project);
        RunConfiguration configuration = factory.createConfiguration(name, template);
        configuration.setName(name);
        return new RunnerAndConfigurationSettings(configuration);
    }

    public RunnerAndConfigurationSettings createConfiguration(RunConfiguration configuration, ConfigurationFactory factory) {
        return new RunnerAndConfigurationSettings(configuration);
    }

    /**
     * Adds the configuration; one without before-run tasks gets those the registered providers give it enabled, once
     * its factory has set their defaults (it may switch a step off for its type).
     */
    public void addConfiguration(RunnerAndConfigurationSettings setting) {
        RunConfiguration configuration = setting.getConfiguration();
        if (configuration.getBeforeRunTasks().isEmpty()) {
            List<BeforeRunTask<?>> tasks = new ArrayList<>();
            for (BeforeRunTaskProvider<BeforeRunTask<?>> provider : BeforeRunTaskProvider.providers()) {
                BeforeRunTask<?> task = provider.createTask(configuration);
                if (task != null && task.isEnabled() && configuration.getFactory() != null) {
                    configuration.getFactory().configureBeforeRunTaskDefaults(provider.getId(), task);
                }
                if (task != null && task.isEnabled()) {
                    tasks.add(task);
                }
            }
            configuration.setBeforeRunTasks(tasks);
        }
        settings.removeIf(existing -> existing.getName().equals(setting.getName())
                && existing.getType() == setting.getType());
        settings.add(setting);
    }

    public void removeConfiguration(RunnerAndConfigurationSettings setting) {
        settings.remove(setting);
    }

    public List<RunConfiguration> getConfigurationsList(ConfigurationType type) {
        List<RunConfiguration> configurations = new ArrayList<>();
        for (RunnerAndConfigurationSettings setting : settings) {
            if (setting.getType() != null && type != null && type.getId().equals(setting.getType().getId())) {
                configurations.add(setting.getConfiguration());
            }
        }
        return configurations;
    }

    public List<RunnerAndConfigurationSettings> getConfigurationSettingsList(ConfigurationType type) {
        List<RunnerAndConfigurationSettings> found = new ArrayList<>();
        for (RunnerAndConfigurationSettings setting : settings) {
            if (setting.getType() != null && type != null && type.getId().equals(setting.getType().getId())) {
                found.add(setting);
            }
        }
        return found;
    }

    public RunnerAndConfigurationSettings findSettings(RunConfiguration configuration) {
        for (RunnerAndConfigurationSettings setting : settings) {
            if (setting.getConfiguration() == configuration) {
                return setting;
            }
        }
        return null;
    }

    public List<RunnerAndConfigurationSettings> getAllSettings() {
        return new ArrayList<>(settings);
    }

    public RunnerAndConfigurationSettings getSelectedConfiguration() {
        return selected;
    }

    public void setSelectedConfiguration(RunnerAndConfigurationSettings setting) {
        selected = setting;
    }

    /** Adds the configuration as a temporary one and selects it. */
    public void setTemporaryConfiguration(RunnerAndConfigurationSettings setting) {
        setting.setTemporary(true);
        addConfiguration(setting);
        setSelectedConfiguration(setting);
    }
}
