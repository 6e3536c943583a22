/*
 * Stand-in for the Copyright plug-in's profile (a bundled plug-in of the host, not rebuilt): the notice a copyright
 * update writes. No member is read by the plug-in.
 */
package com.maddyhome.idea.copyright;

public class CopyrightProfile {
}
