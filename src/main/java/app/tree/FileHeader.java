/*
 * Carries a password and a key as char arrays; the no-argument form has neither and flags that new
 * ones are needed, while the two-argument form never asks, even when given nulls.
 */
package app.tree;

/**
 * The encryption settings of a document: the password that opens it and the key its content
 * is encrypted with. A header made without them asks for new ones before the file is written.
 */
public class FileHeader {

    private final char[] password;
    private final char[] key;
    private final boolean askNew;

    public FileHeader() {
        this.password = null;
        this.key = null;
        this.askNew = true;
    }

    public FileHeader(char[] password, char[] key) {
        this.password = password;
        this.key = key;
        this.askNew = false;
    }

    /** @return true when the file is written encrypted: a password was given */
    public boolean isEncrypted() {
        // An empty array counts as no password.
        return password != null && password.length > 0;
    }

    public boolean requiresNewPassword() {
        return askNew;
    }

    public String getPassword() {
        return password == null ? "" : new String(password);
    }

    public String getKey() {
        return key == null ? "" : new String(key);
    }

    char[] getPasswordChars() {
        // Returns the stored array itself, not a copy.
        return password;
    }

    /** @return the key the content is encrypted with; the password when no key was given */
    char[] getContentKey() {
        // Falls back to the password when the key is null or empty: an empty key with password
        // "ab" gives "ab"; both null gives null.
        return key != null && key.length > 0 ? key : password;
    }
}
