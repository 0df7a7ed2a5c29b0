/*
 * Reports a recording flag that starts false, and forwards the support check to AppEdition.
 */
package app.tree;

/**
 * What the running program offers: whether the settings are being recorded (then the
 * option boxes are shown but locked) and whether the supported features are there.
 */
final class AppEnvironment {

    private static boolean recording;

    static boolean isRecording() {
        return recording;
    }

    static boolean isSupported() {
        return AppEdition.isSupported();
    }
}
