/*
 * Each constant remembers the last mouse event recorded for it.
 */
package app.tree;

import java.awt.event.MouseEvent;

/**
 * The kinds of entry a document tree selection holds; each remembers the last mouse event on it.
 */
enum Selection {
    Control, Question, See, ControlLink, Reference, VRerefence, FamilyLink;

    /**
     * Enum constants are single instances, so this field is shared by all code that uses the
     * constant, is not synchronized, and keeps only the latest event.
     */
    private MouseEvent lastEvent;

    static void setLastEvent(Selection selection, MouseEvent event) {
        selection.lastEvent = event;
    }

    static MouseEvent getLastEvent(Selection selection) {
        return selection.lastEvent;
    }
}
