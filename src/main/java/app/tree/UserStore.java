/*
 * NoteStore bound to a session, adding no behaviour of its own.
 */
package app.tree;

/** The notes that the users of a card wrote, one per role. */
public class UserStore extends NoteStore {

    public UserStore(Session session) {
        super(session);
    }
}
