/*
 * Per-driver maps from the type names a table definition uses to the names a driver expects. Every
 * method returns Collections.emptyMap(), so no name is mapped for any driver and each type name
 * passes through unchanged.
 */
package app.tree;

import java.util.Collections;
import java.util.Map;

/**
 * The type names each kind of database spells its own way, by driver (the name a table definition
 * uses, mapped to the driver's). A name that isn't mapped is used as it is.
 */
final class DriverProperties {

    /**
     * The returned map is immutable, so a caller that tries to put a mapping gets
     * UnsupportedOperationException; mappings for a driver can only come from the method that
     * builds its map.
     */
    static Map<String, String> firstDriver() {
        return Collections.emptyMap();
    }

    static Map<String, String> secondDriver() {
        return Collections.emptyMap();
    }

    static Map<String, String> thirdDriver() {
        return Collections.emptyMap();
    }

    static Map<String, String> fourthDriver() {
        return Collections.emptyMap();
    }

    static Map<String, String> fifthDriver() {
        return Collections.emptyMap();
    }

    static Map<String, String> sixthDriver() {
        return Collections.emptyMap();
    }

    static Map<String, String> seventhDriver() {
        return Collections.emptyMap();
    }

    static Map<String, String> eighthDriver() {
        return Collections.emptyMap();
    }

    static Map<String, String> ninthDriver() {
        return Collections.emptyMap();
    }

    static Map<String, String> tenthDriver() {
        return Collections.emptyMap();
    }

    static Map<String, String> eleventhDriver() {
        return Collections.emptyMap();
    }

    static Map<String, String> twelfthDriver() {
        return Collections.emptyMap();
    }
}
