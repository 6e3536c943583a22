/*
 * Stand-in for the SDK's Java previewer engine (a renderer that ships with the SDK; no registry serves it). The
 * previewer server (openharmony-preview-server/index.js) starts it for the plug-in's launchJavaEngine command as
 * `JAVA_HOME/bin/java -cp MOCK_JARS... PreviewerMain.java PAGE CLASSES TABLE RESOURCES MOCK_CLASSES`: the page's
 * ability or slice, the module's compiled classes, its compiled resource table, its compiled resources and the mock
 * classes the plug-in found. It loads the previewer's agent from the mock jars with the mock classes as its arguments,
 * loads the module's classes through it (the mocked methods of their targets now answer from the mocks), then renders
 * the page as a plain picture: the layout that the slice sets as its UI content (an ability's main route leads to its
 * slice), found by its ID in the resource table, with its components' texts. It runs none of the page's code (the
 * SDK's runtime is not here). It prints its log lines, then the page as one line "HTML:<html>"; faults go to standard
 * error with exit code 1.
 */
package com.huawei.abilitymanagement;

import com.huawei.asm.agent.transformer.PreviewerMockTransformer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class PreviewerMain {
    private static final Map<String, ClassNode> CLASSES = new HashMap<>();

    public static void main(String[] args) throws IOException {
        String page = args[0];
        Path resources = Path.of(args[3]);
        PreviewerMockTransformer agent = new PreviewerMockTransformer(args[4]);
        log("Agent loaded with the mock classes " + args[4]);
        load(Path.of(args[1]), agent);
        load(Path.of(args[2]), agent);
        String slice = page;
        ClassNode pageClass = CLASSES.get(page);
        if (pageClass == null) {
            fail("No compiled class " + page + " in " + args[1]);
        }
        Object route = argumentOf(pageClass, "setMainRoute");
        if (route != null) {
            slice = route instanceof Type ? ((Type) route).getClassName() : route.toString();
        }
        Object layoutId = CLASSES.containsKey(slice) ? argumentOf(CLASSES.get(slice), "setUIContent") : null;
        String layout = CLASSES.values().stream().filter(node -> node.name.endsWith("/ResourceTable"))
            .flatMap(node -> node.fields.stream()).filter(field -> field.value != null && field.value.equals(layoutId))
            .map(field -> field.name).filter(name -> name.startsWith("Layout_")).map(name -> name.substring(7))
            .findFirst().orElse(null);
        if (layout == null) {
            fail(slice + " sets no layout of the resource table as its UI content");
        }
        Path file = resources.resolve("resources/base/layout/" + layout + ".xml");
        if (!Files.exists(file)) {
            fail("No layout " + file);
        }
        List<String> components = new ArrayList<>();
        StringBuilder html = new StringBuilder();
        Matcher tag = Pattern.compile("<(/?)([\\w.]+)([^>]*?)(/?)>").matcher(Files.readString(file));
        while (tag.find()) {
            if (tag.group(2).equals("xml")) {
                continue;
            }
            if (!tag.group(1).isEmpty()) {
                html.append("</div>");
                continue;
            }
            components.add(tag.group(2));
            String text = escape(text(attribute(tag.group(3), "text"), resources));
            if (tag.group(2).equals("Button")) {
                html.append("<p><b>[ ").append(text).append(" ]</b></p>");
            } else if (tag.group(2).equals("Text")) {
                html.append("<p>").append(text).append("</p>");
            } else if (tag.group(2).equals("Image")) {
                html.append("<p>[image ").append(escape(attribute(tag.group(3), "image_src"))).append("]</p>");
            } else {
                html.append(tag.group(4).isEmpty() ? "<div>" : "<div></div>");
            }
        }
        log("Rendered layout " + layout + " of " + slice + ": " + components.size() + " components");
        System.out.println("HTML:<html><head><title>" + escape(layout) + "</title></head><body>" + html
            + "</body></html>");
    }

    /** Reads the classes of a folder (or jar-less class folder) through the agent, as the class loader hands them. */
    private static void load(Path folder, PreviewerMockTransformer agent) throws IOException {
        if (!Files.isDirectory(folder)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(path -> path.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path path : files) {
            String name = folder.relativize(path).toString().replace('\\', '/').replaceAll("\\.class$", "");
            byte[] bytes = Files.readAllBytes(path);
            byte[] changed = agent.transform(PreviewerMain.class.getClassLoader(), name, null, null, bytes);
            ClassNode node = new ClassNode();
            new ClassReader(changed.length == 0 ? bytes : changed).accept(node, 0);
            String mocked = node.methods.stream().filter(method -> method.name.endsWith("_Previewer_Mock_Test"))
                .map(method -> method.name.replace("_Previewer_Mock_Test", "")).collect(Collectors.joining(", "));
            if (!mocked.isEmpty()) {
                log("Mocked " + name.replace('/', '.') + ": " + mocked);
            }
            CLASSES.put(name.replace('/', '.'), node);
        }
    }

    /** The constant that the class's code hands to a call of the named method (a class, a string or an ID). */
    private static Object argumentOf(ClassNode node, String method) {
        for (MethodNode code : node.methods) {
            Object last = null;
            for (AbstractInsnNode instruction : code.instructions) {
                if (instruction instanceof LdcInsnNode) {
                    last = ((LdcInsnNode) instruction).cst;
                } else if (instruction instanceof MethodInsnNode && ((MethodInsnNode) instruction).name.equals(method)
                    && last != null) {
                    return last;
                }
            }
        }
        return null;
    }

    private static String attribute(String attributes, String name) {
        Matcher matcher = Pattern.compile("ohos:" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(attributes);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** A text, or the value of the string resource it names ($string:NAME). */
    private static String text(String text, Path resources) throws IOException {
        if (!text.startsWith("$string:")) {
            return text;
        }
        Path strings = resources.resolve("resources/base/element/string.json");
        Matcher matcher = Pattern.compile("\"name\"\\s*:\\s*\"" + Pattern.quote(text.substring(8))
            + "\"\\s*,\\s*\"value\"\\s*:\\s*\"([^\"]*)\"").matcher(Files.exists(strings) ? Files.readString(strings) : "");
        return matcher.find() ? matcher.group(1) : text;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void log(String text) {
        System.out.println("Java previewer: " + text);
    }

    private static void fail(String message) {
        System.err.println("Java previewer: " + message);
        System.exit(1);
    }
}
