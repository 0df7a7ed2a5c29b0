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
 * visible plugin topics as an XML property list; the stores and catalogues live in memory.
 */
public class ProjectLoader implements Renderer {
    static final String USER = "user";
    static final String SERVER = "server";
    static final String TOPICS = "topics";

    private DependencyGraph secondaryStore;
    private ProfileStore theme;
    private final MenuTree2 rootCatalog = new MenuTree2(0);
    private final MenuTree2 logCatalog = new MenuTree2(1);
    private final MenuTree2 physCatalog = new MenuTree2(2);

    @Override
    public void write(File file, GraphicsConfiguration gc) throws IOException, ArchiveException {
        Properties props = new Properties();
        if (Session2.getUser() != null) props.setProperty(USER, Session2.getUser());
        if (Session2.getServer() != null) props.setProperty(SERVER, Session2.getServer());
        StringBuilder topics = new StringBuilder();
        for (Topic topic : Session2.getVisibleItems()) {
            if (topics.length() > 0) topics.append(',');
            topics.append(topic.getName());
        }
        props.setProperty(TOPICS, topics.toString());
        OutputStream out = new FileOutputStream(file);
        try {
            props.storeToXML(out, null, "UTF-8");
        } finally {
            out.close();
        }
    }

    /** reads a project file written by write; a file that can't be read leaves the session as it is */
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
            ErrorDialogs.reportExceptionOnScreen(gc, file.getName(), e);
            return;
        }
        String user = props.getProperty(USER);
        if (user != null) Session2.setUser(user);
        String server = props.getProperty(SERVER);
        if (server != null) Session2.setServer(server);
        for (String key : Splitter.split(props.getProperty(TOPICS, ""), ',')) {
            Topic topic = Topic.find(key.trim());
            if (topic != null) Session2.addToHistory(topic);
        }
        Session2.setBaseName(file);
    }

    @Override
    public DependencyGraph getPrimaryStyle() {
        return Session2.getSettings().getModel();
    }

    @Override
    public DependencyGraph getSecondaryStyle() {
        if (secondaryStore == null) secondaryStore = new DependencyGraph();
        return secondaryStore;
    }

    @Override
    public ProfileStore getTheme() {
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
