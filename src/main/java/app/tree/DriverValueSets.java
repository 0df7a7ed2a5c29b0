/*
 * Reserved-word sets per driver. STANDARD is built once when the class loads and holds each listed
 * word in upper and lower case, and every driver method returns that same unmodifiable set. A
 * caller tests a column name against it with contains, so matching is by exact spelling in one of
 * those two cases.
 */
package app.tree;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The words each kind of database reserves, by driver: a column named so is quoted in statements.
 * Every driver reserves the words of standard SQL that table definitions may use as column names.
 */
final class DriverValueSets {
    /**
     * Shared by all drivers; static initialisation finishes before the first driver method can
     * return it.
     */
    private static final Set<String> STANDARD = reserved("ALL", "AND", "AS", "BY", "CHECK", "COLUMN",
            "CREATE", "CURRENT", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "FROM", "GRANT", "GROUP",
            "HAVING", "IN", "INDEX", "INSERT", "INTO", "IS", "KEY", "LIMIT", "NOT", "NULL", "OF", "ON", "OR",
            "ORDER", "PRIMARY", "REFERENCES", "SELECT", "SET", "TABLE", "TO", "UNION", "UNIQUE", "UPDATE",
            "USER", "VALUES", "WHERE", "WITH");

    /** The words in upper and lower case (a name is looked up as it is spelt). */
    private static Set<String> reserved(String... words) {
        // Example: reserved("AS", "BY") yields AS, as, BY and by; a mixed-case spelling such as
        // "As" is not contained, and a word listed twice collapses into one entry.
        Set<String> set = new HashSet<String>(Arrays.asList(words));
        for (String word : words) {
            set.add(word.toLowerCase());
        }
        // Wrapped unmodifiable because every driver shares this one set, so no caller can add or
        // remove words for the others.
        return Collections.unmodifiableSet(set);
    }

    static Collection<String> firstDriver() {
        return STANDARD;
    }

    static Collection<String> secondDriver() {
        return STANDARD;
    }

    static Collection<String> thirdDriver() {
        return STANDARD;
    }

    static Collection<String> fourthDriver() {
        return STANDARD;
    }

    static Collection<String> fifthDriver() {
        return STANDARD;
    }

    static Collection<String> sixthDriver() {
        return STANDARD;
    }

    static Collection<String> seventhDriver() {
        return STANDARD;
    }

    static Collection<String> eighthDriver() {
        return STANDARD;
    }

    static Collection<String> ninthDriver() {
        return STANDARD;
    }

    static Collection<String> tenthDriver() {
        return STANDARD;
    }

    static Collection<String> eleventhDriver() {
        return STANDARD;
    }
}
