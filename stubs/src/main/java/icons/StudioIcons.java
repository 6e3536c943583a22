// Stand-in for the Android plug-in's icon holder: the device icons the device lists show (plain empty icons here).
package icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public final class StudioIcons {
    public static final class DeviceExplorer {
        public static final Icon VIRTUAL_DEVICE_PHONE = EmptyIcon.create(16);
        public static final Icon PHYSICAL_DEVICE_PHONE = EmptyIcon.create(16);
    }
}
