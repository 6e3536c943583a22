/*
 * Global static holders for an icon and the token and variable vocabularies that the prediction
 * classes look up; each stays null until assigned.
 */
package com.huawei.deveco.pacore.predict;

import java.util.Map;

import javax.swing.ImageIcon;

public class Resources {
    public static ImageIcon icon;
    public static Map<String, Integer> input2Index;
    public static Map<String, Integer> output2Index;
    public static Map<Integer, String> idx2output;
    public static Map<String, Integer> variable2Index;
}
