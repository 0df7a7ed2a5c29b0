/*
 * Immutable record of one deferred audit entry: the asset it concerns, a numeric code and three
 * text parts, all set once by the constructor and read directly through package-visible fields.
 */
package app.tree;

/**
 * An audit entry held back until its asset has a name.
 */
final class PendingEvent {
    final Object asset;
    final int code;
    final String value;
    final String detail;
    final String extra;

    PendingEvent(Object asset, int code, String value, String detail, String extra) {
        this.asset = asset;
        this.code = code;
        this.value = value;
        this.detail = detail;
        this.extra = extra;
    }
}
