/*
 * Sets the Swiss German locale through Translations and checks that it reaches Locale.getDefault
 * and JOptionPane, then checks what Messages gives for null keys and for formatting. The finally
 * block restores all three, since they are static and would carry over into other tests.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Locale;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class InfraLanguageTest {
    /** The start's locale becomes the program's and the dialogs'; untranslated keys stay; hidden keys are empty. */
    @Test
    void startLocaleIsAppliedAndHiddenKeysGiveThePlainAnswer() {
        Locale old = Locale.getDefault();
        // locale.toString() is de_CH; it is passed beside the language de.
        Locale locale = new Locale("de", "CH");
        try {
            Translations.setLocale(locale.getLanguage(), locale.toString()); // as Main does
            assertEquals(locale, Translations.getLocale());
            assertEquals(locale, Locale.getDefault());
            assertEquals(locale, JOptionPane.getDefaultLocale());
            assertEquals("de", Translations.getLanguage());
            assertEquals("no.such.key", Translations.translate("no.such.key"));
            assertEquals("", Messages.text(null, TextStyle.Upper));
            assertEquals("", Messages.format(null, "x", 1));
            assertNull(Messages.getString(null));
            assertEquals(7, Messages.getInt(null, 7));
            // Both printf-style and MessageFormat-style patterns are filled in.
            assertEquals("a of 2", Messages.format("%s of %d", "a", 2));
            assertEquals("5 rows", Messages.format("{0} rows", 5));
            // The result is the unfilled pattern, a space, then the argument.
            assertEquals("%d x", Messages.format("%d", "x")); // a pattern that does not fit keeps its arguments
        } finally {
            Translations.setLocale(old.getLanguage(), old.toString());
            Locale.setDefault(old);
            JOptionPane.setDefaultLocale(old);
        }
    }
}
