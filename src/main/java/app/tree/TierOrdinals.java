/*
 * Gives DeviceLevel ALTA, MEDIA and BASICA the case numbers 1, 2 and 3 by ordinal, and a constant
 * missing at run time keeps 0.
 */
package app.tree;

class TierOrdinals {
    static final int[] deviceLevelSwitchMap = new int[DeviceLevel.values().length];
    static {
        try {
            deviceLevelSwitchMap[DeviceLevel.ALTA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            deviceLevelSwitchMap[DeviceLevel.MEDIA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            deviceLevelSwitchMap[DeviceLevel.BASICA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
