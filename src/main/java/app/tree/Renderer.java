/*
 * Declares what Session2 needs from its provider: writing the project file, with or without
 * checked failures, and access to two dependency graphs, a profile store and three menu trees.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

/** The provider behind Session2: writes and reads the project file and holds the shared stores and catalogues. */
public interface Renderer {

    /**
     * The full write reports I/O and archive failures to the caller; writeSimple declares no
     * checked exceptions.
     */
    void write(File file, GraphicsConfiguration gc) throws IOException, ArchiveException;

    void writeSimple(File file, GraphicsConfiguration gc);

    DependencyGraph getPrimaryStyle();

    DependencyGraph getSecondaryStyle();

    ProfileStore getTheme();

    MenuTree2 getHeaderLayout();

    MenuTree2 getBodyLayout();

    MenuTree2 getFooterLayout();
}
