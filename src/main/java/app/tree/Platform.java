package app.tree;

/**
 * The settings of {@link Messages} under the name some callers use.
 */
public final class Platform extends Messages {
    private Platform() {
    }
}
