/*
 * Combo box entry that wraps one ApiLevel. all builds one entry per level of ApiLevel.MATURITY_05,
 * in that array's order, and toString gives the level's label for the session as display text.
 */
package app.tree;

/** An entry of the report settings' "up to" level box: one maturity level. */
final class TypeOption2 {

    private final ApiLevel level;
    private final Session session;

    private TypeOption2(Session session, ApiLevel level) {
        this.session = session;
        this.level = level;
    }

    static TypeOption2[] all(Session session) {
        ApiLevel[] levels = ApiLevel.MATURITY_05;
        TypeOption2[] options = new TypeOption2[levels.length];
        for (int i = 0; i < levels.length; i++) {
            options[i] = new TypeOption2(session, levels[i]);
        }
        return options;
    }

    ApiLevel getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return level.label(session);
    }
}
