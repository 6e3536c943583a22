/*
 * Part of the stand-in for the IDE's start: the host's store of the states of PersistentStateComponents, as the IDE's
 * component store keeps them. A service the host creates that is one (its class annotated @State) loads its state from
 * the file its @State's first @Storage names, application storages under idea.config.path/options/, a project's under
 * its .idea/ ($WORKSPACE_FILE$ is workspace.xml there), each in a <component name="..."> element; where the file holds
 * none it hears noStateLoaded. On save-all, on a project's close and at the application's exit the states that changed
 * since they were loaded or last saved are written back there (a state all at its defaults drops its element; the
 * file's other components are kept). The served core's serialisers do the (de)serialising.
 */
package com.intellij.idea;

import com.intellij.configurationStore.ComponentSerializationUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Key;
import com.intellij.util.xmlb.SkipDefaultValuesSerializationFilters;
import com.intellij.util.xmlb.XmlSerializer;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class StateStore {
    private static final Key<StateStore> KEY = Key.create("host.state.store");

    private final Path folder;

    private final String rootTag;

    /** The components loaded, with their state as it was loaded or last saved (null: none). */
    private final Map<PersistentStateComponent<?>, String> states = new IdentityHashMap<>();

    private StateStore(ComponentManager manager) {
        folder = manager instanceof Project ? Paths.get(((Project) manager).getBasePath(), ".idea")
            : Paths.get(PathManager.getConfigPath(), "options");
        rootTag = manager instanceof Project ? "project" : "application";
    }

    /** A service the host made (or hands out again): its stored state is loaded the first time. */
    static void created(ComponentManager manager, Object service) {
        if (service instanceof PersistentStateComponent && service.getClass().isAnnotationPresent(State.class)) {
            StateStore store;
            synchronized (StateStore.class) {
                store = manager.getUserData(KEY);
                if (store == null) {
                    store = new StateStore(manager);
                    manager.putUserData(KEY, store);
                }
            }
            store.load((PersistentStateComponent<?>) service);
        }
    }

    /** Writes the changed states of the application's or a project's services to their files. */
    public static void save(ComponentManager manager) {
        StateStore store = manager.getUserData(KEY);
        if (store != null) {
            store.save();
        }
    }

    /** Save-all: the open projects' states and the application's. */
    public static void saveAll() {
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            save(project);
        }
        save(ApplicationManager.getApplication());
    }

    private synchronized void load(PersistentStateComponent<?> component) {
        if (states.containsKey(component)) {
            return;
        }
        states.put(component, null);
        State state = component.getClass().getAnnotation(State.class);
        Path file = file(state);
        try {
            Element stored = component(read(file), state.name());
            if (stored == null) {
                component.noStateLoaded();
            } else {
                ComponentSerializationUtil.loadComponentState(component, stored);
                Main.out.println("state " + state.name() + ": loaded from " + file);
            }
            states.put(component, text(serialize(component, state)));
        } catch (RuntimeException | LinkageError e) {
            // the IDE logs a state it cannot load, and the component keeps its defaults
            Main.out.println("state " + state.name() + ": not loaded from " + file + " (" + e + ")");
        }
    }

    private synchronized void save() {
        Map<Path, Element> changed = new LinkedHashMap<>();
        for (Map.Entry<PersistentStateComponent<?>, String> entry : states.entrySet()) {
            State state = entry.getKey().getClass().getAnnotation(State.class);
            try {
                Element element = entry.getKey().getState() == null ? null : serialize(entry.getKey(), state);
                if (entry.getKey().getState() == null || Objects.equals(text(element), entry.getValue())) {
                    continue;
                }
                Element root = changed.computeIfAbsent(file(state), file -> {
                    Element read = read(file);
                    return read != null ? read
                        : "project".equals(rootTag) ? new Element(rootTag).setAttribute("version", "4") : new Element(rootTag);
                });
                root.getChildren("component").removeIf(old -> state.name().equals(old.getAttributeValue("name")));
                if (element != null) {
                    root.addContent(element);
                }
                entry.setValue(text(element));
            } catch (RuntimeException | LinkageError e) {
                // the IDE logs a state it cannot save, and saves the others
                Main.out.println("state " + state.name() + ": not saved (" + e + ")");
            }
        }
        for (Map.Entry<Path, Element> file : changed.entrySet()) {
            try {
                Files.createDirectories(file.getKey().getParent());
                try (java.io.Writer writer = Files.newBufferedWriter(file.getKey())) {
                    new XMLOutputter(Format.getPrettyFormat()).output(new org.jdom.Document(file.getValue()), writer);
                }
                Main.out.println("states saved to " + file.getKey());
            } catch (IOException e) {
                Main.out.println("states: not saved to " + file.getKey() + " (" + e + ")");
            }
        }
    }

    private Path file(State state) {
        String name = state.storages()[0].value();
        return folder.resolve(StoragePathMacros.WORKSPACE_FILE.equals(name) ? "workspace.xml" : name);
    }

    /** A component's state as its element in the file; null when it is all at its defaults. */
    private static Element serialize(PersistentStateComponent<?> component, State state) {
        Object value = component.getState();
        Element element = value == null ? null
            : value instanceof Element ? ((Element) value).clone() : XmlSerializer.serialize(value, new SkipDefaultValuesSerializationFilters());
        if (element == null || element.getContentSize() == 0 && element.getAttributes().isEmpty()) {
            return null;
        }
        return element.setName("component").setAttribute("name", state.name());
    }

    private static String text(Element element) {
        return element == null ? null : new XMLOutputter().outputString(element);
    }

    private static Element read(Path file) {
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            return new SAXBuilder().build(file.toFile()).detachRootElement();
        } catch (IOException | org.jdom.JDOMException e) {
            Main.out.println("states: not read from " + file + " (" + e + ")");
            return null;
        }
    }

    private static Element component(Element root, String name) {
        if (root != null) {
            for (Object child : root.getChildren("component")) {
                if (name.equals(((Element) child).getAttributeValue("name"))) {
                    return (Element) child;
                }
            }
        }
        return null;
    }
}
