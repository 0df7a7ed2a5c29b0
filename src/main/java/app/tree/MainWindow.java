package app.tree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public abstract class MainWindow {
    private final MenuBuilder menuBuilder;
   private BackControl backControl;
   private ForwardControl forwardControl;
  private final boolean readOnly;
    protected final Session context;
     protected final String title;
   protected final JFrame frame;
     private final DialogCallback closeHandler;
    protected ViewHost currentView;
   private JButton undoButton;
    private final JButton redoButton;
    protected MenuState toolState;
    protected final Map<Object, BasePanel> viewsByKey = new HashMap<>();
    protected final UndoHistory dataStore;
    private ItemSelection selection;

    private static final String[] labels;
    // Decodes the string table.
    static {
        String[] strings = new String[10];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        l1:
        while (encodedLength > 0) {
            int seed = 71;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int phase = -1;
            while (true)
                switch (phase) {
                    default:
                        int switchKey = phase;
                        int phaseCopy = phase;
                        char[] chars = chunk.toCharArray();
                        int chunkSize = chars.length;
                        int charIdx = 0;
                        int chunkEnd = chunkSize;
                        char[] chars1 = chars;
                        int seedCopy = seed;
                        int more;
                        if (chunkSize <= 1)
                            more = 0;
                        else
                            more = 1;
                        while (true) {
                            if (more == 0) {
                                int seed2 = seedCopy;
                                char[] chars2 = chars1;
                                int charIdx2 = charIdx;
                                while (true) {
                                    char[] chars3 = chars2;
                                    int idx = charIdx2;
                                    int seedInner = seed2;
                                    char ch = chars2[charIdx2];
                                    int keyPart;
                                    switch (charIdx % 7) {
                                        case 0:
                                            keyPart = 70;
                                            break;
                                        case 1:
                                            keyPart = 17;
                                            break;
                                        case 2:
                                            keyPart = 61;
                                            break;
                                        case 3:
                                            keyPart = 127;
                                            break;
                                        case 4:
                                            keyPart = 19;
                                            break;
                                        case 5:
                                            keyPart = 101;
                                            break;
                                        default:
                                            keyPart = 102;
                                    }
                                    chars3[idx] = (char) (ch ^ (seedInner ^ keyPart));
                                    charIdx++;
                                    if (seedCopy != 0) {
                                        more = 1;
                                        break;
                                    }
                                    seed2 = seedCopy;
                                    chars2 = chars1;
                                    charIdx2 = seedCopy;
                                }
                            } else {
                                int end = chunkEnd;
                                char[] chars2 = chars1;
                                int seed3 = seedCopy;
                                chunkEnd = end;
                                if (end <= charIdx) {
                                    String result = new String(chars1).intern();
                                    int endCopy = chunkEnd;
                                    switch (switchKey) {
                                        case 0:
                                            strings[index++] = result;
                                            if ((pos += chunkLength) < encodedLength) {
                                                chunkLength = encoded.charAt(pos);
                                                break;
                                            }
                                            break l1;
                                        default:
                                            strings[index++] = result;
                                            if ((pos += chunkLength) < encodedLength) {
                                                chunkLength = encoded.charAt(pos);
                                                continue l1;
                                            }
                                            encoded = "";
                                            encodedLength = "".length();
                                            chunkLength = '\n';
                                            pos = -1;
                                    }
                                    seed = 106;
                                    pos++;
                                    chunk = encoded.substring(pos, pos + chunkLength);
                                    phase = 0;
                                    break;
                                } else {
                                    more = 0;
                                }
                            }
                        }
                }
        }
        labels = strings;
    }

    MainWindow(Session session, JFrame frame,
               DialogCallback closeHandler, String title) {
        boolean headlessFlag = BasePanel.shouldSetHeadless();


        this.context = session;
        this.frame = frame;
        this.closeHandler = closeHandler;
        this.readOnly = !Session.isEnabledFor(session);

        session.getModules().initialize();
        session.onStart();
        dataStore = session.getModules().getUndoHistory();
        dataStore.clear();

        this.title = title;
        frame.setTitle(this.title);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloseListener(this, null));
        SaveAction saveAction = new SaveAction(this);
        NewAction newAction = new NewAction(this);
        CloseAction closeAction = new CloseAction(this);
        ExitAction exitAction = new ExitAction(this);

        JMenuBar bar = new JMenuBar();
        this.frame.setJMenuBar(bar);

        JMenu menu = new JMenu(Messages.text(labels[9],TextStyle.Sentence));
        bar.add(menu);

        if (!readOnly) {
            menu.add(newAction);
            menu.add(closeAction);
        }
        menu.add(exitAction);

        JMenu menu2 = new JMenu(Messages.text( labels[5],TextStyle.Sentence ));
        bar.add(menu2);
        menu2.add(new CopyAction(this));
        menu2.add(new PasteAction(this));
        menu2.add(new CutAction(this));
        menu2.add(new SelectAllAction(this));
        menu2.add(new DeleteAction(this));
        menu2.add(new RenameAction(this));

        JMenu menu4 = new JMenu(Messages.text( labels[6]));
        menu2.add(menu4);
        TagMenuBuilder tagMenuBuilder = new TagMenuBuilder(frame, session, menu4,
                value -> getCurrentView().setSelectedIndex(value),
                listener -> getCurrentView().setListener(listener),
                listener -> getCurrentView().removeListener(listener));
        tagMenuBuilder.rebuild();
        JMenu menu5 = new JMenu(Messages.text( labels[3] ,TextStyle.Sentence));
        bar.add(menu5);
        if (!AppEdition.isStandard()) {
            menu5.add(new ToggleAction(this));
            menu5.addSeparator();
        }
        menuBuilder = new MenuBuilder(session,
                value -> getCurrentView().setReadOnly(value));
        menuBuilder.attach(menu5, false);

        JMenu menu7 = new JMenu(Messages.text( labels[4],TextStyle.Sentence ));
        bar.add(menu7);
        menu7.add(new FindAction(this));
        menu7.add(new ZoomAction(this, true));
        menu7.add(new ZoomAction(this, false));
        menu7.add(new PrintAction(this));
        menu7.add(new PreviewAction(this));
        menu7.add(new ExportAction(this));
        menu7.add(new ImportAction(this));
        menu7.add(new FilterAction(this));
        menu7.add(new SortAction(this));
        menu7.add(new GroupAction(this));

        JMenu menu9 = new JMenu(Messages.text( labels[1],TextStyle.Sentence ));
        bar.add(menu9);
        menu9.add(new ReportAction(this));
        menu9.add(new StatusAction(this));
        if (RegionGate.isCheckEnabled())
            menu9.add(new ModeAction(this, 0, true));
        if (RegionGate.isRestricted())
            menu9.add(new ModeAction(this, 1, true));
        menu9.add(new AboutAction(this));

        JMenu menu11 = new JMenu(Messages.text(labels[2],TextStyle.Sentence));
        bar.add(menu11);
        menu11.add(new LayoutAction(this, 1));
        menu11.add(new LayoutAction(this, 0));
        if (RegionGate.isAllowed( labels[8])) {
            JMenu menu13 = new JMenu(labels[0]);
            bar.add(menu13);
            menu13.add(new GraphicsAction(this.frame.getGraphicsConfiguration()));
        }

       toolState = new MenuState(session);
       toolState.frame = this.frame;
       toolState.saveAction = saveAction;
       toolState.newAction = newAction;
       toolState.closeAction = closeAction;
       toolState.exitAction = exitAction;

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        SelectionModel slider = new SelectionModel(1, 1);
        slider.setMaximumSize(slider.getPreferredSize());
        slider.addListener(new SliderListener(this, slider));
        toolBar.add(slider);
        if (AppEdition.isSupported())
            toolBar.add(new ProAction(this));

        if (!readOnly) {
            toolBar.add(Box.createHorizontalGlue());
            backControl = new BackControl(this);
            forwardControl = new ForwardControl(this);
            toolBar.add(backControl);
            toolBar.add(forwardControl);
        }
        if (!readOnly) {
            toolBar.add(Box.createHorizontalGlue());
            undoButton = new JButton(new UndoAction(this));
            toolBar.add(undoButton);
            toolBar.add(new HistoryAction(this));
        }

        toolBar.add(Box.createHorizontalGlue());
        redoButton = new JButton(new RedoAction(this));
        toolBar.add(redoButton);
        toolBar.add(new HelpAction(this));
        toolBar.add(Box.createHorizontalStrut(20));
        toolBar.add(session.getRefresher());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new LinkAction(this));
        toolBar.add(ButtonFactory.createDefault());
        toolBar.add(new ThemeAction(this));
        this.frame.getContentPane().add(toolBar, labels[7]);

        if (this.menuBuilder != null)
            this.frame.addComponentListener(new ResizeListener(this));


        if (headlessFlag) { int count = Messages.getLaunchCount(); Messages.setLaunchCount(count + 1); };
    }


    public abstract BasePanel getCurrentView();

    public void applyConfig(Item item) {
        if (item == null) return;
        getCurrentView().setModel(item);
    }


    private void handleClose() {
        dataStore.clear();
        context.onStop();
        context.getLifecycle().finish();
        if (closeHandler != null) closeHandler.onResult(0);
        WindowFinder.unregister(context);
    }

    private void handleSave() {
        dataStore.clear();
        context.getModules().dispose();
        context.onClose();
        if (closeHandler != null) closeHandler.onResult(1);
        WindowFinder.unregister(context);
    }

    private boolean hasUnsaved() {
        boolean headless = BasePanel.isHeadless();
        if (readOnly) return false;
        for (Iterator iter = viewsByKey.values().iterator(); iter.hasNext();) {
            BasePanel view = (BasePanel) iter.next();
            boolean running = view.isRunning();
            if (!headless) return running;
            if (running) {
                return true;
            }
           if (!headless){
               break;
           }
        }
        return false;
    }


     abstract void showPanel(int i, JPanel jpanel);
    abstract void showPage(int i);


   static MenuBuilder getMenuBuilder(MainWindow window) {
        return window.menuBuilder;
    }

   static JButton getUndoButton(MainWindow window) {
      return window.undoButton;
  }

   static JButton getRedoButton(MainWindow window) {
        return window.redoButton;
    }

   static boolean isReadOnly(MainWindow window) {
       return window.readOnly;
    }

   static ItemSelection setSelection(MainWindow window, ItemSelection selection1) {
        window.selection = selection1;
        return selection1;
    }

    static ItemSelection getSelection(MainWindow window) {
        return window.selection;
    }

    static void triggerClose(MainWindow window) {
        window.handleClose();
    }


   static boolean checkUnsaved(MainWindow window) {
        return window.hasUnsaved();
    }

 static void triggerSave(MainWindow window) {
        window.handleSave();
    }

    static BackControl getBackControl(MainWindow window) {
        return window.backControl;
    }

     static ForwardControl getForwardControl(MainWindow window) {
        return window.forwardControl;
    }
}
