package app.tree;

import java.io.File;

/**
 * State kept while reading a file line by line.
 */
class ParseState {

    File file;
    int lineNumber;
    String source;
    String target;

    ParseState(File file) {
        this.file = file;
    }
}
