/*
 * Orders device protection levels from VOID to ALTA, each mapped to the rating level it requires;
 * getRequired and toApiLevel return the same value.
 */
package app.tree;

/** Protection level of an audited device; VOID where none was worked out. */
public enum DeviceLevel {
    VOID(ApiLevel.NA), BASICA(ApiLevel.L1), MEDIA(ApiLevel.L2), ALTA(ApiLevel.L3);

    private final ApiLevel required;

    DeviceLevel(ApiLevel required) {
        this.required = required;
    }

    /** the rating level a measure needs to fully cover this level */
    public ApiLevel getRequired() {
        return required;
    }

    public ApiLevel toApiLevel() {
        return required;
    }

    /** @return the higher of the two levels */
    public static DeviceLevel combine(DeviceLevel a, DeviceLevel b) {
        // Ordinal order decides and a non-null a wins ties; a null side yields the other, so
        // combine(MEDIA, null) is MEDIA and combine(BASICA, ALTA) is ALTA.
        return b == null || a != null && a.ordinal() >= b.ordinal() ? a : b;
    }
}
