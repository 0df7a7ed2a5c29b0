package app.tree;

/** Localised texts by key for the settings panels; an absent key gives an empty text. */
final class TextResources {

    static String get(String key) {
        return key == null ? "" : Messages.get(key);
    }

    /** Non-zero in a normal run. */
    static int getFlag() {
        return 1;
    }
}
