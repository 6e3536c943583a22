// Stand-in for the host's DialogWrapper. No window opens: init builds the content, with a button for each of the
// dialog's actions; show prints the title and the buttons, tells the content it is shown (as AWT would: a JCEF page
// stand-in then plays its queries), fills it as the start's input file says (com.intellij.idea.UserInput: fields,
// then the button to press, OK by default; with a display the dialog shows meanwhile), and returns. On the event
// dispatch thread the events queued while it shows run first, as in the host's modal loop. A dialog that
// nothing closed while shown is closed with the cancel code, the default answer.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.Border;

public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;
    public static final int NEXT_USER_EXIT_CODE = 2;
    public static final String DEFAULT_ACTION = "DefaultAction";

    public enum IdeModalityType {
        IDE, PROJECT, MODELESS
    }

    public enum DialogStyle {
        NO_STYLE, COMPACT
    }

    /** OK validates the input first, as the IDE's does; doOKAction itself closes the dialog. */
    protected Action myOKAction = new DialogWrapperAction("OK") {
        @Override
        protected void doAction(ActionEvent event) {
            java.util.List<ValidationInfo> problems = doValidateAll();
            if (!problems.isEmpty()) {
                setErrorText(problems.get(0).message);
                return;
            }
            doOKAction();
        }
    };
    protected Action myCancelAction = new DialogWrapperAction("Cancel") {
        @Override
        protected void doAction(ActionEvent event) {
            doCancelAction();
        }
    };
    protected final Action myHelpAction = new DialogWrapperAction("Help") {
        @Override
        protected void doAction(ActionEvent event) {
            doHelpAction();
        }
    };

    private final Project project;
    private static volatile java.util.function.Consumer<DialogWrapper> user;

    private final JRootPane rootPane = new JRootPane();
    private final DialogWrapperPeer peer = new DialogWrapperPeer() {
    };
    private final Disposable disposable = Disposer.newDisposable("dialog");

    /** The dialog's disposable, under the name subclasses read. */
    protected final Disposable myDisposable = disposable;
    private String title = "";
    private int exitCode = -1;
    private boolean closed;
    private Dimension size;
    private final java.util.List<String> buttons = new java.util.ArrayList<>();

    protected DialogWrapper(Project project, boolean canBeParent) {
        this.project = project;
        // as the host's constructor does: a dialog may put its own OK or Cancel action in place here
        createDefaultActions();
    }

    protected DialogWrapper(Project project) {
        this(project, true);
    }

    protected DialogWrapper(boolean canBeParent) {
        this((Project) null, canBeParent);
    }

    protected DialogWrapper(Project project, boolean canBeParent, IdeModalityType ideModalityType) {
        this(project, canBeParent);
    }

    protected DialogWrapper(Component parent, boolean canBeParent) {
        this((Project) null, canBeParent);
    }

    /** Makes the dialog's default actions, from the constructor (OK and Cancel are made with the fields here). */
    protected void createDefaultActions() {
    }

    protected void init() {
        JPanel content = new JPanel(new java.awt.BorderLayout());
        JComponent title = createTitlePane();
        JComponent north = createNorthPanel();
        if (title != null) {
            JPanel top = new JPanel(new java.awt.BorderLayout());
            top.add(title, java.awt.BorderLayout.NORTH);
            if (north != null) {
                top.add(north, java.awt.BorderLayout.CENTER);
            }
            north = top;
        }
        JComponent center = createCenterPanel();
        JComponent south = createSouthPanel();
        if (north != null) {
            content.add(north, java.awt.BorderLayout.NORTH);
        }
        if (center != null) {
            content.add(center, java.awt.BorderLayout.CENTER);
        }
        if (south != null) {
            content.add(south, java.awt.BorderLayout.SOUTH);
        }
        Border border = createContentPaneBorder();
        if (border != null) {
            content.setBorder(border);
        }
        rootPane.setContentPane(content);
    }

    protected abstract JComponent createCenterPanel();

    protected JComponent createNorthPanel() {
        return null;
    }

    /** The title bar a dialog draws itself (above its north panel); none by default. */
    protected JComponent createTitlePane() {
        return null;
    }

    protected JComponent createSouthPanel() {
        JPanel south = new JPanel();
        buttons.clear();
        for (Action[] actions : new Action[][] {createLeftSideActions(), createActions()}) {
            for (Action action : actions) {
                if (action != null) {
                    buttons.add(String.valueOf(action.getValue(Action.NAME)));
                    south.add(createJButtonForAction(action));
                }
            }
        }
        return south;
    }

    protected Border createContentPaneBorder() {
        return null;
    }

    protected Action[] createActions() {
        return new Action[] {getOKAction(), getCancelAction()};
    }

    protected Action[] createLeftSideActions() {
        return new Action[0];
    }

    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    /** All problems of the dialog's input; by default the one doValidate finds. */
    protected java.util.List<ValidationInfo> doValidateAll() {
        ValidationInfo info = doValidate();
        return info == null ? java.util.List.of() : java.util.List.of(info);
    }

    protected ValidationInfo doValidate() {
        return null;
    }

    /** The thread the dialog's validation runs on. */
    protected com.intellij.util.Alarm.ThreadToUse getValidationThreadToUse() {
        return com.intellij.util.Alarm.ThreadToUse.SWING_THREAD;
    }

    protected String getDimensionServiceKey() {
        return null;
    }

    protected String getHelpId() {
        return null;
    }

    protected void doHelpAction() {
    }

    public boolean shouldCloseOnCross() {
        return true;
    }

    public Project getProject() {
        return project;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSize(int width, int height) {
        size = new Dimension(width, height);
    }

    public Dimension getSize() {
        return size != null ? size : rootPane.getPreferredSize();
    }

    public JRootPane getRootPane() {
        return rootPane;
    }

    public Container getContentPane() {
        return rootPane.getContentPane();
    }

    public JComponent getContentPanel() {
        return (JComponent) rootPane.getContentPane();
    }

    protected Action getOKAction() {
        return myOKAction;
    }

    protected Action getCancelAction() {
        return myCancelAction;
    }

    protected void setOKButtonText(String text) {
        myOKAction.putValue(Action.NAME, text);
    }

    protected void setCancelButtonText(String text) {
        myCancelAction.putValue(Action.NAME, text);
    }

    public void setOKActionEnabled(boolean isEnabled) {
        myOKAction.setEnabled(isEnabled);
    }

    /** Would place the window; no window opens here. */
    public void setLocation(int x, int y) {
    }

    public void setResizable(boolean resizable) {
    }

    protected void setAutoAdjustable(boolean autoAdjustable) {
    }

    public void setModal(boolean modal) {
    }

    public void setErrorText(String text) {
        if (text != null) {
            System.out.println("dialog " + title + ": " + text);
        }
    }

    public Disposable getDisposable() {
        return disposable;
    }

    /**
     * Lets a test act as the user: it is handed each dialog while the dialog is shown, and may press its buttons
     * before the dialog closes with the default answer.
     */
    public static void setUser(java.util.function.Consumer<DialogWrapper> dialogUser) {
        user = dialogUser;
    }

    /** The dialogs showing now (the user answers each before going on to another action). */
    private static final java.util.concurrent.atomic.AtomicInteger SHOWING = new java.util.concurrent.atomic.AtomicInteger();

    /** Waits (off the event thread, at most five minutes) until no dialog shows. */
    public static void waitUntilNoneShows() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 300_000; SHOWING.get() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
    }

    /** Runs what shows a dialog (this one, or a task's progress dialog), which counts as showing meanwhile. */
    public static void showing(Runnable shown) {
        SHOWING.incrementAndGet();
        try {
            shown.run();
        } finally {
            SHOWING.decrementAndGet();
        }
    }

    public void show() {
        showing(this::showNow);
    }

    private void showNow() {
        closed = false;
        exitCode = -1;
        System.out.println("dialog shown: " + title + (buttons.isEmpty() ? "" : " " + buttons));
        com.intellij.idea.UserInput.describe(rootPane.getContentPane());
        fireShown(rootPane.getContentPane());
        runQueuedEvents();
        java.util.function.Consumer<DialogWrapper> dialogUser = user;
        if (dialogUser != null && !closed) {
            dialogUser.accept(this);
        }
        com.intellij.idea.UserInput.Section input = closed ? null : com.intellij.idea.UserInput.take(title);
        if (input != null) {
            javax.swing.JDialog window = null;
            if (!java.awt.GraphicsEnvironment.isHeadless()) {
                window = (javax.swing.JDialog) getWindow();
                window.setTitle(title);
                window.pack();
                window.setVisible(true);
            }
            Runnable fill = () -> {
                boolean pressed = com.intellij.idea.UserInput.fill(input, rootPane.getContentPane(), this::pressAction);
                if (!pressed && !closed) {
                    runQueuedEvents();
                    myOKAction.actionPerformed(new ActionEvent(rootPane, ActionEvent.ACTION_PERFORMED, "OK"));
                }
            };
            if (window != null && !javax.swing.SwingUtilities.isEventDispatchThread()) {
                // a shown dialog is painted on the event dispatch thread: the user's typing goes there too
                try {
                    javax.swing.SwingUtilities.invokeAndWait(fill);
                } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                }
            } else {
                fill.run();
            }
            if (window != null) {
                window.dispose();
            }
        }
        if (!closed) {
            runQueuedEvents();
            close(CANCEL_EXIT_CODE);
        }
    }

    /**
     * The host runs a modal dialog's own event loop while it shows: on the event dispatch thread, the events queued
     * meanwhile (a list that a background search fills) run before the dialog goes on, until none has come for a moment.
     */
    private static void runQueuedEvents() {
        if (!java.awt.EventQueue.isDispatchThread()) {
            return;
        }
        java.awt.EventQueue queue = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue();
        java.awt.SecondaryLoop loop = queue.createSecondaryLoop();
        new Thread(() -> {
            long end = System.currentTimeMillis() + 10_000;
            int quiet = 0;
            try {
                while (quiet < 4 && System.currentTimeMillis() < end) {
                    java.awt.EventQueue.invokeAndWait(() -> { });
                    Thread.sleep(50);
                    quiet = queue.peekEvent() == null ? quiet + 1 : 0;
                }
            } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
                Thread.currentThread().interrupt();
            }
            loop.exit();
        }, "modal dialog events").start();
        loop.enter();
    }

    /** Performs the dialog's own action with that name (OK, Cancel, or one of its own buttons); false if none has it. */
    private boolean pressAction(String name) {
        java.util.List<Action> actions = new java.util.ArrayList<>(java.util.Arrays.asList(createLeftSideActions()));
        actions.addAll(java.util.Arrays.asList(createActions()));
        for (Action action : actions) {
            if (action != null && name.equalsIgnoreCase(String.valueOf(action.getValue(Action.NAME)).replace("&", ""))) {
                System.out.println("dialog " + title + ": pressed " + name);
                action.actionPerformed(new ActionEvent(rootPane, ActionEvent.ACTION_PERFORMED, name));
                return true;
            }
        }
        return false;
    }

    public boolean showAndGet() {
        show();
        return isOK();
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

    public boolean isOK() {
        return exitCode == OK_EXIT_CODE;
    }

    public int getExitCode() {
        return exitCode;
    }

    public boolean isShowing() {
        return exitCode == -1 && !closed;
    }

    /** Validates the input now and shows the first problem found, if any. */
    protected void initValidation() {
        ValidationInfo info = doValidate();
        setErrorText(info != null ? info.message : null);
    }

    /** Validation here runs when the dialog is asked to, so a delay changes nothing. */
    protected void setValidationDelay(int delay) {
    }

    protected void doOKAction() {
        if (myOKAction.isEnabled()) {
            close(OK_EXIT_CODE);
        }
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    public final void close(int exitCode) {
        if (closed) {
            return;
        }
        closed = true;
        this.exitCode = exitCode;
        System.out.println("dialog closed: " + title + " (" + (exitCode == OK_EXIT_CODE ? "OK" : "cancel") + ")");
        dispose();
    }

    /** The dialog's "do not ask again" option: no such box is shown here, so it is always asked. */
    public void setDoNotAskOption(DoNotAskOption option) {
    }

    /** Closes the dialog as its OK button does once the input is accepted. */
    protected final void closeOKAction() {
        close(OK_EXIT_CODE);
    }

    protected void dispose() {
        Disposer.dispose(disposable);
    }

    /** The dialog's window: none here, no window opens. */
    public java.awt.Window getWindow() {
        // the host's dialog has its window from the start (listeners can be added before it shows): with a display it
        // is made on first need, and shown by show()
        if (javax.swing.SwingUtilities.getWindowAncestor(rootPane) == null && !java.awt.GraphicsEnvironment.isHeadless()) {
            new javax.swing.JDialog((java.awt.Frame) null, title).getContentPane().add(rootPane);
        }
        return javax.swing.SwingUtilities.getWindowAncestor(rootPane);
    }

    public DialogWrapperPeer getPeer() {
        return peer;
    }

    protected javax.swing.JButton createJButtonForAction(Action action) {
        return new javax.swing.JButton(action);
    }

    public boolean isDisposed() {
        return closed;
    }

    public void disposeIfNeeded() {
        if (!closed) {
            close(CANCEL_EXIT_CODE);
        }
    }

    public void repaint() {
    }

    public void pack() {
    }

    protected abstract class DialogWrapperAction extends AbstractAction {
        protected DialogWrapperAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            doAction(event);
        }

        protected abstract void doAction(ActionEvent event);
    }

    /** An action that closes the dialog with its exit code. */
    protected class DialogWrapperExitAction extends DialogWrapperAction {
        protected final int myExitCode;

        public DialogWrapperExitAction(String name, int exitCode) {
            super(name);
            myExitCode = exitCode;
        }

        @Override
        protected void doAction(ActionEvent event) {
            close(myExitCode);
        }
    }
}
