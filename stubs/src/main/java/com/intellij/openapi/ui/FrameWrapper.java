// Stand-in for the host's FrameWrapper: a window of the plug-in's own (not a dialog) holding one component. Its frame is
// a panel (a headless start can make no window); show prints the title and the content's labels, fields and buttons,
// tells the content it is shown, and fills it as the start's input says (a section named by the title, see
// com.intellij.idea.UserInput); with a display the panel shows in a real window meanwhile. The frame stays open until
// it is closed (close, or a section's `press = Close`), which asks the close handler first, then disposes it; a project's frame
// is disposed with its project.
// After each section the rows of its tables are printed.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.function.BooleanSupplier;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class FrameWrapper implements Disposable {
    private final Frame frame = new Frame();

    private String title = "";

    private BooleanSupplier onCloseHandler;

    private boolean disposed;

    private JFrame window;

    public FrameWrapper(Project project, String dimensionKey, boolean isDialog) {
        if (project != null) {
            // a project's frame closes with its project
            Disposer.register(project, this);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setComponent(JComponent component) {
        frame.removeAll();
        frame.add(component, BorderLayout.CENTER);
    }

    /** The frame: here a panel that holds the component (and sits in a real window where there is a display). */
    public Frame getFrame() {
        return frame;
    }

    /** Asked before the frame closes; false keeps it open. */
    public void setOnCloseHandler(BooleanSupplier onCloseHandler) {
        this.onCloseHandler = onCloseHandler;
    }

    /** Escape would close the frame; no key is typed here. */
    public void closeOnEsc() {
    }

    public void show() {
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            // the frame is not modal: what its making handed on (a list that loads) runs before the user looks at it
            com.intellij.idea.Main.settle();
        }
        com.intellij.idea.Main.out.println("frame shown: " + title);
        com.intellij.idea.UserInput.describe(frame);
        printTables(frame);
        fireShown(frame);
        if (!java.awt.GraphicsEnvironment.isHeadless()) {
            window = new JFrame(title);
            window.getContentPane().add(frame);
            window.setSize(frame.getSize().width > 0 ? frame.getSize() : frame.getPreferredSize());
            window.setVisible(true);
        }
        fill();
    }

    /** Fills the frame from the input's sections of its title, in turn, until none is left or it is closed. */
    public void fill() {
        com.intellij.idea.UserInput.Section input;
        while (!disposed && (input = com.intellij.idea.UserInput.take(title)) != null) {
            com.intellij.idea.UserInput.Section section = input;
            Runnable filling = () -> com.intellij.idea.UserInput.fill(section, frame, name -> {
                if (!"Close".equalsIgnoreCase(name)) {
                    return false;
                }
                close();
                return true;
            });
            if (window != null && !javax.swing.SwingUtilities.isEventDispatchThread()) {
                try {
                    javax.swing.SwingUtilities.invokeAndWait(filling);
                } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                }
            } else {
                filling.run();
            }
            printTables(frame);
        }
    }

    /** Prints the rows of the frame's tables (their cells' texts), as the user sees the lists after a section. */
    private static void printTables(Component component) {
        if (component instanceof javax.swing.JTable) {
            javax.swing.JTable table = (javax.swing.JTable) component;
            com.intellij.idea.Main.out.println("  " + table.getClass().getSimpleName() + " rows: " + table.getRowCount());
            for (int row = 0; row < table.getRowCount(); row++) {
                StringBuilder line = new StringBuilder("   ");
                for (int column = 0; column < table.getColumnCount(); column++) {
                    Object value = table.getValueAt(row, column);
                    if (value instanceof String && !((String) value).isEmpty()) {
                        line.append(" | ").append(value);
                    }
                }
                com.intellij.idea.Main.out.println(line);
            }
        } else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                if (child.isVisible()) {
                    printTables(child);
                }
            }
        }
    }

    /** Closes the frame unless its close handler says no. */
    public void close() {
        if (onCloseHandler != null && !onCloseHandler.getAsBoolean()) {
            return;
        }
        com.intellij.idea.Main.out.println("frame closed: " + title);
        Disposer.dispose(this);
    }

    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        disposed = true;
        if (window != null) {
            window.dispose();
            window = null;
        }
    }

    private static void fireShown(Component component) {
        for (ComponentListener listener : component.getComponentListeners()) {
            listener.componentShown(new ComponentEvent(component, ComponentEvent.COMPONENT_SHOWN));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                fireShown(child);
            }
        }
    }

    /** The frame's panel; toFront raises its window where there is one. */
    public final class Frame extends JPanel {
        private Frame() {
            super(new BorderLayout());
        }

        public void toFront() {
            if (window != null) {
                window.toFront();
            }
        }
    }
}
