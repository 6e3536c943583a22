package com.huawei.deveco.projectmodel.ohos.sync;

/**
 * Ohos sync request.
 */
public enum SyncRequest {
    /**
     * - UNKNOWN REQUEST.
     */
    UN_KNOW(0),

    /**
     * - CREATE REQUEST.
     */
    CREATE_PROJECT(1),

    /**
     * - OPEN REQUEST.
     */
    OPEN_PROJECT(2),

    /**
     * - ADD MODULE.
     */
    ADD_MODULE(3),

    /**
     * - DELETE MODULE.
     */
    DELETE_MODULE(4),

    /**
     * - ADD ABILITY.
     */
    ADD_ABILITY(5),

    /**
     * - DELETE ABILITY.
     */
    DELETE_ABILITY(6),

    /**
     * - ADD SERVICE WIDGET.
     */
    ADD_SERVICE_WIDGET(7),

    /**
     * - DELETE SERVICE WIDGET.
     */
    DELETE_SERVICE_WIDGET(8),

    /**
     * - ADD PAGE.
     */
    ADD_PAGE(9),

    /**
     * - DELETE PAGE.
     */
    DELETE_PAGE(10),

    /**
     * - ACTIVE TRIGGERING.
     */
    ACTIVE_TRIGGERING(11),

    /**
     * - MODIFY DEPENDENCY.
     */
    MODIFY_DEPENDENCY(12),

    /**
     * - MODIFY BUILD PROFILE.
     */
    MODIFY_BUILD_PROFILE(13),

    /**
     * - MODIFY MODULE CONFIG.
     */
    MODIFY_MODULE_CONFIG(14),

    /**
     * - ADD WORKER.
     */
    ADD_WORKER(15),

    /**
     * - DELETE WORKER.
     */
    DELETE_WORKER(16),

    /**
     * - RELOAD_PROJECT_MODEL.
     */
    RELOAD_PROJECT_MODEL(17),

    /**
     * - MODIFY CMAKE.
     */
    MODIFY_CMAKE(18),

    /**
     * - RENAME MODULE.
     */
    RENAME_MODULE(19),

    /**
     * - RENAME ABILITY.
     */
    RENAME_ABILITY(20),

    /**
     * - RENAME WIDGET.
     */
    RENAME_WIDGET(21),

    /**
     * - RENAME PAGE.
     */
    RENAME_PAGE(22),

    /**
     * - RENAME WORKER.
     */
    RENAME_WORKER(23),

    /**
     * - MOVE MODULE.
     */
    MOVE_MODULE(24),

    /**
     * - MOVE ABILITY.
     */
    MOVE_ABILITY(25),

    /**
     * - MOVE WIDGET.
     */
    MOVE_WIDGET(26),

    /**
     * - MOVE PAGE.
     */
    MOVE_PAGE(27),

    /**
     * - MOVE WORKER.
     */
    MOVE_WORKER(28),

    /**
     * - MODIFY PRODUCT.
     */
    MODIFY_PRODUCT(29),

    /**
     * - MODIFY TARGET.
     */
    MODIFY_TARGET(30),

    /**
     * - IMPORT PCID.
     */
    IMPORT_PCID(31),
    /**
     * Put new requests before this semicolon with the next unused code, which is 32.
     */
    ;

    /**
     * Codes run from 0 (UN_KNOW) to 31 (IMPORT_PCID) with no gaps and are kept unique.
     */
    private final int code;

    SyncRequest(int code) {
        this.code = code;
    }

    /**
     * A stable numeric id that, unlike ordinal(), does not depend on declaration order.
     */
    public int getCode() {
        return code;
    }
}
