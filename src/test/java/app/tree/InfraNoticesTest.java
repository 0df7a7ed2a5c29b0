/*
 * Builds a SessionHolder core and checks that the session's notice manager holds no notices, then
 * calls show with an unknown name and showPending, which must not throw.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

class InfraNoticesTest {
    /** Building the session's core checks the notices; with none loaded nothing is shown. */
    @Test
    void sessionCoreChecksNoticesAndUnknownNoticesAreNotShown() throws Exception {
        Session session = new Session(null, false, null);
        assertNotNull(new SessionHolder(session).getCore());
        NoticeManager notices = session.getNoticeManager();
        assertEquals(0, notices.count());
        notices.show("first-run");
        notices.showPending();
    }
}
