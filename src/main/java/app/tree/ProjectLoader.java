/*
 * Reading a project sets user and server on Session2, registers its sources and attachments in the
 * session's settings, hands each listed path to load, and only then adds the saved topics to the
 * session's history. load picks a registry or store by list name. Writing takes user, server and
 * visible topics fresh from Session2, but copies sources, attachments and library lists unchanged
 * from the project last read, so a loader that never read a project writes none of them. The three
 * catalogues and the lazily created stores are handed out through the Renderer getters.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The default provider of Session2. The project file keeps the session's user, server and
 * visible plugin topics as an XML property list, with its sources and the library files that
 * fill the stores and catalogues: each file list (paths relative to the project file, split
 * by ',') goes to its loader. The start reads the project that the setting PROJECT names.
 */
public class ProjectLoader implements Renderer {
    static final String PROJECT = "project";
    static final String USER = "user";
    static final String SERVER = "server";
    static final String TOPICS = "topics";
    /** source definitions ("[name] category"), split by ';' */
    static final String SOURCES = "sources";
    /** files attached to sources ("name:name=path"), split by ';' */
    static final String ATTACH = "attach";
    /**
     * Lists are read in this order, and each name picks its branch in load; "tables" and any name
     * without a case of its own fall to the default branch.
     */
    static final String[] FILE_LISTS = {"library", "skills", "lookups", "types", "members", "graph", "catalog",
            "links", "capabilities", "items", "rules", "rulesets", "manifests", "workbooks", "configurations", "tables"};

    private DependencyGraph secondaryStore;
    private ProfileStore theme;
    private final MenuTree2 rootCatalog = new MenuTree2(0);
    private final MenuTree2 logCatalog = new MenuTree2(1);
    private final MenuTree2 physCatalog = new MenuTree2(2);
    /** the sources, attachments and library lists of the project last read */
    private Properties opened = new Properties();

    @Override
    public void write(File file, GraphicsConfiguration gc) throws IOException, ArchiveException {
        Properties props = new Properties();
        if (Session2.getUser() != null) props.setProperty(USER, Session2.getUser());
        if (Session2.getServer() != null) props.setProperty(SERVER, Session2.getServer());
        StringBuilder topics = new StringBuilder();
        for (Topic topic : Session2.getVisibleItems()) {
            // Names are joined with ',' and no separator before the first, e.g. topics A and B
            // give "A,B"; no visible topics give an empty value, which reads back as no topics.
            if (topics.length() > 0) topics.append(',');
            topics.append(topic.getName());
        }
        props.setProperty(TOPICS, topics.toString());
        // These are not rebuilt from the session but copied from opened, the properties of the
        // last project read.
        keep(props, SOURCES);
        keep(props, ATTACH);
        for (String key : FILE_LISTS) keep(props, key);
        // The stream is closed in finally so a failed store does not leave the file open; the
        // IOException still reaches the caller.
        OutputStream out = new FileOutputStream(file);
        try {
            props.storeToXML(out, null, "UTF-8");
        } finally {
            out.close();
        }
    }

    /** reads a project file (user, server and topics as write keeps them, with its sources and library lists); a file that can't be read leaves the session as it is */
    @Override
    public void writeSimple(File file, GraphicsConfiguration gc) {
        Properties props = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                props.loadFromXML(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Returning here also leaves opened holding the previous project, so a later write
            // still copies that project's lists.
            ErrorDialogs.reportExceptionOnScreen(gc, file.getName(), e);
            return;
        }
        // Kept for write, which copies the sources, attachments and lists back unchanged.
        opened = props;
        String user = props.getProperty(USER);
        // A missing key leaves the session's current value in place rather than clearing it.
        if (user != null) Session2.setUser(user);
        String server = props.getProperty(SERVER);
        if (server != null) Session2.setServer(server);
        // Relative paths in the project are resolved against the folder that holds the project
        // file.
        File folder = file.getAbsoluteFile().getParentFile();
        SourceList sources = Session2.getSettings();
        for (String source : Splitter.split(props.getProperty(SOURCES, ""), ';')) {
            // Entries are trimmed, and blank ones, such as the one after a trailing ';', are
            // skipped.
            if (!source.trim().isEmpty()) sources.parseSource(source.trim());
        }
        for (String entry : Splitter.split(props.getProperty(ATTACH, ""), ';')) {
            int eq = entry.indexOf('=');
            // The entry splits at its first '='; e.g. "a:b = lib/x.dat" attaches lib/x.dat under
            // the project folder to "a:b". Entries with no '=' or starting with one (eq <= 0) are
            // skipped.
            if (eq > 0) sources.attachFile(entry.substring(0, eq).trim(), resolve(folder, entry.substring(eq + 1)));
        }
        for (String key : FILE_LISTS) {
            for (String path : Splitter.split(props.getProperty(key, ""), ',')) {
                if (path.trim().isEmpty()) continue;
                File library = resolve(folder, path);
                // Each file is loaded on its own: a failure is reported with the file's name and
                // the next path is tried, so one bad file does not stop the rest.
                try {
                    load(key, library, gc);
                } catch (Exception e) {
                    ErrorDialogs.reportExceptionOnScreen(gc, library.getName(), e);
                }
            }
        }
        // Topics are looked up by trimmed name only after all lists are loaded; names for which
        // Topic.find returns null are skipped.
        for (String key : Splitter.split(props.getProperty(TOPICS, ""), ',')) {
            Topic topic = Topic.find(key.trim());
            if (topic != null) Session2.addToHistory(topic);
        }
        Session2.setBaseName(file);
    }

    /**
     * Copies one key from the last project read; a key absent there is left out rather than
     * written empty.
     */
    private void keep(Properties props, String key) {
        String value = opened.getProperty(key);
        if (value != null) props.setProperty(key, value);
    }

    /**
     * Trims the path and returns it as is when absolute, else under folder; e.g. " lib/a.xml" with
     * folder /p gives /p/lib/a.xml.
     */
    private static File resolve(File folder, String path) {
        File file = new File(path.trim());
        return file.isAbsolute() ? file : new File(folder, path.trim());
    }

    /** hands one library file to the loader of its list */
    private void load(String list, File file, GraphicsConfiguration gc) throws Exception {
        // Each file gets a resolver of its own, passed to the loaders that take one.
        NameResolver resolver = new NameResolver();
        switch (list) {
            case "library": Topic.load(ConfigLoader.loadFile(file), file); break;
            case "skills": SkillRegistry.load(ConfigLoader.loadFile(file), resolver); break;
            case "lookups": LookupRegistry.load(ConfigLoader.loadFile(file), resolver); break;
            case "types": TypeRegistry.load(file.getName(), ConfigLoader.loadFile(file)); break;
            case "members": MemberRegistry.init(ConfigLoader.loadFile(file), resolver); break;
            // Graph files go into the model of the session's settings, the same object
            // getPrimaryStyle returns.
            case "graph": getPrimaryStyle().loadFrom(ConfigLoader.loadFile(file), resolver); break;
            // Only the root catalogue is filled from a project; the other two catalogues are not
            // touched here.
            case "catalog": rootCatalog.load(ConfigLoader.loadFile(file), resolver); break;
            case "links": DependencyGraph.loadFile(file); break;
            case "capabilities": ConfigRegistry.load(file); break;
            case "items": ItemLoader.loadFile(file); break;
            case "rules":
                RuleFileParser rules = RuleFileParser.load(file);
                if (rules != null) AliasRegistry.register(rules);
                break;
            case "rulesets":
                new FileInputStream(file).close(); // a missing file is reported as for the other lists
                new RuleFileParser2(getTheme(), file).processEntries();
                break;
            case "manifests": new ManifestLoader().load(file.getPath()); break;
            case "workbooks": new SectionParser(getTheme()).parseFile(file); break;
            case "configurations": new XmlImporter(getTheme()).importFile(file); break;
            default: RecordTable.loadTable(file, gc);
        }
    }

    @Override
    public DependencyGraph getPrimaryStyle() {
        // Not cached: each call asks the settings again, so it follows whatever model they hold.
        return Session2.getSettings().getModel();
    }

    @Override
    public DependencyGraph getSecondaryStyle() {
        // Created on first use and kept from then on.
        if (secondaryStore == null) secondaryStore = new DependencyGraph();
        return secondaryStore;
    }

    @Override
    public ProfileStore getTheme() {
        // Created on first use; the rulesets, workbooks and configurations loaders all work on
        // this one store.
        if (theme == null) theme = new ProfileStore();
        return theme;
    }

    @Override
    public MenuTree2 getHeaderLayout() {
        return rootCatalog;
    }

    @Override
    public MenuTree2 getBodyLayout() {
        return logCatalog;
    }

    @Override
    public MenuTree2 getFooterLayout() {
        return physCatalog;
    }
}
