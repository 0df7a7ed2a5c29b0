/*
 * Holds a file and an optional label, which the one-argument constructor leaves null.
 */
package app.tree;

import java.io.File;

class FileRef
{
    File file;
    String label;

    FileRef(File file) {
        this.file = file;
    }

    FileRef(File file, String label) {
        this.file = file;
        this.label = label;
    }
}
