package app.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class MainWindow3 implements DialogCallback {

    private final boolean editable;
    private final boolean singleView;
    private final DialogCallback parent;
    private final List<Candidate> items;
    private final Session session;
    private final Container content;
    private JTabbedPane tabs;
    private final String title;
    private final Options model;
    private final ModeButton firstButton;
    private final ModeButton secondButton;
    private final ModeButton thirdButton;
    private final ModeButton fourthButton;
    private JButton actionButton;
    private ResultBuilder tabModel;
    private JFrame frame;
    private static final String[] labels;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String source = "";
        int length = ""
                .length();
        char chunkLength = '\u0006';
        int offset = -1;
        if (length == 0) labels = decoded; else
        outer: while (true) {
            int key = 70;
            offset++;
            String piece = source.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                int modeCopy = stage;
                char[] chars = piece.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy2 = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= pos) {
                            String text = new String(buffer).intern();
                            int limitCopy2 = limit;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = source.charAt(offset);
                                        continue outer;
                                    }
                                    source = "";
                                    length = "".length();
                                    chunkLength = '\u000e';
                                    offset = -1;
                                    break;
                            }
                            key = 65;
                            offset++;
                            piece = source.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyValue = keyCopy;
                    char[] bufferCopy = buffer;
                    int index = pos;
                    while (true) {
                        char[] target = bufferCopy;
                        int targetIndex = index;
                        int mask = keyValue;
                        char original = bufferCopy[index];
                        int salt;
                        switch (pos % 7) {
                            case 0:
                                salt = 97;
                                break;
                            case 1:
                                salt = 67;
                                break;
                            case 2:
                                salt = 26;
                                break;
                            case 3:
                                salt = 61;
                                break;
                            case 4:
                                salt = 96;
                                break;
                            case 5:
                                salt = 7;
                                break;
                            default:
                                salt = 2;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (mask ^ salt));
                        pos++;
                        if (keyCopy != 0) {
                            pending = 1;
                            break;
                        }
                        keyValue = keyCopy;
                        bufferCopy = buffer;
                        index = keyCopy;
                    }
                }
            }
        }
    }

    public MainWindow3(
        Session session,
        int mode,
        DialogCallback parent,
        List<Candidate> items,
        String title,
        GraphicsConfiguration graphicsConfiguration
    ) {
        int flow = Planner.getMode();
        this.session = session;
        this.singleView = mode == 0;
        this.parent = parent;
        this.items = items;
        this.editable = !Session.isEnabledFor(session);
        this.title = title;
        this.frame = Messages.createFrame(title, graphicsConfiguration);
        this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.frame.addWindowListener(new WindowCloseListener(this));
        this.content = frame.getContentPane();
        this.model = new Options(session);
        this.firstButton = new ModeButton(this, model, 1, false);
        this.secondButton = new ModeButton(this, model, 2, false);
        this.thirdButton = new ModeButton(this, model, 3, false);
        this.fourthButton = new ModeButton(this, model, 4, false);

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        JMenu fileMenu = new JMenu(Messages.localize(labels[0], TextStyle.Sentence));
        menuBar.add(fileMenu);
        fileMenu.add(new NewAction(this));
        fileMenu.add(new OpenAction(this));
        if (RegionGate.isAllowed(labels[4])) {
            fileMenu.add(new ExportAction(this));
        }

        fileMenu.add(new PrintAction(this));
        if (RegionGate.isRestricted()) {
            fileMenu.add(new SettingsAction(this));
            fileMenu.add(new DatabaseAction(this, false));
            fileMenu.add(new DatabaseAction(this, true));
        }

        fileMenu.add(new CloseAction(this));
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new AddAction(this));
        toolBar.add(firstButton);
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(new RemoveAction(this));
        toolBar.add(secondButton);
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(new MoveUpAction(this));
        toolBar.add(thirdButton);
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(new MoveDownAction(this));
        toolBar.add(fourthButton);
        toolBar.add(Box.createHorizontalGlue());
        if (!singleView) {
            actionButton = new JButton(new RunAction(this));
            toolBar.add(actionButton);
            toolBar.add(Box.createHorizontalGlue());
        }

        if (session.isSingleMode()) {
            toolBar.add(new FrameButton(frame));
            toolBar.add(Box.createHorizontalGlue());
        }

        toolBar.add(new HelpAction(this));
        toolBar.add(ButtonFactory.createHelpButton());
        content.add(toolBar, labels[1]);

        if (!singleView) {
            tabs = new JTabbedPane();
            content.add(tabs, labels[7]);
        }
        refreshTabs();
        Strings.applyWindowStyle(frame);
        WindowFinder.register(session, frame);

        if (flow != 0) {
            int counter = Messages.getCounter();
            counter++;
            Messages.setCounter(counter);
        }
    }

    private void close() {
        if (parent != null) {
            parent.onResult(0);
        }
        WindowFinder.unregister(session);
    }

    private void refreshTabs() {
        int mode = Planner.modeCode();
        List<Column> groups = session.getNetworkStatus().getColumns();
        Candidate[] entries;
        if (items == null) {
            entries = session.getStateCache().getResults();
            if (mode == 0) {
                entries = items.toArray(new Candidate[0]);
            }
        } else {
            entries = items.toArray(new Candidate[0]);
        }
        ItemList2 items = new ItemList2(session, entries, model);
        this.tabModel = new ResultBuilder(session, this, items);
        if (singleView) {
            int count = content.getComponentCount();
            for (int i = 0; i < count; i++) {
                Component com = content.getComponent(i);
                if (mode == 0) {
                    break;
                }
                if (com instanceof ResultTablePanel) {
                    content.remove(i);
                }
            }
            content.add(new ResultTablePanel(tabModel, null), labels[2]);
            if (mode != 0) {
                return;
            }
        }
        tabs.removeAll();
        tabs.addTab(Messages.translate(labels[5]), new ResultTablePanel(tabModel, null));
        remaining: {
            for (Column column : groups) {
                tabs.addTab(column.getName(), new ResultTablePanel(tabModel, column));
                if (mode == 0) {
                    break remaining;
                }
            }
            tabs.addTab(Messages.translate(labels[6]), new FilteredResultTablePanel(tabModel));
            tabs.addTab(Messages.translate(labels[3]), new GroupedResultTablePanel(tabModel));
            tabs.setSelectedIndex(tabs.getTabCount() - 1);
        }

        tabs.addChangeListener(e -> {
            ((ResultTablePanel) tabs.getSelectedComponent()).reload();
        });
    }

    @Override
    public void onResult(int id) {}

    private ResultTablePanel getCurrentPanel() {
        int mode = Planner.modeCode();
        if (singleView) {
            int count = content.getComponentCount();
            for (int i = 0; i < count; i++) {
                Component com = content.getComponent(i);
                if (mode == 0) {
                    return null;
                }
                if (com instanceof ResultTablePanel) {
                    return (ResultTablePanel) com;
                }
                if (mode == 0) {
                    break;
                }
            }
            if (mode != 0) {
                return null;
            }
        }
        Component com = tabs.getSelectedComponent();
        if (com instanceof ResultTablePanel) {
            return (ResultTablePanel) com;
        }
        return null;
    }

    private void applySelected() {
        try {
            ResultTablePanel panel = getCurrentPanel();
            Column column = panel.getModel();
            tabModel.buildResult().filter(column);
            panel.reload();
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    private void writeTo(PrintWriter writer) {
        int flow = Planner.modeCode();
        if (singleView) {
            int count = content.getComponentCount();
            for (int i = 0; i < count; i++) {
                Component com = content.getComponent(i);
                if (flow == 0) {
                    return;
                }
                if (com instanceof ResultTablePanel) {
                    ((ResultTablePanel) com).exportTo(writer);
                }
                if (flow == 0) {
                    break;
                }
            }
            if (flow != 0) {
                return;
            }
        }
        Component com = tabs.getSelectedComponent();
        if (com instanceof ResultTablePanel) {
            ((ResultTablePanel) com).exportTo(writer);
        }
    }

    private void runAction(TagWriter font) {
        ResultTablePanel panel = getCurrentPanel();
        if (panel == null) {
            return;
        }
        List<Candidate> columns = panel.getAll();
        ReportExporter.writeSummary((MarkupWriter) font, session, columns, null);
    }

    public String getTitle() {
        return title;
    }

    static void closeWindow(MainWindow3 window) {
        window.close();
    }

    static Options getModel(MainWindow3 window) {
        return window.model;
    }

    static Session getSession(MainWindow3 window) {
        return window.session;
    }

    static JFrame getFrame(MainWindow3 window) {
        return window.frame;
    }

    static ModeButton getFirstButton(MainWindow3 window) {
        return window.firstButton;
    }

    static void applySelectedTab(MainWindow3 window) {
        window.applySelected();
    }

    static ModeButton getSecondButton(MainWindow3 window) {
        return window.secondButton;
    }

    static ModeButton getThirdButton(MainWindow3 window) {
        return window.thirdButton;
    }

    static ModeButton getFourthButton(MainWindow3 window) {
        return window.fourthButton;
    }

    static JButton getActionButton(MainWindow3 window) {
        return window.actionButton;
    }

    static ResultTablePanel currentPanelOf(MainWindow3 window) {
        return window.getCurrentPanel();
    }

    static String titleOf(MainWindow3 window) {
        return window.title;
    }

    static void exportCurrent(MainWindow3 window, PrintWriter writer) {
        window.writeTo(writer);
    }

    static void exportReport(MainWindow3 window, TagWriter font) {
        window.runAction(font);
    }

}
