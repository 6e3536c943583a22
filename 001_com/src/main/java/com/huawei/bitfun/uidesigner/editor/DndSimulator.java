/*
 * Relays AWT drag-and-drop on a JCEF browser component into JavaScript calls on the loaded page.
 * The constructor registers the instance as the component's drop target. Enter, over and drop
 * events each become a call on window.grapesjs.bitfun.DndSimulator that carries the pointer
 * location.
 */
package com.huawei.bitfun.uidesigner.editor;

import com.intellij.ui.jcef.JBCefBrowser;

import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import org.cef.browser.CefBrowser;

/**
 * Forwards drag and drop events on the browser component to the page's DndSimulator
 */
public class DndSimulator implements DropTargetListener {
    /**
     * browser receiving the drag and drop commands
     */
    private JBCefBrowser browser;

    DndSimulator(JBCefBrowser browser) {
        // With a null browser no drop target is attached and the field stays null, so sendCommand
        // does nothing.
        if (browser == null) {
            return;
        }
        this.browser = browser;
        new DropTarget(browser.getComponent(), this);
    }

    private void sendCommand(String command, Point location) {
        if (browser == null) {
            return;
        }
        CefBrowser cefBrowser = browser.getCefBrowser();
        // getX and getY return doubles, so a drop at (10, 20) sends
        // "window.grapesjs.bitfun.DndSimulator.drop(10.0,20.0);".
        String cmd = "window.grapesjs.bitfun.DndSimulator." + command + "(" + location.getX() + "," + location.getY() + ");";
        cefBrowser.executeJavaScript(cmd, cefBrowser.getURL(), 0);
    }

    @Override
    public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
        if (dropTargetDragEvent == null) {
            return;
        }
        sendCommand("dragEnter", dropTargetDragEvent.getLocation());
    }

    @Override
    public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
        if (dropTargetDragEvent == null) {
            return;
        }
        sendCommand("dragOver", dropTargetDragEvent.getLocation());
    }

    /**
     * Action changes and exits are not forwarded, so the page sees only enter, over and drop.
     */
    @Override
    public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {

    }

    @Override
    public void dragExit(DropTargetEvent dropTargetEvent) {

    }

    @Override
    public void drop(DropTargetDropEvent dropTargetDropEvent) {
        if (dropTargetDropEvent == null) {
            return;
        }
        sendCommand("drop", dropTargetDropEvent.getLocation());
    }
}
