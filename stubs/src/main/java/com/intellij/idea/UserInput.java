/*
 * Part of the stand-in for the IDE's start: `--input FILE`, what a user types and picks. The dialogs read it as a
 * user fills them, the clipboard takes its text, and the host's actions take the item, intention, name or run
 * configuration field chosen. The file (README "Input"):
 *
 *   # a comment
 *   clipboard = text                 (\n in a value is a line break)
 *   completion = lookup string       (the completion item to insert)
 *   intention = text                 (the intention or quick fix to apply)
 *   rename = new name
 *   run.FIELD = value                (a run configuration's field or bean property)
 *   [dialog title]                   (a dialog or message whose title starts so; [*] any; one section a showing)
 *   label or name = value            (text field, check box true/false, combo/list/table/radio choice by text)
 *   press = button text              (in order with the fields; after the last line OK is pressed if nothing closed)
 */
package com.intellij.idea;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;

public final class UserInput {
    private static final Map<String, String> VALUES = new LinkedHashMap<>();
    /** The values given outside the sections, each line kept (a key given twice, e.g. two clicks, is two lines). */
    private static final List<String[]> LINES = new ArrayList<>();
    private static final List<Section> SECTIONS = new ArrayList<>();

    private UserInput() {
    }

    /** One dialog's filling: its title and its lines (key, value) in order. */
    public static final class Section {
        final String title;
        final List<String[]> lines = new ArrayList<>();

        Section(String title) {
            this.title = title;
        }

        /** The value of the first line with that key, or null. */
        public String get(String key) {
            return lines.stream().filter(line -> line[0].equalsIgnoreCase(key)).map(line -> line[1]).findFirst()
                .orElse(null);
        }
    }

    public static void read(Path file) throws IOException {
        Section section = null;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                section = new Section(line.substring(1, line.length() - 1).strip());
                SECTIONS.add(section);
                continue;
            }
            int equals = line.indexOf('=');
            if (equals < 0) {
                throw new IOException(file + ": no '=' in line: " + raw);
            }
            String key = line.substring(0, equals).strip();
            String value = line.substring(equals + 1).strip().replace("\\n", "\n");
            if (section != null) {
                section.lines.add(new String[] {key, value});
            } else {
                VALUES.put(key, value);
                LINES.add(new String[] {key, value});
            }
        }
        if (VALUES.containsKey("clipboard")) {
            com.intellij.openapi.ide.CopyPasteManager.getInstance().setContents(
                new java.awt.datatransfer.StringSelection(VALUES.get("clipboard")));
        }
    }

    /** A value given outside the sections (completion, intention, rename, run.FIELD), or null. */
    public static String value(String key) {
        return VALUES.get(key);
    }

    /**
     * Takes the first line of the key not taken yet whose value the test accepts (`popup = TEXT`: one click on a shown
     * popup, so that lines of that key are clicks in turn), or null.
     */
    public static synchronized String takeValue(String key, java.util.function.Predicate<String> accepted) {
        for (String[] line : LINES) {
            if (line[0].equals(key) && accepted.test(line[1])) {
                LINES.remove(line);
                return line[1];
            }
        }
        return null;
    }

    /** The values whose keys start with the prefix, under the rest of their keys. */
    public static Map<String, String> values(String prefix) {
        Map<String, String> result = new LinkedHashMap<>();
        VALUES.forEach((key, value) -> {
            if (key.startsWith(prefix)) {
                result.put(key.substring(prefix.length()), value);
            }
        });
        return result;
    }

    /** Takes the next section for a dialog with this title: the user's filling of it, or null (no user answer). */
    public static synchronized Section take(String title) {
        String text = title == null ? "" : title;
        for (Section section : SECTIONS) {
            if ("*".equals(section.title) || text.startsWith(section.title)) {
                SECTIONS.remove(section);
                Main.out.println("input: filling \"" + text + "\"");
                return section;
            }
        }
        return null;
    }

    /**
     * Fills a dialog's content from a section, line by line; `press` clicks the shown button with that text (else the
     * pressing is handed to the caller, for one of the dialog's own actions), `click` the component of that name,
     * `tab` selects the tab of that title.
     * Returns whether a button was pressed.
     */
    public static boolean fill(Section section, Container content, java.util.function.Predicate<String> pressAction) {
        boolean pressed = false;
        for (String[] line : section.lines) {
            if ("press".equalsIgnoreCase(line[0])) {
                pressed = true;
                AbstractButton button = button(content, line[1]);
                if (button != null) {
                    waitUntilEnabled(button);
                    Main.out.println("input: press " + line[1]);
                    button.doClick(0);
                    if (line != section.lines.get(section.lines.size() - 1)) {
                        describe(content); // the page the press led to (a wizard's next step), so that it can be named
                    }
                } else if (!pressAction.test(line[1])) {
                    throw new IllegalArgumentException("input: no button \"" + line[1] + "\" in \"" + section.title + "\"");
                }
            } else if ("tab".equalsIgnoreCase(line[0])) {
                // the tab of that title, in the first tabbed pane that has one
                javax.swing.JTabbedPane tabs = all(content).stream().filter(javax.swing.JTabbedPane.class::isInstance)
                    .map(javax.swing.JTabbedPane.class::cast).filter(pane -> pane.indexOfTab(line[1]) >= 0).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException(
                        "input: no tab \"" + line[1] + "\" in \"" + section.title + "\""));
                tabs.setSelectedIndex(tabs.indexOfTab(line[1]));
                Main.out.println("input: tab " + line[1]);
                describe(content);
            } else if ("wait".equalsIgnoreCase(line[0])) {
                // the user waits for something to come (a device to start), the event queue meanwhile running
                int millis = (int) (Double.parseDouble(line[1]) * 1000);
                long end = System.currentTimeMillis() + millis;
                if (javax.swing.SwingUtilities.isEventDispatchThread()) {
                    java.awt.SecondaryLoop loop = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
                    javax.swing.Timer timer = new javax.swing.Timer(millis, event -> loop.exit());
                    timer.setRepeats(false);
                    timer.start();
                    loop.enter();
                    // (headless, the loop ends at once: the user still waits, the events that come meanwhile run)
                    while (System.currentTimeMillis() < end) {
                        runDueEvents();
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } else {
                    try {
                        Thread.sleep(millis);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                Main.out.println("input: waited " + line[1] + " s");
            } else if ("cell".equalsIgnoreCase(line[0])) {
                clickCell(section, content, line[1]);
            } else if ("click".equalsIgnoreCase(line[0])) {
                // a click on a component of the dialog's own (no field, no button), found by its name (else by its text
                // or tool tip: a label that acts as a tab or a link)
                Component target = all(content).stream().filter(component -> line[1].equals(component.getName()))
                    .findFirst().or(() -> all(content).stream().filter(component -> names(component, line[1]))
                    .findFirst()).orElseThrow(() -> new IllegalArgumentException(
                        "input: no component \"" + line[1] + "\" in \"" + section.title + "\""));
                java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(target,
                    java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
                for (java.awt.event.MouseListener listener : target.getMouseListeners()) {
                    listener.mouseClicked(click);
                }
                Main.out.println("input: click " + line[1]);
            } else {
                Component field = find(content, line[0]);
                if (field == null) {
                    throw new IllegalArgumentException("input: no field \"" + line[0] + "\" in \"" + section.title + "\"");
                }
                set(field, line[1]);
                Main.out.println("input: " + line[0] + " = " + (field instanceof javax.swing.JPasswordField ? "***" : line[1]));
            }
        }
        return pressed;
    }

    /**
     * `cell = ROW/ITEM`: a click on what a table's row offers: the row that has a cell of text ROW is edited (as a
     * click on it starts its editors), and in its editors the label or button whose text or tool tip is ITEM is
     * clicked; where none is, their clickable labels that show neither text nor tool tip (a "more" arrow) are clicked
     * in turn and ITEM is picked from the popup menu one shows.
     */
    private static void clickCell(Section section, Container content, String value) {
        // the user waits (at most 30 seconds) for the row to show, as a list that loads fills it
        for (long end = System.currentTimeMillis() + 30_000; !clickCellNow(content, value); ) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalArgumentException("input: no cell \"" + value + "\" in \"" + section.title + "\"");
            }
            pause(200);
        }
    }

    private static boolean clickCellNow(Container content, String value) {
        int slash = value.indexOf('/');
        String rowText = value.substring(0, slash);
        String item = value.substring(slash + 1);
        for (Component component : all(content)) {
            if (!(component instanceof JTable)) {
                continue;
            }
            JTable table = (JTable) component;
            for (int row = 0; row < table.getRowCount(); row++) {
                boolean found = false;
                for (int column = 0; column < table.getColumnCount(); column++) {
                    found |= rowText.equals(plain(String.valueOf(table.getValueAt(row, column))));
                }
                if (!found) {
                    continue;
                }
                List<Component> more = new ArrayList<>();
                for (int column = 0; column < table.getColumnCount(); column++) {
                    if (table.isEditing()) {
                        // the user has moved on from the cell clicked before (its row may be gone)
                        table.getCellEditor().cancelCellEditing();
                    }
                    if (!table.isCellEditable(row, column) || !table.editCellAt(row, column)) {
                        continue;
                    }
                    // the editor is drawn in its cell, as the user sees it (its parts may update themselves as they paint)
                    Component editor = table.getEditorComponent();
                    editor.setBounds(table.getCellRect(row, column, false));
                    layOut((Container) editor);
                    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, editor.getWidth()),
                        Math.max(1, editor.getHeight()), java.awt.image.BufferedImage.TYPE_INT_ARGB);
                    java.awt.Graphics2D graphics = image.createGraphics();
                    editor.paint(graphics);
                    graphics.dispose();
                    for (Component part : all((Container) editor)) {
                        if (!shown(part, (Container) editor)) {
                            continue;
                        }
                        if (names(part, item)) {
                            Main.out.println("input: cell " + value);
                            press(part);
                            return true;
                        }
                        if (part instanceof JLabel && part.getMouseListeners().length > 0 && plain(((JLabel) part).getText())
                            .isEmpty() && ((JLabel) part).getToolTipText() == null) {
                            more.add(part);
                        }
                    }
                }
                for (Component part : more) {
                    com.intellij.openapi.ui.JBPopupMenu.lastShown = null;
                    press(part);
                    javax.swing.JPopupMenu menu = com.intellij.openapi.ui.JBPopupMenu.lastShown;
                    for (Component entry : menu == null ? new Component[0] : menu.getComponents()) {
                        if (names(entry, item)) {
                            Main.out.println("input: cell " + value);
                            menu.setVisible(false);
                            ((AbstractButton) entry).doClick(0);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** The user waits; on the event dispatch thread the events go on meanwhile. */
    /** Runs the events queued for the event dispatch thread (called on it). */
    private static void runDueEvents() {
        java.awt.EventQueue queue = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue();
        try {
            while (queue.peekEvent() != null) {
                java.awt.AWTEvent event = queue.getNextEvent();
                if (event instanceof java.awt.ActiveEvent) {
                    ((java.awt.ActiveEvent) event).dispatch();
                } else if (event.getSource() instanceof Component) {
                    ((Component) event.getSource()).dispatchEvent(event);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void pause(long millis) {
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            java.awt.SecondaryLoop loop = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            new Thread(() -> {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                loop.exit();
            }).start();
            loop.enter();
        } else {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A click on a component: a button is pressed, another component's mouse listeners hear a click. */
    private static void press(Component component) {
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).doClick(0);
            return;
        }
        java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(component, java.awt.event.MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), 0, 1, 1, 1, false, java.awt.event.MouseEvent.BUTTON1);
        for (java.awt.event.MouseListener listener : component.getMouseListeners()) {
            listener.mouseClicked(click);
        }
    }

    /**
     * Plays a user's clicks in the shown windows, in order: `click = TEXT` clicks the showing component whose text,
     * tooltip or name is TEXT (waiting up to 30 seconds for it to show); `A/B/C` goes from the item A of a shown menu
     * through its sub-menus (in the root, else in a shown window). A button or menu item is pressed; another component
     * gets a left mouse click. `wait = SECONDS` waits, as a user waits for something to come (a device to connect).
     */
    public static void click(Section section, Container root) {
        for (String[] line : section.lines) {
            if ("wait".equalsIgnoreCase(line[0])) {
                try {
                    Thread.sleep((long) (Double.parseDouble(line[1]) * 1000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            if (!"click".equalsIgnoreCase(line[0])) {
                continue;
            }
            String[] path = line[1].split("/");
            Component target = null;
            long end = System.currentTimeMillis() + 30_000;
            while (target == null && System.currentTimeMillis() < end) {
                target = clickable(path, root);
                if (target == null) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            if (target == null) {
                throw new IllegalArgumentException("input: nothing \"" + line[1] + "\" to click");
            }
            Main.out.println("input: click " + line[1]);
            Component clicked = target;
            Runnable press = () -> {
                if (clicked instanceof AbstractButton) {
                    ((AbstractButton) clicked).doClick(0);
                    return;
                }
                long now = System.currentTimeMillis();
                int x = clicked.getWidth() / 2;
                int y = clicked.getHeight() / 2;
                for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED,
                    java.awt.event.MouseEvent.MOUSE_CLICKED}) {
                    clicked.dispatchEvent(new java.awt.event.MouseEvent(clicked, id, now, java.awt.event.InputEvent.BUTTON1_DOWN_MASK,
                        x, y, 1, false, java.awt.event.MouseEvent.BUTTON1));
                }
            };
            if (javax.swing.SwingUtilities.isEventDispatchThread()) {
                press.run();
            } else {
                try {
                    javax.swing.SwingUtilities.invokeAndWait(press);
                } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
                    throw new IllegalStateException("input: click " + line[1] + " failed", e);
                }
            }
            Main.settle();
        }
    }

    /**
     * A user's click (press, release, click at its middle) on the component of the content, laid out as shown, whose
     * text, tooltip or name is TEXT (`popup = TEXT`: a popup's clickable label or button); false where none is.
     */
    public static boolean click(Container content, String text) {
        layOut(content);
        for (Component component : all(content)) {
            if (names(component, text)) {
                for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED,
                    java.awt.event.MouseEvent.MOUSE_CLICKED}) {
                    component.dispatchEvent(new java.awt.event.MouseEvent(component, id, System.currentTimeMillis(),
                        java.awt.event.InputEvent.BUTTON1_DOWN_MASK, component.getWidth() / 2, component.getHeight() / 2, 1,
                        false, java.awt.event.MouseEvent.BUTTON1));
                }
                return true;
            }
        }
        return false;
    }

    private static Component clickable(String[] path, Container root) {
        List<Container> places = new ArrayList<>(List.of(root));
        places.addAll(List.of(java.awt.Window.getWindows()));
        for (Container place : places) {
            for (Component component : all(place)) {
                if ((component.isShowing() || place == root && shown(component, root)) && names(component, path[0])) {
                    Component found = component;
                    for (int i = 1; i < path.length && found != null; i++) {
                        String name = path[i];
                        found = found instanceof javax.swing.JMenu ? java.util.Arrays.stream(
                            ((javax.swing.JMenu) found).getMenuComponents()).filter(item -> names(item, name)).findFirst()
                            .orElse(null) : null;
                    }
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private static boolean names(Component component, String text) {
        String own = component instanceof JLabel ? ((JLabel) component).getText()
            : component instanceof AbstractButton ? ((AbstractButton) component).getText() : null;
        // (a component with no text, name or tool tip, such as a canvas, by its class's simple name)
        return text.equals(plain(own)) || text.equals(component.getName()) || text.equals(component.getClass().getSimpleName())
            || component instanceof javax.swing.JComponent && text.equals(((javax.swing.JComponent) component).getToolTipText());
    }

    /** Prints the labels, fields and buttons of a dialog's content, in order, so that an input file can name them. */
    public static void describe(Container content) {
        layOut(content);
        List<Component> components = all(content);
        components.removeIf(component -> !shown(component, content));
        components.sort(java.util.Comparator.comparingInt((Component component) -> javax.swing.SwingUtilities
            .convertPoint(component.getParent(), component.getLocation(), content).y / 8)
            .thenComparingInt(component -> javax.swing.SwingUtilities
                .convertPoint(component.getParent(), component.getLocation(), content).x));
        for (Component component : components) {
            String text = component instanceof JLabel ? plain(((JLabel) component).getText())
                : component instanceof AbstractButton ? plain(((AbstractButton) component).getText()) : null;
            if (isInput(component) || text != null && !text.isEmpty()
                || component.getName() != null && component.getMouseListeners().length > 0) {
                Main.out.println("  " + component.getClass().getSimpleName() + (text == null ? "" : " \"" + text + "\"")
                    + (component.getName() == null ? "" : " name=" + component.getName())
                    + (component instanceof JTextComponent && !(component instanceof javax.swing.JPasswordField)
                    && !((JTextComponent) component).getText().isEmpty()
                    ? " = " + ((JTextComponent) component).getText().replace("\n", "\\n") : ""));
            }
        }
    }

    private static String plain(String text) {
        return text == null ? "" : text.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&", "")
            .replaceAll("[:*\\s]+$", "").strip();
    }

    private static List<Component> all(Container container) {
        List<Component> result = new ArrayList<>();
        for (Component child : container.getComponents()) {
            result.add(child);
            if (child instanceof Container) {
                result.addAll(all((Container) child));
            }
        }
        return result;
    }

    private static boolean isInput(Component component) {
        return component instanceof JTextComponent && ((JTextComponent) component).isEditable()
            || component instanceof JComboBox || component instanceof JList || component instanceof JTable
            || component instanceof JSpinner || component instanceof JToggleButton || component instanceof javax.swing.JTree;
    }

    /** The field a key names: by its component name (or class name), by its own text (check box, radio button), or by its label. */
    static Component find(Container content, String key) {
        List<Component> components = all(content);
        for (Component component : components) {
            if (named(component, key) && isInput(component)
                || component instanceof JToggleButton && key.equalsIgnoreCase(plain(((JToggleButton) component).getText()))) {
                return component;
            }
        }
        for (Component component : components) {
            if (component instanceof JLabel && shown(component, content)
                && key.equalsIgnoreCase(plain(((JLabel) component).getText()))) {
                Component target = ((JLabel) component).getLabelFor();
                if (target instanceof Container && !isInput(target)) {
                    target = all((Container) target).stream().filter(UserInput::isInput).findFirst().orElse(target);
                }
                // a label names the field the user sees beside it: one it is set for that is hidden does not count
                return target != null && shown(target, content) ? target : nextTo(component, components, content);
            }
        }
        for (Component component : components) {
            if (named(component, key) && component instanceof Container) {
                return all((Container) component).stream().filter(UserInput::isInput).findFirst().orElse(null);
            }
        }
        return null;
    }

    /** Whether the key is the component's name, or its class's simple name (a tool window's unlabelled combo box). */
    private static boolean named(Component component, String key) {
        return key.equals(component.getName()) || key.equals(component.getClass().getSimpleName());
    }

    /**
     * Whether the component and its parents up to the content are visible (another card of a wizard is not); one that
     * is not in the content (a field no panel holds) is not shown.
     */
    private static boolean shown(Component component, Container content) {
        Component c = component;
        for (; c != null && c != content; c = c.getParent()) {
            if (!c.isVisible()) {
                return false;
            }
        }
        return c == content;
    }

    /** The field a label stands for where nothing says it: the nearest one right of it on its row, else below it. */
    private static Component nextTo(Component label, List<Component> components, Container content) {
        java.awt.Rectangle at = javax.swing.SwingUtilities.convertRectangle(label.getParent(), label.getBounds(), content);
        Component best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Component component : components) {
            if (!isInput(component) || !shown(component, content) || component instanceof javax.swing.JFormattedTextField
                && component.getParent() != null && component.getParent().getParent() instanceof JSpinner) {
                continue;
            }
            java.awt.Rectangle field =
                javax.swing.SwingUtilities.convertRectangle(component.getParent(), component.getBounds(), content);
            int middle = field.y + field.height / 2;
            int distance = middle >= at.y && middle <= at.y + at.height && field.x >= at.x + at.width / 2
                ? field.x - at.x
                : field.y >= at.y + at.height / 2 && field.x + field.width > at.x ? 10_000 + field.y - at.y + Math.abs(field.x - at.x)
                : Integer.MAX_VALUE;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = component;
            }
        }
        return best;
    }

    /**
     * Lays the content out at its preferred size, as a shown dialog is, so that fields can be found by place: on the
     * Swing thread, as the IDE lays out, where what the dialog hands on meanwhile (a label's new text) invalidates it.
     */
    public static void layOut(Container content) {
        if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
            com.intellij.util.ui.UIUtil.invokeAndWaitIfNeeded(() -> layOut(content));
            return;
        }
        if (content.getWidth() == 0) {
            content.setSize(content.getPreferredSize());
        }
        content.doLayout();
        for (Component child : content.getComponents()) {
            if (child instanceof Container) {
                layOut((Container) child);
            }
        }
    }

    private static AbstractButton button(Container content, String text) {
        for (Component component : all(content)) {
            if (component instanceof AbstractButton && !(component instanceof JToggleButton) && shown(component, content)
                && (text.equalsIgnoreCase(plain(((AbstractButton) component).getText()))
                || text.equalsIgnoreCase(plain(((AbstractButton) component).getToolTipText())))) {
                return (AbstractButton) component;
            }
        }
        return null;
    }

    /**
     * A user waits (at most two minutes) for a disabled button to become enabled (a download to end) before pressing
     * it; on the event dispatch thread the events go on meanwhile.
     */
    private static void waitUntilEnabled(AbstractButton button) {
        long end = System.currentTimeMillis() + 120_000;
        while (!button.isEnabled() && System.currentTimeMillis() < end) {
            if (javax.swing.SwingUtilities.isEventDispatchThread()) {
                java.awt.SecondaryLoop loop = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
                new Thread(() -> {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    loop.exit();
                }).start();
                loop.enter();
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** What the field's key and focus listeners hear as the user types its last key, then moves on to the next. */
    private static void typed(Component field, String value) {
        char last = value.isEmpty() ? KeyEvent.CHAR_UNDEFINED : value.charAt(value.length() - 1);
        long when = System.currentTimeMillis();
        for (KeyListener listener : field.getKeyListeners()) {
            listener.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, when, 0, KeyEvent.VK_UNDEFINED, last));
            listener.keyTyped(new KeyEvent(field, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, last));
            listener.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, when, 0, KeyEvent.VK_UNDEFINED, last));
        }
        for (FocusListener listener : field.getFocusListeners()) {
            listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void set(Component field, String value) {
        if (field instanceof JToggleButton) {
            JToggleButton button = (JToggleButton) field;
            waitUntilEnabled(button);
            if (button.isSelected() != Boolean.parseBoolean(value)) {
                button.doClick(0);
            }
        } else if (field instanceof JTextComponent) {
            ((JTextComponent) field).setText(value);
            typed(field, value);
        } else if (field instanceof JComboBox) {
            JComboBox combo = (JComboBox) field;
            int index = indexOf(combo.getModel(), value, combo.getRenderer(), new JList());
            // the user waits (at most 30 seconds) for the choice to show, as a list that loads fills it
            for (long end = System.currentTimeMillis() + 30_000; index < 0 && !combo.isEditable()
                && System.currentTimeMillis() < end; index = indexOf(combo.getModel(), value, combo.getRenderer(), new JList())) {
                pause(200);
            }
            if (index >= 0) {
                combo.setSelectedIndex(index);
            } else if (combo.isEditable()) {
                combo.setSelectedItem(value);
            } else {
                throw new IllegalArgumentException("input: no choice \"" + value + "\"");
            }
        } else if (field instanceof JList) {
            JList list = (JList) field;
            int index = indexOf(list.getModel(), value, list.getCellRenderer(), list);
            if (index < 0) {
                throw new IllegalArgumentException("input: no choice \"" + value + "\"");
            }
            list.setSelectedIndex(index);
        } else if (field instanceof JTable) {
            JTable table = (JTable) field;
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int column = 0; column < table.getColumnCount(); column++) {
                    if (value.equals(String.valueOf(table.getValueAt(row, column)))) {
                        table.setRowSelectionInterval(row, row);
                        // the user clicks the cell that shows it (a check box there is ticked)
                        java.awt.Rectangle cell = table.getCellRect(row, column, true);
                        java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(table,
                            java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 1,
                            cell.y + 1, 1, false, java.awt.event.MouseEvent.BUTTON1);
                        for (java.awt.event.MouseListener listener : table.getMouseListeners()) {
                            listener.mouseClicked(click);
                        }
                        return;
                    }
                }
            }
            throw new IllegalArgumentException("input: no row \"" + value + "\"");
        } else if (field instanceof javax.swing.JTree) {
            javax.swing.JTree tree = (javax.swing.JTree) field;
            for (int row = 0; row < tree.getRowCount(); row++) {
                Object node = tree.getPathForRow(row).getLastPathComponent();
                if (value.equals(tree.convertValueToText(node, false, tree.isExpanded(row), false, row, false))) {
                    tree.setSelectionRow(row);
                    return;
                }
                tree.expandRow(row); // the rows under it are looked at next, as a user opens the folders
            }
            throw new IllegalArgumentException("input: no tree row \"" + value + "\"");
        } else if (field instanceof JSpinner) {
            JSpinner spinner = (JSpinner) field;
            spinner.setValue(spinner.getValue() instanceof Integer ? (Object) Integer.valueOf(value) : value);
        }
    }

    /** The index of the item whose rendered text (or, failing that, whose string) is the value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int indexOf(ListModel model, String value, javax.swing.ListCellRenderer renderer, JList list) {
        for (int i = 0; i < model.getSize(); i++) {
            Object item = model.getElementAt(i);
            String rendered = null;
            try {
                Component cell = renderer == null ? null
                    : renderer.getListCellRendererComponent(list, item, i, false, false);
                rendered = cell instanceof JLabel ? ((JLabel) cell).getText() : null;
            } catch (RuntimeException e) {
                // a renderer that needs a shown list: the item's string is what it shows
            }
            if (value.equals(plain(rendered)) || value.equals(String.valueOf(item))) {
                return i;
            }
        }
        return -1;
    }
}
