package app.tree;

/** Normalises file names kept in documents: forward slashes, no surrounding blanks. */
public class NameUtil {
    public static String normalize(String filename) {
        if (filename == null) return null;
        String name = filename.trim().replace('\\', '/');
        while (name.contains("//")) name = name.replace("//", "/");
        return name;
    }
}
