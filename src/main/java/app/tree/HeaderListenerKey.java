package app.tree;

/** Tag type of the filtered result table's header listener constructor; never instantiated with content. */
final class HeaderListenerKey {
}
