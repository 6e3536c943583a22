// Stand-in for the host's message dialogs: no window opens here; each dialog prints its title and
// message to standard output and returns the button the start's input file presses for its title (a section with
// `press = BUTTON`, and `value = TEXT` for an input dialog), else the default answer (OK / Yes / the default option /
// the initial text).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class Messages {
    public static final int OK = 0;
    public static final int YES = 0;
    public static final int NO = 1;
    public static final int CANCEL = 2;

    public static final String OK_BUTTON = "OK";
    public static final String YES_BUTTON = "Yes";
    public static final String NO_BUTTON = "No";
    public static final String CANCEL_BUTTON = "Cancel";

    static void print(String kind, String title, String message) {
        System.out.println("[" + kind + "] " + title + ": " + message);
    }
    /** The index of the option the input file presses for a dialog of that title, or the default one. */
    static int answer(String title, String[] options, int defaultIndex) {
        com.intellij.idea.UserInput.Section input = com.intellij.idea.UserInput.take(title);
        String press = input == null ? null : input.get("press");
        for (int i = 0; press != null && i < options.length; i++) {
            if (press.equalsIgnoreCase(options[i].replace("&", ""))) {
                System.out.println("[answer] " + title + ": " + options[i]);
                return i;
            }
        }
        return defaultIndex;
    }

    public static String getYesButton() { return YES_BUTTON; }
    public static String getNoButton() { return NO_BUTTON; }
    public static String getCancelButton() { return CANCEL_BUTTON; }

    /**
     * These four are Swing's option-pane icons from the current look and feel, not the IDE's own
     * message icons.
     */
    public static Icon getErrorIcon() { return UIManager.getIcon("OptionPane.errorIcon"); }
    public static Icon getInformationIcon() { return UIManager.getIcon("OptionPane.informationIcon"); }
    public static Icon getWarningIcon() { return UIManager.getIcon("OptionPane.warningIcon"); }
    public static Icon getQuestionIcon() { return UIManager.getIcon("OptionPane.questionIcon"); }

    public static void showErrorDialog(Project project, String message, String title) { print("error", title, message); }
    public static void showErrorDialog(Component component, String message, String title) { print("error", title, message); }
    public static void showErrorDialog(Component component, String message) { print("error", "", message); }
    public static void showErrorDialog(String message, String title) { print("error", title, message); }

    public static void showWarningDialog(Project project, String message, String title) { print("warning", title, message); }
    public static void showWarningDialog(Component component, String message, String title) { print("warning", title, message); }
    public static void showWarningDialog(String message, String title) { print("warning", title, message); }

    public static void showInfoMessage(Project project, String message, String title) { print("info", title, message); }
    public static void showInfoMessage(Component component, String message, String title) { print("info", title, message); }
    public static void showInfoMessage(String message, String title) { print("info", title, message); }

    public static void showMessageDialog(Project project, String message, String title, Icon icon) { print("message", title, message); }
    public static void showMessageDialog(Component parent, String message, String title, Icon icon) { print("message", title, message); }
    public static void showMessageDialog(String message, String title, Icon icon) { print("message", title, message); }

    public static int showOkCancelDialog(Project project, String message, String title, String okText, String cancelText, Icon icon) {
        print("ok/cancel", title, message);
        return answer(title, new String[] {okText, cancelText}, 0) == 0 ? OK : CANCEL;
    }

    public static int showOkCancelDialog(Component parent, String message, String title, String okText, String cancelText, Icon icon) {
        return showOkCancelDialog((Project) null, message, title, okText, cancelText, icon);
    }

    public static int showOkCancelDialog(String message, String title, String okText, String cancelText, Icon icon) {
        return showOkCancelDialog((Project) null, message, title, okText, cancelText, icon);
    }

    public static int showOkCancelDialog(Project project, String message, String title, Icon icon) {
        return showOkCancelDialog(project, message, title, OK_BUTTON, CANCEL_BUTTON, icon);
    }

    public static int showOkCancelDialog(String message, String title, Icon icon) {
        return showOkCancelDialog((Project) null, message, title, OK_BUTTON, CANCEL_BUTTON, icon);
    }

    public static int showYesNoDialog(Project project, String message, String title, String yesText, String noText, Icon icon) {
        print("yes/no", title, message);
        return answer(title, new String[] {yesText, noText}, 0) == 0 ? YES : NO;
    }

    public static int showYesNoDialog(Project project, String message, String title, Icon icon) {
        return showYesNoDialog(project, message, title, YES_BUTTON, NO_BUTTON, icon);
    }

    public static int showYesNoDialog(Component parent, String message, String title, Icon icon) {
        return showYesNoDialog((Project) null, message, title, YES_BUTTON, NO_BUTTON, icon);
    }

    public static int showYesNoDialog(String message, String title, Icon icon) {
        return showYesNoDialog((Project) null, message, title, YES_BUTTON, NO_BUTTON, icon);
    }

    public static int showYesNoDialog(String message, String title, String yesText, String noText, Icon icon) {
        return showYesNoDialog((Project) null, message, title, yesText, noText, icon);
    }

    public static int showDialog(Project project, String message, String title, String[] options, int defaultOptionIndex, Icon icon) {
        print("dialog", title, message + " " + String.join("/", options));
        return answer(title, options, defaultOptionIndex);
    }

    public static int showDialog(Project project, String message, String title, String moreInfo, String[] options,
        int defaultOptionIndex, int focusedOptionIndex, Icon icon) {
        // Here moreInfo is appended to the message text and focusedOptionIndex is ignored; the
        // IDE's dialog shows moreInfo apart from the message.
        return showDialog(project, message + (moreInfo == null ? "" : " " + moreInfo), title, options, defaultOptionIndex,
            icon);
    }

    public static int showDialog(Component parent, String message, String title, String[] options, int defaultOptionIndex, Icon icon) {
        return showDialog((Project) null, message, title, options, defaultOptionIndex, icon);
    }

    public static int showDialog(String message, String title, String[] options, int defaultOptionIndex, Icon icon) {
        return showDialog((Project) null, message, title, options, defaultOptionIndex, icon);
    }

    public static int showIdeaMessageDialog(Project project, String message, String title, String[] options,
        int defaultOptionIndex, Icon icon, DoNotAskOption doNotAskOption) {
        // The doNotAskOption is ignored here, so no do-not-ask-again check box is offered or
        // recorded, unlike the IDE's dialog.
        return showDialog(project, message, title, options, defaultOptionIndex, icon);
    }

    public static int showCheckboxMessageDialog(String message, String title, String[] options, String checkboxText,
        boolean checked, int defaultOptionIndex, int focusedOptionIndex, Icon icon,
        com.intellij.util.PairFunction<? super Integer, ? super javax.swing.JCheckBox, Integer> exitFunc) {
        // The check box and exitFunc are ignored here, so the pressed option's index comes back
        // directly; the IDE returns what exitFunc gives for the exit code and the check box.
        return showDialog((Project) null, message, title, options, defaultOptionIndex, icon);
    }

    /** The input dialog whose OK the validator enables: the input's value, checked and closed by the validator;
     * a value it refuses prints its error and the dialog ends cancelled. */
    public static String showInputDialog(Project project, String message, String title, Icon icon, String initialValue,
        InputValidator validator) {
        print("input", title, message);
        com.intellij.idea.UserInput.Section input = com.intellij.idea.UserInput.take(title);
        if (input != null && CANCEL_BUTTON.equalsIgnoreCase(input.get("press"))) {
            return null;
        }
        String value = input != null && input.get("value") != null ? input.get("value") : initialValue;
        if (value == null || validator == null) {
            return value;
        }
        // The IDE's dialog instead keeps OK disabled while checkInput fails and waits for other
        // input; here a refused value ends the dialog at once.
        if (!validator.checkInput(value)) {
            String error = validator instanceof InputValidatorEx ? ((InputValidatorEx) validator).getErrorText(value)
                : null;
            System.out.println("[input " + title + "] '" + value + "' refused" + (error == null ? "" : ": " + error));
            return null;
        }
        // A canClose refusal gives null here, while the IDE's dialog stays open for another value.
        return validator.canClose(value) ? value : null;
    }

    public static String showInputDialog(Project project, String message, String title, Icon icon, String initialValue,
        InputValidator validator, com.intellij.openapi.util.TextRange selection) {
        // The selection is ignored here; the IDE's input field preselects that range of the
        // initial value.
        return showInputDialog(project, message, title, icon, initialValue, validator);
    }

    public static String showInputDialog(Project project, String message, String title, Icon icon) {
        return showInputDialog(project, message, title, icon, null, null);
    }

    public static String showInputDialog(String message, String title, Icon icon) {
        return showInputDialog((Project) null, message, title, icon, null, null);
    }

    public static String showInputDialog(Component parent, String message, String title, Icon icon) {
        return showInputDialog((Project) null, message, title, icon, null, null);
    }

    public static void configureMessagePaneUi(JTextPane messageComponent, String message, Object attributes) {
        messageComponent.setContentType("text/html");
        messageComponent.setText(message);
        messageComponent.setEditable(false);
    }

    public static void configureMessagePaneUi(JTextPane messageComponent, String message) {
        configureMessagePaneUi(messageComponent, message, null);
    }

    /** The "do not ask again" check box of a dialog. */
    public interface DoNotAskOption {
        boolean isToBeShown();

        void setToBeShown(boolean toBeShown, int exitCode);

        boolean canBeHidden();

        boolean shouldSaveOptionsOnCancel();

        String getDoNotShowMessage();
    }
}
