/*
 * Checks the locally installed SDK components that the loader reports for compatibility problems.
 * It turns the first matching problem into a clickable warning on the alarm label, and can also
 * open a confirmation dialog right away. checkCompatibility picks one case in a fixed priority:
 * components that are ahead, then migrate plus delete, then migrate only, then delete only. Each
 * case sets the label text, registers a link action that opens the same kind of dialog later, and
 * returns NOT_PASS when the dialog is deferred. Confirmed options hand a RequiredComponent to the
 * quick-fix consumer or start the IDE update check, and every getter re-reads the loader into a
 * fresh list.
 */
package com.huawei.deveco.sdkmanager.idea.ui;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.loader.AbstractLocalComponentLoader;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.util.DialogUtil;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.util.text.HtmlChunk;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * sdk compatibility handler
 *
 */
public class SdkCompatibilityHandler {
    /**
     * Supplies the ahead, need-migrate and need-delete lists; it is protected, so subclasses can
     * reach it too.
     */
    protected final AbstractLocalComponentLoader localLoader;
    /**
     * When false, each show method only prepares the label and its link actions, then returns
     * NOT_PASS without opening a dialog.
     */
    private final boolean shouldShowDialogNow;
    /**
     * Receives the RequiredComponent built by doMigrateSdk, doMigrateAndDeleteSdk or doDeleteSdk;
     * in all three the first argument is null.
     */
    private final Consumer<RequiredComponent> showQuickFixDialog;
    /**
     * Each show method sets its text and registers link actions keyed by the visible link text.
     */
    private final HtmlHyperlinkLabel alarmLink;

    /**
     * constructor
     *
     * @param shouldShowDialogNow whether to show dialog directly
     * @param showQuickFixDialog function of quick fix dialog
     * @param localLoader local component loader
     * @param alarmLink clickable label
     */
    public SdkCompatibilityHandler(boolean shouldShowDialogNow, Consumer<RequiredComponent> showQuickFixDialog,
        AbstractLocalComponentLoader localLoader, HtmlHyperlinkLabel alarmLink) {
        this.shouldShowDialogNow = shouldShowDialogNow;
        this.showQuickFixDialog = showQuickFixDialog;
        this.localLoader = localLoader;
        this.alarmLink = alarmLink;
    }

    /**
     * check sdk compatibility
     *
     * @return status
     */
    public CheckStatus checkCompatibility() {
        // All three lists are read up front as copies, but the ahead case wins outright: with
        // ahead components and migrate components both present, only the update-or-delete message
        // appears.
        Collection<Component> aheadComponents = getAheadComponents();
        Collection<Component> needMigrateComponents = getNeedMigrateComponents();
        Collection<Component> needDeleteComponents = getNeedDeleteComponents();
        if (!aheadComponents.isEmpty()) {
            return showUpdateOrDeleteMessage();
        }
        // The combined case must come before the single cases; otherwise a state with both lists
        // non-empty would only show the migrate message.
        if (!needMigrateComponents.isEmpty() && !needDeleteComponents.isEmpty()) {
            return showMigrateAndDeleteMessage();
        }
        if (!needMigrateComponents.isEmpty()) {
            return showMigrateMessage();
        }
        if (!needDeleteComponents.isEmpty()) {
            return showDeleteMessage();
        }
        return CheckStatus.PASS;
    }

    /**
     * The two link texts serve as the href, the visible text and the key for addHyperlinkAction,
     * so the three must stay the same string.
     */
    private CheckStatus showUpdateOrDeleteMessage() {
        String updateText = IdeaBundle.message("sdk.deleteOrUpdate.updateIde.link");
        String deleteText = IdeaBundle.message("sdk.deleteOrUpdate.deleteSdk.link");
        HtmlChunk raw = HtmlChunk.raw(IdeaBundle.message("sdk.deleteOrUpdate.message.pattern",
            HtmlChunk.link(updateText, updateText).toString(), HtmlChunk.link(deleteText, deleteText).toString()));
        alarmLink.setText(raw.toString());
        alarmLink.addHyperlinkAction(updateText, this::doUpdateIde);
        // The lists are re-read when the link is clicked, so the dialog shows the loader's state
        // at that moment rather than at check time.
        alarmLink.addHyperlinkAction(deleteText, () -> {
            Collection<Component> deleteComponents = getNeedDeleteComponents();
            deleteComponents.addAll(getAheadComponents());
            LinkedHashMap<String, Runnable> deleteOptionMap = new LinkedHashMap<>();
            deleteOptionMap.put(IdeaBundle.message("sdk.dialog.confirm.ok"), this::doDeleteSdk);
            DialogUtil.showMultipleOptionsCancelDialog(IdeaBundle.message("sdk.migrateAndDelete.delete.message")
                + DialogUtil.assembleComponentsInfo(deleteComponents), IdeaBundle.message(
                "sdk.deleteOrUpdate.deleteSdk.title"), deleteOptionMap);
        });
        if (!shouldShowDialogNow) {
            return CheckStatus.NOT_PASS;
        }
        // addAll only changes this fresh copy, never the loader's own collection; the dialog lists
        // the need-delete components followed by the ahead ones.
        Collection<Component> needDeleteComponents = getNeedDeleteComponents();
        needDeleteComponents.addAll(getAheadComponents());
        // A LinkedHashMap keeps the buttons in insertion order, so update comes before delete.
        LinkedHashMap<String, Runnable> optionMap = new LinkedHashMap<>();
        optionMap.put(updateText, this::doUpdateIde);
        optionMap.put(deleteText, this::doDeleteSdk);
        boolean isCanceled = DialogUtil.showMultipleOptionsCancelDialog(IdeaBundle
            .message("sdk.deleteOrUpdate.confirm.message") + DialogUtil.assembleComponentsInfo(needDeleteComponents),
            IdeaBundle.message("sdk.deleteOrUpdate.confirm.title"), optionMap);
        // A false result from the dialog maps to CLICK_CANCEL and true to CLICK_OK, the same
        // mapping the other show methods use.
        if (!isCanceled) {
            return CheckStatus.CLICK_CANCEL;
        }
        return CheckStatus.CLICK_OK;
    }

    @NotNull
    private CheckStatus showMigrateAndDeleteMessage() {
        String migrateAndDeleteLink = IdeaBundle.message("sdk.migrateAndDelete.message.link");
        HtmlChunk raw = HtmlChunk.raw(IdeaBundle.message("sdk.migrateAndDelete.message.pattern",
            HtmlChunk.link(migrateAndDeleteLink, migrateAndDeleteLink)));
        alarmLink.setText(raw.toString());
        // The same option map is shared by the deferred link action and the immediate dialog, so
        // both run doMigrateAndDeleteSdk on OK.
        LinkedHashMap<String, Runnable> optionMap = new LinkedHashMap<>();
        optionMap.put(IdeaBundle.message("sdk.dialog.confirm.ok"), this::doMigrateAndDeleteSdk);
        alarmLink.addHyperlinkAction(migrateAndDeleteLink, () -> DialogUtil
            .showMultipleOptionsCancelDialog(getMigrateAndDeleteDialogMsg(),
                IdeaBundle.message("sdk.migrateAndDelete.confirm.title"), optionMap));
        if (!shouldShowDialogNow) {
            return CheckStatus.NOT_PASS;
        }
        boolean isDone = DialogUtil.showMultipleOptionsCancelDialog(getMigrateAndDeleteDialogMsg(),
            IdeaBundle.message("sdk.migrateAndDelete.confirm.title"), optionMap);
        if (isDone) {
            return CheckStatus.CLICK_OK;
        }
        return CheckStatus.CLICK_CANCEL;
    }

    /**
     * Builds HTML in this order: a heading paragraph, then the migrate paragraph with its
     * component list, then the delete paragraph with its list; both lists are read when the
     * message is built.
     */
    protected String getMigrateAndDeleteDialogMsg() {
        return HtmlChunk.html()
            .child(HtmlChunk.p().addRaw(IdeaBundle.message("sdk.migrateAndDelete.confirm.message")))
            .child(HtmlChunk.p().addRaw(IdeaBundle.message("sdk.migrateAndDelete.migrate.message")))
            .addRaw(DialogUtil.assembleComponentsInfo(getNeedMigrateComponents()))
            .child(HtmlChunk.p().addRaw(IdeaBundle.message("sdk.migrateAndDelete.delete.message")))
            .addRaw(DialogUtil.assembleComponentsInfo(getNeedDeleteComponents()))
            .toString();
    }

    @NotNull
    private CheckStatus showMigrateMessage() {
        String migrateLink = IdeaBundle.message("sdk.migrate.message.link");
        // This reuses the migrate-and-delete message pattern and only swaps in the migrate link
        // text.
        HtmlChunk raw = HtmlChunk.raw(IdeaBundle.message("sdk.migrateAndDelete.message.pattern",
            HtmlChunk.link(migrateLink, migrateLink)));
        alarmLink.setText(raw.toString());
        LinkedHashMap<String, Runnable> optionMap = new LinkedHashMap<>();
        optionMap.put(IdeaBundle.message("sdk.dialog.confirm.ok"), this::doMigrateSdk);
        alarmLink.addHyperlinkAction(migrateLink, () -> DialogUtil
            .showMultipleOptionsCancelDialog(getMigrateDialogMessage(),
                IdeaBundle.message("sdk.migrate.confirm.title"), optionMap));
        if (!shouldShowDialogNow) {
            return CheckStatus.NOT_PASS;
        }
        boolean isDone = DialogUtil.showMultipleOptionsCancelDialog(getMigrateDialogMessage(),
            IdeaBundle.message("sdk.migrate.confirm.title"), optionMap);
        if (isDone) {
            return CheckStatus.CLICK_OK;
        }
        return CheckStatus.CLICK_CANCEL;
    }

    /**
     * Builds an HTML message: one paragraph, then the list of components that need migrating.
     */
    protected String getMigrateDialogMessage() {
        return HtmlChunk.html()
            .child(HtmlChunk.p().addRaw(IdeaBundle.message("sdk.migrate.confirm.message")))
            .addRaw(DialogUtil.assembleComponentsInfo(getNeedMigrateComponents()))
            .toString();
    }

    @NotNull
    private CheckStatus showDeleteMessage() {
        String deleteLink = IdeaBundle.message("sdk.delete.message.link");
        // This also reuses the migrate-and-delete pattern, with the delete link text.
        HtmlChunk raw = HtmlChunk.raw(IdeaBundle.message("sdk.migrateAndDelete.message.pattern",
            HtmlChunk.link(deleteLink, deleteLink)));
        alarmLink.setText(raw.toString());
        LinkedHashMap<String, Runnable> optionMap = new LinkedHashMap<>();
        optionMap.put(IdeaBundle.message("sdk.dialog.confirm.ok"), this::doDeleteSdk);
        alarmLink.addHyperlinkAction(deleteLink, () -> DialogUtil
            .showMultipleOptionsCancelDialog(getDeleteDialogMessage(),
                IdeaBundle.message("sdk.delete.confirm.title"), optionMap));
        if (!shouldShowDialogNow) {
            return CheckStatus.NOT_PASS;
        }
        boolean isDone = DialogUtil.showMultipleOptionsCancelDialog(getDeleteDialogMessage(),
            IdeaBundle.message("sdk.delete.confirm.title"), optionMap);
        if (isDone) {
            return CheckStatus.CLICK_OK;
        }
        return CheckStatus.CLICK_CANCEL;
    }

    /**
     * Builds an HTML message: one paragraph, then the need-delete list only; unlike doDeleteSdk,
     * it leaves out ahead components.
     */
    protected String getDeleteDialogMessage() {
        return HtmlChunk.html()
            .child(HtmlChunk.p().addRaw(IdeaBundle.message("sdk.delete.confirm.message")))
            .addRaw(DialogUtil.assembleComponentsInfo(getNeedDeleteComponents()))
            .toString();
    }

    /**
     * Returns a new ArrayList, so callers can addAll without changing the loader's collection; it
     * is protected, so subclasses may override it.
     */
    protected Collection<Component> getAheadComponents() {
        return new ArrayList<>(localLoader.getAheadComponents());
    }

    protected Collection<Component> getNeedMigrateComponents() {
        return new ArrayList<>(localLoader.getNeedMigrateComponents());
    }

    protected Collection<Component> getNeedDeleteComponents() {
        return new ArrayList<>(localLoader.getNeedDeleteComponents());
    }

    private void doMigrateSdk() {
        // The migrate list goes in the third slot and the delete slot stays null, matching the
        // order doMigrateAndDeleteSdk uses.
        showQuickFixDialog.accept(new RequiredComponent(null, null, getNeedMigrateComponents()));
    }

    private void doMigrateAndDeleteSdk() {
        showQuickFixDialog.accept(new RequiredComponent(null, getNeedDeleteComponents(),
            getNeedMigrateComponents()));
    }

    private void doDeleteSdk() {
        // Ahead components are deleted along with the need-delete ones, matching the list that the
        // update-or-delete dialogs display.
        Collection<Component> needDeleteComponents = getNeedDeleteComponents();
        needDeleteComponents.addAll(getAheadComponents());
        showQuickFixDialog.accept(new RequiredComponent(null, needDeleteComponents, null));
    }

    /**
     * do update ide
     */
    protected void doUpdateIde() {
        // Runs later on the Swing event thread and sends a synthetic single-click event on the
        // root frame as the input event for the action with id "CheckForUpdate".
        SwingUtilities.invokeLater(() -> {
            ActionManager am = ActionManager.getInstance();
            MouseEvent me = new MouseEvent(JOptionPane.getRootFrame(),
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                0, 0, 0, 1, false);
            am.tryToExecute(am.getAction("CheckForUpdate"),
                me, null, null, false);
        });
    }

    /**
     * Enumeration of results of the compatibility check
     */
    public enum CheckStatus {
        /**
         * dialog canceled
         */
        CLICK_CANCEL,

        /**
         * dialog confirmed
         */
        CLICK_OK,

        /**
         * no compatibility problem found
         */
        PASS,

        /**
         * problem found, dialog not shown
         */
        NOT_PASS
    }
}
