package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

/**
 * Abstract base class for password providers. 
 */
public abstract class PasswordProvider {

    public abstract char[] readPassword() throws CryptoException;

    /**
     * Factory method for creating password providers. Returns
     * a ConsolePasswordProvider in headless environments and a
     * GuiPasswordProvider otherwise.
     * 
     * @param title - text appended to the title of the password dialog in GUI apps
     */
    public static PasswordProvider create(String title,
            GraphicsConfiguration config) {
        return GraphicsEnvironment.isHeadless() ? new ConsolePasswordProvider() : new GuiPasswordProvider(
                title, config);
    }

}
