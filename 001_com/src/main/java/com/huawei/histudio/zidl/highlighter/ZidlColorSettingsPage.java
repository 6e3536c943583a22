/*
 * Supplies the IDE color settings page for the IDL language: a preview text, the highlighter that
 * colors it, and the token categories the user can restyle. The platform runs the demo text
 * through the highlighter returned by getHighlighter and paints each token with the attributes
 * mapped to its TextAttributesKey. A category listed in the descriptor table therefore changes the
 * preview only where the highlighter assigns that key to a token. The demo text and descriptor
 * table are built once at class load, and the page keeps no other state.
 */
package com.huawei.histudio.zidl.highlighter;

import com.huawei.histudio.zidl.ZidlIcons;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;

import java.util.Map;
import java.util.StringJoiner;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ZidlColorSettingsPage implements ColorSettingsPage {

    // @formatter:off
    private static final String NEW_LINE = System.lineSeparator();
    /**
     * The sample covers sequenceable and interface forward declarations, an interface body with
     * [in] and [out] parameter attributes, generic List types, and line and block comments, so
     * keywords, identifiers, semicolons and both comment kinds all appear in the preview. Entries
     * ending in NEW_LINE get a second separator from the joiner, which leaves a blank line between
     * groups. For example, the entry for the closing comment marker followed by the first
     * sequenceable line yields the closing marker, an empty line, then the declaration.
     */
    private static final String DEMO_TEXT = new StringJoiner(NEW_LINE)
            .add("/*")
            .add(" * Copyright (c) Sample Vendor Corp. 2019. All rights reserved.")
            .add(" */" + NEW_LINE)

            .add("sequenceable ohos.content.AbilityInfo;")
            .add("sequenceable ohos.content.AbilitySliceInfo;")
            .add("sequenceable ohos.content.ApplicationInfo;")
            .add("sequenceable ohos.content.ElementName;")
            .add("sequenceable ohos.content.Intent;")
            .add("sequenceable ohos.content.IntentFilter;")
            .add("sequenceable ohos.content.res.ResourceKit;")
            .add("sequenceable ohos.graphics.Bitmap;")
            .add("sequenceable ohos.os.SequenceableFileDescriptor;" + NEW_LINE)

            .add("interface ohos.content.pm.IBundleInstaller;")
            .add("interface ohos.content.pm.IBundleRemover;")
            .add("interface ohos.content.pm.IStateCallback;" + NEW_LINE)

            .add("interface ohos.content.pm.IBundleManager {")
            .add("    // prefs interface")
            .add("    boolean AddPreferredAbilitySlice(")
            .add("        [in] IntentFilter intent,")
            .add("        [in] ElementName sliceName);" + NEW_LINE)
            .add("    boolean RemovePreferred(")
            .add("        [in] IntentFilter intentFilter);" + NEW_LINE)
            .add("    boolean RemovePreferred(")
            .add("        [in] ElementName sliceName);" + NEW_LINE)
            .add("    int QueryPreferred(")
            .add("        [in] IntentFilter intent,")
            .add("        [out] AbilitySliceInfo sliceInfos);" + NEW_LINE)

            .add("    // resource interface")
            .add("    // get system resource kit for all framework")
            .add("    ResourceKit GetSystemResource();" + NEW_LINE)
            .add("    // get ability resource for element ability")
            .add("    ResourceKit GetAbilityResource(")
            .add("        [in] ElementName elementName);" + NEW_LINE)

            .add("    // application interface")
            .add("    List<ApplicationInfo> GetAllApplications();" + NEW_LINE)
            .add("    ApplicationInfo GetApplicationInfo(")
            .add("        [in] String bundleName,")
            .add("        [in] String applicationName);" + NEW_LINE)
            .add("    int GetLauncherApplications(")
            .add("        [out] List<ApplicationInfo> appInfos);" + NEW_LINE)
            .add("    Bitmap GetApplicationIcon(")
            .add("        [in] ApplicationInfo appInfo);" + NEW_LINE)
            .add("    String GetApplicationLabel(")
            .add("        [in] ApplicationInfo appInfo);" + NEW_LINE)
            .add("    String GetApplicationDescription(")
            .add("        [in] ApplicationInfo appInfo);" + NEW_LINE)
            .add("    boolean EnableApplication(")
            .add("        [in] ElementName name);" + NEW_LINE)
            .add("    boolean DisableApplication(")
            .add("        [in] ElementName name);" + NEW_LINE)

            .add("    // ability interface")
            .add("    AbilityInfo GetAbilityInfo(")
            .add("        [in] ElementName name);" + NEW_LINE)
            .add("    boolean EnableAbility(")
            .add("        [in] ElementName name);" + NEW_LINE)
            .add("    boolean DisableAbility(")
            .add("        [in] ElementName name);" + NEW_LINE)
            .add("    long GetAbilitySettings(")
            .add("        [in] ElementName name);" + NEW_LINE)
            .add("    Bitmap GetAbilityIcon(")
            .add("        [in] ElementName name);" + NEW_LINE)
            .add("    // get element label, for user read friendly.")
            .add("    String GetAbilityLabel(")
            .add("        [in] ElementName name);" + NEW_LINE)
            .add("    String GetAbilityDescription(")
            .add("        [in] ElementName name);" + NEW_LINE)

            .add("    // abilityslice interface")
            .add("    AbilitySliceInfo GetAbilitySliceInfo(")
            .add("        [in] ElementName name);" + NEW_LINE)
            .add("    // return all slice that support this intent with slice priority")
            .add("    int QueryIntentAbilitySlices(")
            .add("        [in] Intent intent,")
            .add("        [out] List<AbilitySliceInfo> sliceInfos);" + NEW_LINE)
            .add("    // query the first priority slice that support intent")
            .add("    AbilitySliceInfo QueryIntentAbilitySlice(")
            .add("        [in] Intent intent);" + NEW_LINE)
            .add("    boolean EnableAbilitySlice(")
            .add("        [in] ElementName name);" + NEW_LINE)
            .add("    boolean DisableAbilitySlice(")
            .add("        [in] ElementName name);" + NEW_LINE)
            .add("    long GetAbilitySliceSettings(")
            .add("        [in] ElementName name);" + NEW_LINE)
            .add("    Bitmap GetAbilitySliceIcon(")
            .add("        [in] ElementName name);" + NEW_LINE)
            .add("    string GetAbilitySliceLabel(")
            .add("        [in] ElementName name);" + NEW_LINE)
            .add("    string GetAbilitySliceDescription(")
            .add("        [in] ElementName name);" + NEW_LINE)

            .add("    // bundle interface")
            .add("    int GetAllBundles(")
            .add("        [out] List<BundleInfo> bundleInfos);" + NEW_LINE)
            .add("    BundleInfo GetBundleInfo(")
            .add("        [in] String bundleName,")
            .add("        [in] int flags);" + NEW_LINE)
            .add("    // create new installer")
            .add("    IBundleInstaller AcquireBundleInstaller();" + NEW_LINE)
            .add("    // create new remover")
            .add("    IBundleRemover AcquireBundleRemover();" + NEW_LINE)
            .add("    // TODO(installerinfo): get all installer info from service")
            .add("    // int GetAllIntallerInfo(std::vector<InstallerInfo>& installInfos);" + NEW_LINE)
            .add("    // state notify")
            .add("    boolean RegisterStateCallback(")
            .add("        [in] int flags,")
            .add("        [in] IStateCallback callback);" + NEW_LINE)
            .add("    boolean RemoveStateCallback(")
            .add("        [in] IStateCallback callback);" + NEW_LINE)

            .add("    // dfx interface")
            .add("    void Dump(")
            .add("        [in] SequenceableFileDescriptor fd,")
            .add("        [in] long flags);")
            .add("}")
            .toString();
    // @formatter:on

    private static final AttributesDescriptor[] DESCRIPTORS = new AttributesDescriptor[] {
            new AttributesDescriptor("Number", ZidlHighLights.NUMBER),
            new AttributesDescriptor("String", ZidlHighLights.STRING),
            new AttributesDescriptor("Keyword", ZidlHighLights.KEYWORD),
            new AttributesDescriptor("Identifier", ZidlHighLights.IDENTIFIER),
            new AttributesDescriptor("Semicolon (statement separator)", ZidlHighLights.SEMICOLON),
            new AttributesDescriptor("Line comment", ZidlHighLights.LINECOMMENT),
            new AttributesDescriptor("Block comment", ZidlHighLights.BLOCKCOMMENT)
    };

    /**
     * Nullable per the interface, but this page always returns a concrete icon.
     */
    @Nullable
    @Override
    public Icon getIcon() {
        // Reuses the language's file icon next to this page in the settings tree.
        return ZidlIcons.FILE;
    }

    @NotNull
    @Override
    public SyntaxHighlighter getHighlighter() {
        // Returns a new highlighter on each call. It is the only source of coloring for the demo
        // text, because no extra highlighting tags are declared.
        return new ZidlSyntaxHighlighter();
    }

    @NotNull
    @Override
    public String getDemoText() {
        // The joiner uses System.lineSeparator(), which on Windows is a carriage return plus line
        // feed, while editor documents accept only line feeds. Removing every carriage return
        // turns "a\r\nb" into "a\nb". On systems whose separator is a bare line feed, the text
        // passes through unchanged. The pattern "\r" is a single literal character, so the regex
        // form of replaceAll matches it directly.
        return DEMO_TEXT.replaceAll("\r", "");
    }

    @Nullable
    @Override
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        // Returning null means the demo text uses no custom markup tags, so every colored range
        // comes from the lexer-based highlighter.
        return null;
    }

    @NotNull
    @Override
    public AttributesDescriptor[] getAttributeDescriptors() {
        // Returns a copy so callers cannot replace entries in the shared static table. The copy is
        // shallow, so the descriptor objects themselves are still shared.
        return DESCRIPTORS.clone();
    }

    @NotNull
    @Override
    public ColorDescriptor[] getColorDescriptors() {
        // An empty array means this page offers no color-only settings, just the text attribute
        // categories above.
        return new ColorDescriptor[0];
    }

    @NotNull
    @Override
    public String getDisplayName() {
        // Title shown for this page in the color scheme settings tree.
        return "Idl";
    }
}
