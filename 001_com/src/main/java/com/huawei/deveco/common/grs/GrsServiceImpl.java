package com.huawei.deveco.common.grs;

import com.huawei.deveco.common.grs.api.GrsService;

/**
 * The IDE's region service, looked up in the background in the user's country region (see
 * {@link IdeaGrsFactory}); {@link SyncGrsServiceImpl} is the one that waits.
 */
public final class GrsServiceImpl {
    private static final GrsService GRS_SERVICE = IdeaGrsFactory.create(null, true);

    private GrsServiceImpl() {
    }

    public static GrsService getInstance() {
        return GRS_SERVICE;
    }
}
