package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class ViewWindow extends MainWindow {


    private final MenuTree2 rootCatalog = Session2.getRootCatalog();
    private AuditDetail currentNode;
    private JTextField nodeField;
    private JTextField detailField;
    private static final String[] labels2;
    private static final String sectionTitle;
    // Decodes the string table.
    static {
        String[] strings = new String[5];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        l1:
        while (encodedLength > 0) {
            int seed = 109;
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
                                int seedLoop = seedCopy;
                                char[] chars2 = chars1;
                                int charIdx2 = charIdx;
                                while (true) {
                                    char[] chars3 = chars2;
                                    int idx = charIdx2;
                                    int seedInner = seedLoop;
                                    char ch = chars2[charIdx2];
                                    int keyPart;
                                    switch (charIdx % 7) {
                                        case 0:
                                            keyPart = 56;
                                            break;
                                        case 1:
                                            keyPart = 52;
                                            break;
                                        case 2:
                                            keyPart = 42;
                                            break;
                                        case 3:
                                            keyPart = 118;
                                            break;
                                        case 4:
                                            keyPart = 127;
                                            break;
                                        case 5:
                                            keyPart = 107;
                                            break;
                                        default:
                                            keyPart = 23;
                                    }
                                    chars3[idx] = (char) (ch ^ (seedInner ^ keyPart));
                                    charIdx++;
                                    if (seedCopy != 0) {
                                        more = 1;
                                        break;
                                    }
                                    seedLoop = seedCopy;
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
                                            chunkLength = '\u0006';
                                            pos = -1;
                                    }
                                    seed = 75;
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
        labels2 = strings;
        sectionTitle = Messages.text(labels2[0],TextStyle.Sentence);
    }

    public ViewWindow(Session context, DialogCallback closeHandler,
                      String title, GraphicsConfiguration config) {
        super(context, Messages.frame(config), closeHandler, title);
        buildView(CandidateList.EMPTY);
    }

    public ViewWindow(Session context, Collection<Candidate> nodes,
                      DialogCallback closeHandler, String title,
                      GraphicsConfiguration config) {
        super(context, Messages.frame(config), closeHandler, title);
        buildView(new CandidateList(nodes));
    }

    public ViewWindow(Session context, AuditDetail selected,
                      DialogCallback closeHandler, String title,
                      GraphicsConfiguration config) {
        super(context, Messages.frame(config), closeHandler, title);
        Planner stateCache = context.getStateCache();
        CandidateList list = new CandidateList(java.util.Arrays.asList(stateCache.getResults()));
        list.addNode(selected);
        buildView(new CandidateList(list));
    }

    private void buildView(CandidateList nodes) {
        boolean headlessFlag = BasePanel.shouldSetHeadless();


        Container cp = this.frame.getContentPane();
        JPanel panel = new JPanel(new GridLayout(1, 0));
        cp.add(panel, labels2[1]);
        this.toolState.candidates = nodes;

        Collection<AuditDetail> list;
        if (nodes == null || nodes.isEmpty()) {
            list = context.getSourceList();
            if (headlessFlag)
                list = collectNodes(nodes);
        } else {
            list = collectNodes(nodes);
        }
        this.currentNode = pickNode(list);
        this.nodeField = new JTextField(this.currentNode.toString(), 50);
        this.nodeField.setEditable(false);
        this.nodeField.setBackground(LevelUtils.highlightColor);
        this.nodeField.setForeground(Color.WHITE);
        if (list.size() > 1)
            this.nodeField.addMouseListener(new ItemPickListener(this, list));
        panel.add(this.nodeField);

        if (AppEdition.isSupported()) {
            this.detailField = new JTextField(Messages.text(labels2[2]), 50);
            this.detailField.setEditable(false);
            this.detailField.setBackground(Color.WHITE);
            this.detailField.setForeground(Color.BLUE);
            this.detailField.addMouseListener(new DocumentOpenListener(this, null));
            panel.add(this.detailField);
        }
        UsageMarker info = UsageMarker.create(this.currentNode, this.rootCatalog);
        ItemTable view = new ItemTable(this, 0, info, this.toolState);
        this.viewsByKey.put(this.currentNode, view);
        cp.add(view, labels2[4]);

        Strings.prepareFrame(this.frame);
        WindowFinder.show(context, this.frame);
    }

    private Collection<AuditDetail> collectNodes(CandidateList nodes) {
        boolean headlessFlag = BasePanel.shouldSetHeadless();

        Set<AuditDetail> parents = new HashSet<>();
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TreeNode3 node = ((Candidate) it.next()).getNode();
            if (headlessFlag) return parents;
            AuditDetail parent = node.getTarget();
            parents.add(parent);
            if (headlessFlag) break;
        }
        return parents;
    }

    private AuditDetail pickNode(Collection<AuditDetail> nodes) {
        boolean headless = BasePanel.shouldSetHeadless();


        Collection<AuditDetail> sources = context.getSourceList();
        for (Iterator it = sources.iterator(); it.hasNext();) {
            AuditDetail node = (AuditDetail) it.next();
            if (headless) return node;
            AuditDetail candidate = node;
            if (nodes.contains(candidate)) {
                return candidate;
            }
            if (headless) break;
        }
        AuditDetail defaultNode = context.getSourceRegistry().getRoot();
        return defaultNode;
    }


    @Override
    public ItemTable getCurrentView() {
        return (ItemTable) this.viewsByKey.get(this.currentNode);
    }


    @Override
    public void showPanel(int i, JPanel jpanel) {
        Container cp = this.frame.getContentPane();
        Component[] components = cp.getComponents();
        boolean headless = BasePanel.isHeadless();
        for (int j = 0, length = components.length; j < length; j++) {
            Component component = components[j];
            if (component instanceof ItemTable) {
                cp.remove(component);
            }
            if (!headless) break;
        }
        ItemTable itemTable = getCurrentView();
        JSplitPane pane = new JSplitPane(0, itemTable, jpanel);
        pane.setResizeWeight(0.67D);
        cp.add(pane, labels2[3]);
        cp.validate();
    }


    @Override
    public void showPage(int i) {
        Container cp = this.frame.getContentPane();
        boolean headless = BasePanel.isHeadless();
        Component[] components = cp.getComponents();
        for (int j = 0, length = components.length; j < length; j++) {
            Component cmp = components[j];
            if (cmp instanceof JSplitPane) {
                cp.remove(cmp);
            }
            if (!headless) break;
        }
        cp.add(getCurrentView(), labels2[3]);
        cp.validate();
    }

    public void showNode(AuditDetail node, Column pCol, Column sCol) {
        ItemTable tab = (ItemTable) this.viewsByKey.get(node);
        if (tab == null) {
            UsageMarker info = UsageMarker.create(node, this.rootCatalog);
            tab = new ItemTable(this, 0, info, this.toolState);
            this.viewsByKey.put(node, tab);
        }
        tab.setPrimary(pCol);
        tab.setSecondary(sCol);
        Container cp = this.frame.getContentPane();
        removeViews(cp);
        MenuState.visited(this.toolState, this.currentNode);
        this.currentNode = node;
        this.nodeField.setText(this.currentNode.toString());
        Set rules = tab.getUsage().getRules();
        if (this.detailField != null)
            this.detailField.setText(TagRegistry.describe(context, rules));
        cp.add(tab, labels2[3]);
        tab.dispose();
        cp.validate();
    }


    public SelectionState getSelectionState() {
        return getCurrentView().getSelectionPanel().getSelectionState();
    }

    private void removeViews(Container cp) {
        Component[] components = cp.getComponents();
        boolean headless = BasePanel.isHeadless();
        for (int i = 0, length = components.length; i < length; i++) {
            Component view = components[i];
            if (view instanceof ItemTable) {
                cp.remove(view);
                if (headless) continue;
            }
            if (view instanceof JSplitPane) {
                cp.remove(view);
            }
            if (!headless) break;
        }
    }

   static AuditDetail getNode(ViewWindow window) {
        return window.currentNode;
    }

  static MenuTree2 getModel(ViewWindow window) {
        return window.rootCatalog;
    }

    static void removeViewsIn(ViewWindow window, Container cp) {
        window.removeViews(cp);
    }

    static JTextField getDetailField(ViewWindow window) {
        return window.detailField;
    }
}
