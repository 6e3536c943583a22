package com.huawei.ideacpp.psi.query;

/**
 * Access of a class member, and the access level a lookup sees from (a lookup from inside the
 * class sees PRIVATE members, one from a derived class PROTECTED, any other PUBLIC).
 */
public enum AccessSpecifier {
    PUBLIC,
    PROTECTED,
    PRIVATE;

    /**
     * @param memberAccess access of a member
     * @return true when a lookup at this level sees a member of that access
     */
    public boolean canSee(AccessSpecifier memberAccess) {
        return memberAccess == null || memberAccess.ordinal() <= ordinal();
    }

    /**
     * @param other another level
     * @return the narrower of the two levels, that sees only what both see
     */
    public AccessSpecifier laxest(AccessSpecifier other) {
        return other.ordinal() < ordinal() ? other : this;
    }
}
