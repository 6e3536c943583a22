/*
 * Stand-in for the Copyright plug-in's updater of one file (a bundled plug-in of the host, not rebuilt).
 */
package com.maddyhome.idea.copyright.psi;

public interface UpdateCopyright {
}
