package com.huawei.tools.idea.ux;

import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.constants.ComponentConstants;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaHosPrjSdkHandler;
import com.huawei.tools.idea.hvdmanager.SystemImageList;
import com.huawei.tools.idea.hvdmanager.model.ImagePath;
import com.huawei.tools.idea.hvdmanager.model.SystemImage;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/**
 * The system images of the SDK that a device of a type can run: the SDK's installed system-image packages of the
 * type's path (ImagePath), the newest API first.
 */
public class SystemImageListModel extends ListTableModel<SystemImage> {
    private static final long serialVersionUID = 3587716233962618129L;

    private final SystemImageList imageList;

    public SystemImageListModel(SystemImageList imageList) {
        super(column("system.image.page.title", SystemImage::getName),
            column("table.column.api", SystemImage::getHarmonyApi),
            column("table.column.cpuabi", SystemImage::getAbi));
        this.imageList = imageList;
    }

    private static ColumnInfo<SystemImage, String> column(String key, Function<SystemImage, String> value) {
        return new ColumnInfo<SystemImage, String>(HvdBundle.message(key)) {
            @Nullable
            @Override
            public String valueOf(SystemImage image) {
                return value.apply(image);
            }
        };
    }

    /**
     * List again the installed images for a device type (all the SDK's images when the type is empty), keeping the
     * list's selection where the image is still there.
     *
     * @param deviceType device type, e.g. phone
     */
    public void refreshImages(String deviceType) {
        String typePath = StringUtil.isEmpty(deviceType) ? "" : ImagePath.getImagePath(deviceType);
        List<SystemImage> images = new ArrayList<>();
        Map<PathAndApiVersion, Component> components =
            new IdeaHosPrjSdkHandler().getSdkHandler(HosPrjSdkType.HARMONYOS).getLocalSdks();
        for (Component component : components.values()) {
            String path = component.getPath();
            if (path.startsWith(ComponentConstants.IMAGE_PATH_PREFIX)
                && (typePath.isEmpty() || path.equals(typePath))) {
                SystemImage image = new SystemImage(component.getDisplayName(),
                    String.valueOf(component.getApiVersion()));
                image.setPath(path);
                // the path names the device type and the ABI: system-image,phone_x86
                image.setAbi(StringUtil.substringAfter(path, "_"));
                image.setVersion(component.getVersion());
                image.setUUID(component.toString());
                image.setSystemImageRootPath(component.getLocation().toString());
                images.add(image);
            }
        }
        images.sort(Comparator.comparing((SystemImage image) -> Integer.parseInt(image.getHarmonyApi())).reversed());
        SystemImage selected = imageList == null ? null : imageList.getSelectedImage();
        setItems(images);
        if (imageList != null) {
            imageList.setSelectedImage(selected);
        }
    }
}
