// Stand-in for the host's icon set: each icon the project names, as one blank placeholder image.
package com.intellij.icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class AllIcons {
    private AllIcons() {
    }

    /**
     * Each call builds a new, fully transparent 16 by 16 image, so every icon field below is a
     * blank picture and no two fields hold the same object, unlike the host's icon set, which
     * loads each named icon's own artwork.
     */
    static Icon placeholder() {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }

    public static final class Actions {
        public static final Icon Cancel = placeholder();
        public static final Icon Download = placeholder();
        public static final Icon Edit = placeholder();
        public static final Icon Execute = placeholder();
        public static final Icon GC = placeholder();
        public static final Icon Install = placeholder();
        public static final Icon IntentionBulb = placeholder();
        public static final Icon Refresh = placeholder();
        public static final Icon Rollback = placeholder();
        public static final Icon Search = placeholder();
        public static final Icon SplitVertically = placeholder();
        public static final Icon StartDebugger = placeholder();
    }

    public static final class Debugger {
        public static final Icon AttachToProcess = placeholder();
        public static final Icon Db_array = placeholder();
        public static final Icon Db_disabled_exception_breakpoint = placeholder();
        public static final Icon Db_disabled_field_breakpoint = placeholder();
        public static final Icon Db_exception_breakpoint = placeholder();
        public static final Icon Db_field_breakpoint = placeholder();
        public static final Icon Db_primitive = placeholder();
        public static final Icon Db_set_breakpoint = placeholder();
        public static final Icon Frame = placeholder();
        public static final Icon ThreadCurrent = placeholder();
        public static final Icon ThreadSuspended = placeholder();
        public static final Icon Value = placeholder();
        public static final Icon Watch = placeholder();
    }

    public static final class FileTypes {
        public static final Icon AddAny = placeholder();
        public static final Icon Any_type = placeholder();
        public static final Icon Custom = placeholder();
        public static final Icon JavaClass = placeholder();
        public static final Icon Json = placeholder();
        public static final Icon Xml = placeholder();
    }

    public static final class General {
        public static final Icon Add = placeholder();
        public static final Icon BalloonError = placeholder();
        public static final Icon BalloonInformation = placeholder();
        public static final Icon BalloonWarning = placeholder();
        public static final Icon Error = placeholder();
        public static final Icon Filter = placeholder();
        public static final Icon InformationDialog = placeholder();
        public static final Icon LayoutPreviewOnly = placeholder();
        public static final Icon LayoutEditorOnly = placeholder();
        public static final Icon Locate = placeholder();
        public static final Icon OpenDisk = placeholder();
        public static final Icon OpenDiskHover = placeholder();
        public static final Icon Pin_tab = placeholder();
        public static final Icon ProjectTab = placeholder();
        public static final Icon Remove = placeholder();
        public static final Icon QuestionDialog = placeholder();
        public static final Icon RunWithCoverage = placeholder();
    }

    public static final class Gutter {
        public static final Icon Colors = placeholder();
        public static final Icon OverridenMethod = placeholder();
        public static final Icon OverridingMethod = placeholder();
    }

    public static final class Ide {
        public static final class Notification {
            public static final Icon ErrorEvents = placeholder();
        }

    }

    public static final class Json {
        public static final Icon Object = placeholder();
    }

    public static final class Modules {
        public static final Icon ResourcesRoot = placeholder();
        public static final Icon SourceRoot = placeholder();
    }

    public static final class Nodes {
        public static final Icon Alias = placeholder();
        public static final Icon Class = placeholder();
        public static final Icon ClassInitializer = placeholder();
        public static final Icon EmptyNode = placeholder();
        public static final Icon Enum = placeholder();
        public static final Icon Field = placeholder();
        public static final Icon Folder = placeholder();
        public static final Icon Function = placeholder();
        public static final Icon Interface = placeholder();
        public static final Icon Lambda = placeholder();
        public static final Icon Method = placeholder();
        public static final Icon Module = placeholder();
        public static final Icon Package = placeholder();
        public static final Icon Parameter = placeholder();
        public static final Icon PpJdk = placeholder();
        public static final Icon PpLibFolder = placeholder();
        public static final Icon Property = placeholder();
        public static final Icon Static = placeholder();
        public static final Icon TestSourceFolder = placeholder();
        public static final Icon Variable = placeholder();
    }

    public static final class ObjectBrowser {
        public static final Icon Sorted = placeholder();
    }

    public static final class RunConfigurations {
        public static final Icon TestPassed = placeholder();
        public static final class TestState {
            public static final Icon Run = placeholder();
        }

    }

    public static final class Toolwindows {
        public static final Icon ToolWindowBuild = placeholder();
    }

    public static final class Xml {
        public static final Icon Css_class = placeholder();
        public static final Icon Html_id = placeholder();
    }
}
