/*
 * Startup sequence: records the arguments, sets the translation locale from the default locale,
 * and stores the licence check's result. Then, on the event thread, it reads the configured
 * project and opens the main window. Only the first argument is used, as a document file.
 */
package app.tree;

import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Locale;

/**
 * The start: sets the language, runs the licence check (its result sets the
 * edition's licence state), reads the project that the setting "project" names
 * (its sources and library files) and opens the document main window on the event
 * thread, with the document named on the command line, if any.
 */
public class Main {

    public static void main(String[] args) {
        FileLauncher.setArgs(args);
        Locale locale = Locale.getDefault();
        // Passes both the language and the full locale, for example "en" and "en_US".
        Translations.setLocale(locale.getLanguage(), locale.toString());

        boolean licensed;
        try {
            licensed = LicenseCheck.checkLicense(AppEdition.getModeCode(), Compat.getMajor(), null);
        } catch (Exception e) {
            Logger.log(e);
            licensed = false;
        }
        AppEdition.setLicensed(licensed);

        Document2 document = args.length > 0 ? new FileDocument(new File(args[0])) : null;
        // Read before switching threads. The project is loaded before the window is created, so
        // the window opens with it already in place.
        String project = Messages.getSetting(ProjectLoader.PROJECT);
        EventQueue.invokeLater(() -> {
            GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getDefaultScreenDevice().getDefaultConfiguration();
            if (project != null) Session2.readFile(new File(project), gc);
            new MainWindow2(document, gc);
        });
    }
}
