package app.tree;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class CommandRouter {

    static void dispatch(ReportContext ctx, IniSection section) throws CryptoException {
        boolean any = ReportContext.getFlag() != 0;
        if (AppEdition.isFlagged()) {
            handleCommand(ctx, section);
            return;
        }
        String name = section.getNodeName();

        if (name.equalsIgnoreCase(KEYS[4])) {
            confirmAddAllItems(ctx, section);
            if (!any) return;
        }
        if (name.equalsIgnoreCase(KEYS[9])) {
            confirmAddPrimary(ctx, section);
            if (!any) return;
        }
        if (name.equalsIgnoreCase(KEYS[0])) {
            confirmAddFiltered(ctx, section);
            if (!any) return;
        }
        if (name.equalsIgnoreCase(KEYS[24])) {
            confirmAddAll(ctx, section);
            if (!any) return;
        }
        if (name.equalsIgnoreCase(KEYS[10])) {
            confirmAddAllEntries(ctx, section);
            if (!any) return;
        }
        if (name.equalsIgnoreCase(KEYS[2])) {
            confirmAddOne(ctx, section);
            if (!any) return;
        }

        String msg = Messages.format(KEYS[7], section.toString());
        AppLogger.logLine(LogLevel.ERROR, msg);
    }

    // -----------------------------------------------------------------------
    //  Confirm dialogs (cancelling throws, closing the dialog does nothing)
    // -----------------------------------------------------------------------

    private static void confirmAddAll(ReportContext ctx, IniSection section)
            throws CryptoException {
        Session session = ctx.getSession();
        Topic topic = ctx.getOptions().contains(KEYS[12])
                ? ctx.getTopic() : null;
        String value = section.getAttributeOrDefault(KEYS[16], "");

        // The ALL entry comes before the session's columns
        List<Column> all = new ArrayList<>();
        all.add(Column.ALL);
        all.addAll(session.getNetworkStatus().filterBy(topic));

        ItemChooserPanel panel = new ItemChooserPanel(all, null);
        ReportScrollPane scroll = new ReportScrollPane(panel, panel);
        String label = section.getValue();
        if (isBlank(label)) label = value;

        Window window = WindowFinder.findWindow(session);
        String[] kt = KEYS;
        int result = JOptionPane.showConfirmDialog(
                window, scroll,
                String.format(kt[15], Messages.getTitle(kt[8]), label),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.DEFAULT_OPTION);

        if (result == JOptionPane.CANCEL_OPTION) throw new CryptoException();
        if (result != JOptionPane.OK_OPTION) return;

        List<Column> selected = new ArrayList<>();
        if (panel.getSelected() != null) selected.add(panel.getSelected());
        ctx.addColumns(value, selected);
    }

    private static void confirmAddFiltered(ReportContext ctx, IniSection section)
            throws CryptoException {
        boolean any = ReportContext.getCounter() != 0;
        Session session = ctx.getSession();
        Topic topic = ctx.getOptions().contains(KEYS[13])
                ? ctx.getTopic() : null;
        String value = section.getAttributeOrDefault(KEYS[16], "");

        List<Column> all = new ArrayList<>();
        all.add(Column.ALL);
        all.addAll(session.getNetworkStatus().filterBy(topic));

        MultiItemTreePanel panel = new MultiItemTreePanel(all, null);
        SettingsScrollPane scroll = new SettingsScrollPane(panel, panel);
        String label = section.getValue();
        if (isBlank(label)) label = value;

        Window window = WindowFinder.findWindow(session);
        String[] kt = KEYS;
        int result = JOptionPane.showConfirmDialog(
                window, scroll,
                String.format(kt[15], Messages.getTitle(kt[19]), label),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.DEFAULT_OPTION);

        if (result == JOptionPane.CANCEL_OPTION) throw new CryptoException();
        if (result != JOptionPane.OK_OPTION) return;

        List<Column> selected = new ArrayList<>();
        if (panel.getChosen().contains(Column.ALL)) {
            selected.add(Column.ALL);
        }
        for (Column col : session.getNetworkStatus().filterBy(topic)) {
            if (!any) return;
            if (panel.getChosen().contains(col)) selected.add(col);
        }
        ctx.addColumns(value, selected);
    }

    private static void confirmAddOne(ReportContext ctx, IniSection section)
            throws CryptoException {
        Session session = ctx.getSession();
        String value = section.getAttributeOrDefault(KEYS[16], "");

        if (session.getCleanupTask().getPageCount() == 1) {
            List<Page> single = new ArrayList<>();
            single.add(session.getCleanupTask().first());
            ctx.addPages(value, single);
            return;
        }

        ModelTreePanel panel = new ModelTreePanel(session);
        PrefScrollPaneA scroll = new PrefScrollPaneA(panel, panel);
        String label = section.getValue();
        if (isBlank(label)) label = value;

        Window window = WindowFinder.findWindow(session);
        String[] kt = KEYS;
        int result = JOptionPane.showConfirmDialog(
                window, scroll,
                String.format(kt[15], Messages.getTitle(kt[25]), label),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.DEFAULT_OPTION);

        if (result == JOptionPane.CANCEL_OPTION) throw new CryptoException();
        if (result != JOptionPane.OK_OPTION) return;

        List<Page> selected = new ArrayList<>();
        if (panel.getSelected() != null) selected.add(panel.getSelected());
        ctx.addPages(value, selected);
    }

    private static void confirmAddAllEntries(ReportContext ctx, IniSection section)
            throws CryptoException {
        boolean any = ReportContext.getFlag() != 0;
        Session session = ctx.getSession();
        String value = section.getAttributeOrDefault(KEYS[16], "");

        if (session.getCleanupTask().getPageCount() == 1) {
            ctx.addPages(value, session.getCleanupTask().getPages());
            return;
        }

        List<Page> items = new ArrayList<>(session.getCleanupTask().getPages());
        MultiModelTreePanel panel = new MultiModelTreePanel(items, items);
        PrefScrollPaneB scroll = new PrefScrollPaneB(panel, panel);
        String label = section.getValue();
        if (isBlank(label)) label = value;

        Window window = WindowFinder.findWindow(session);
        String[] kt = KEYS;
        int result = JOptionPane.showConfirmDialog(
                window, scroll,
                String.format(kt[15], Messages.getTitle(kt[6]), label),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.DEFAULT_OPTION);

        if (result == JOptionPane.CANCEL_OPTION) throw new CryptoException();
        if (result != JOptionPane.OK_OPTION) return;

        List<Page> selected = new ArrayList<>();
        for (Page page : session.getCleanupTask().getPages()) {
            if (any) return;
            if (panel.getChosen().contains(page)) selected.add(page);
        }
        ctx.addPages(value, selected);
    }

    private static void confirmAddPrimary(ReportContext ctx, IniSection section)
            throws CryptoException {
        Session session = ctx.getSession();
        String value = section.getAttributeOrDefault(KEYS[16], "");

        if (session.getSourceList().size() == 1) {
            List<AuditDetail> single = new ArrayList<>();
            single.add(session.getSourceRegistry().getRoot());
            ctx.addNodes(value, single);
            return;
        }

        CategoryTreePanel panel = new CategoryTreePanel(
                session, null, session.getSourceRegistry().getRoot());
        PrefScrollPaneC scroll = new PrefScrollPaneC(panel, panel);
        String label = section.getValue();
        if (isBlank(label)) label = value;

        Window window = WindowFinder.findWindow(session);
        String[] kt = KEYS;
        int result = JOptionPane.showConfirmDialog(
                window, scroll,
                String.format(kt[15], Messages.getTitle(kt[3]), label),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.DEFAULT_OPTION);

        if (result == JOptionPane.CANCEL_OPTION) throw new CryptoException();
        if (result != JOptionPane.OK_OPTION) return;

        List<AuditDetail> selected = new ArrayList<>();
        if (panel.getSelected() != null) selected.add(panel.getSelected());
        ctx.addNodes(value, selected);
    }

    private static void confirmAddAllItems(ReportContext ctx, IniSection section)
            throws CryptoException {
        boolean any = ReportContext.getFlag() != 0;
        Session session = ctx.getSession();
        String value = section.getAttributeOrDefault(KEYS[28], "");

        if (session.getSourceList().size() == 1) {
            ctx.addNodes(value, session.getSourceList());
            return;
        }

        ItemListPanel panel = new ItemListPanel(session, ctx.getOwner());
        PrefScrollPaneD scroll = new PrefScrollPaneD(panel, panel);
        String label = section.getValue();
        if (isBlank(label)) label = value;

        Window window = WindowFinder.findWindow(session);
        String[] kt = KEYS;
        int result = JOptionPane.showConfirmDialog(
                window, scroll,
                String.format(kt[18], Messages.getTitle(kt[11]), label),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.DEFAULT_OPTION);

        if (result == JOptionPane.CANCEL_OPTION) throw new CryptoException();
        if (result != JOptionPane.OK_OPTION) return;

        List<AuditDetail> selected = new ArrayList<>();
        for (AuditDetail item : session.getSourceList()) {
            if (any) return;
            if (panel.getItems().contains(item)) selected.add(item);
        }
        ctx.addNodes(value, selected);
    }

    // -----------------------------------------------------------------------
    //  Handler that reads the selection from stored settings
    // -----------------------------------------------------------------------

    private static void handleCommand(ReportContext ctx, IniSection section) {
        boolean requireDup = ReportContext.getFlag() != 0;
        Session session = ctx.getSession();
        String name = section.getNodeName();

        if (name.equalsIgnoreCase(KEYS[27])) {
            String value = section.getAttributeOrDefault(KEYS[16], "");
            String settingKey = name + "" + value;
            List<AuditDetail> items = new ArrayList<>();
            String input = ctx.getSetting(settingKey);

            if (isBlank(input)) {
                if (!trySingleItemAdd(ctx, section)) {
                    AppLogger.logFormatted(LogLevel.WARNING, KEYS[1], name);
                }
                return;
            }
            Iterator<String> iterator = Splitter.split(input, ',').iterator();
            while (true) {
                if (iterator.hasNext()) {
                    String name2 = iterator.next();
                    List<AuditDetail> existing = ctx.getNodes(name2);
                    if (!requireDup) {
                        if (existing != null) {
                            ConfigReader.addAllUnique(items, existing);
                            if (!requireDup) continue;
                        }
                        AuditDetail incoming = AttributeParser.findDetail(
                                session, name2.trim());
                        if (incoming != null) items.add(incoming);
                        if (!requireDup) continue;
                        ctx.addNodes(value, items);
                    }
                } else {
                    ctx.addNodes(value, items);
                }
                if (requireDup) break;
                return;
            }
        }

        String[] kt = KEYS;
        if (name.equalsIgnoreCase(kt[22])) {
            String value = section.getAttributeOrDefault(kt[16], "");
            String settingKey = name + "" + value;
            String input = ctx.getSetting(settingKey);

            if (isBlank(input)) {
                if (!trySingleItemAdd(ctx, section)) {
                    AppLogger.logFormatted(LogLevel.WARNING, kt[14], settingKey);
                }
                return;
            }
            AuditDetail item = AttributeParser.findDetail(session, input.trim());
            if (item == null) return;
            List<AuditDetail> list = new ArrayList<>();
            list.add(item);
            ctx.addNodes(value, list);
            if (!requireDup) return;
        }

        if (name.equalsIgnoreCase(KEYS[29])) {
            String value = section.getAttributeOrDefault(KEYS[16], "");
            String settingKey = name + "" + value;
            String input = ctx.getSetting(settingKey);
            List<Column> cols = new ArrayList<>();

            if (isBlank(input)) {
                if (!trySingleGroupAdd(ctx, section)) {
                    AppLogger.logFormatted(LogLevel.WARNING, KEYS[14], name);
                }
                return;
            }
            Iterator<String> iterator = Splitter.split(input, ',').iterator();
            while (true) {
                if (iterator.hasNext()) {
                    String name2 = iterator.next();
                    if (!requireDup) {
                        if (isBlank(name2) && !requireDup) continue;
                        if (name2.equalsIgnoreCase(KEYS[17])) {
                            cols.add(Column.ALL);
                            if (!requireDup) continue;
                        }
                        List<Column> existing = ctx.getColumns(name2);
                        if (existing != null) {
                            ConfigReader.addAllUnique(cols, existing);
                            if (!requireDup) continue;
                        }
                        Column incoming = AttributeParser.parseColumn(session, name2);
                        if (incoming != null) cols.add(incoming);
                        if (!requireDup) continue;
                        ctx.addColumns(value, cols);
                    }
                } else {
                    ctx.addColumns(value, cols);
                }
                if (requireDup) break;
                return;
            }
        }

        if (name.equalsIgnoreCase(KEYS[26])) {
            String value = section.getAttributeOrDefault(KEYS[16], "");
            String settingKey = name + "" + value;
            String input = ctx.getSetting(settingKey);

            if (isBlank(input)) {
                if (!trySingleGroupAdd(ctx, section)) {
                    AppLogger.logFormatted(LogLevel.WARNING, KEYS[14], settingKey);
                }
                return;
            }
            Column col;
            if (!input.trim().equalsIgnoreCase(KEYS[23])) {
                col = session.getNetworkStatus().findItem(input.trim());
            } else {
                col = Column.ALL;
                if (requireDup) {
                    col = session.getNetworkStatus().findItem(input.trim());
                }
            }
            if (col == null) {
                AppLogger.logDuplicateKey(input);
                return;
            }
            List<Column> list = new ArrayList<>();
            list.add(col);
            ctx.addColumns(value, list);
            if (!requireDup) return;
        }

        if (name.equalsIgnoreCase(KEYS[5])) {
            String value = section.getAttributeOrDefault(KEYS[16], "");
            String settingKey = name + "" + value;
            String input = ctx.getSetting(settingKey);
            List<Page> pages = new ArrayList<>();

            if (isBlank(input)) {
                if (!trySingleEntryAdd(ctx, section)) {
                    AppLogger.logFormatted(LogLevel.WARNING, KEYS[14], name);
                }
                return;
            }
            Iterator<String> iterator = Splitter.split(input, ',').iterator();
            while (true) {
                if (iterator.hasNext()) {
                    String name2 = iterator.next();
                    if (!requireDup) {
                        if (isBlank(name2) && !requireDup) continue;
                        List<Page> existing = ctx.getPages(name2);
                        if (existing != null) {
                            ConfigReader.addAllUnique(pages, existing);
                            if (!requireDup) continue;
                        }
                        Page incoming = AttributeParser.parsePage(session, name2);
                        if (incoming != null) pages.add(incoming);
                        if (!requireDup) continue;
                        ctx.addPages(value, pages);
                    }
                } else {
                    ctx.addPages(value, pages);
                }
                if (requireDup) break;
                return;
            }
        }

        if (name.equalsIgnoreCase(KEYS[20])) {
            String value = section.getAttributeOrDefault(KEYS[16], "");
            String settingKey = name + "" + value;
            String input = ctx.getSetting(settingKey);

            if (isBlank(input)) {
                if (!trySingleEntryAdd(ctx, section)) {
                    AppLogger.logFormatted(LogLevel.WARNING, KEYS[14], settingKey);
                }
                return;
            }
            Page page = AttributeParser.parsePage(session, input.trim());
            if (page == null) {
                AppLogger.logDuplicatePath(input);
                return;
            }
            List<Page> list = new ArrayList<>();
            list.add(page);
            ctx.addPages(value, list);
            if (!requireDup) return;
        }

        String msg = Messages.format(KEYS[21], section.toString());
        AppLogger.logLine(LogLevel.ERROR, msg);
    }

    // -----------------------------------------------------------------------
    //  Shortcuts for single-element case
    // -----------------------------------------------------------------------

    private static boolean trySingleItemAdd(ReportContext ctx, IniSection section) {
        Session s = ctx.getSession();
        if (s.getSourceList().size() != 1) return false;
        String value = section.getAttributeOrDefault(KEYS[16], "");
        List<AuditDetail> list = new ArrayList<>();
        list.add(s.getSourceList().get(0));
        ctx.addNodes(value, list);
        return true;
    }

    private static boolean trySingleGroupAdd(ReportContext ctx, IniSection section) {
        Session s = ctx.getSession();
        if (s.getNetworkStatus().getColumns().size() != 1) return false;
        String value = section.getAttributeOrDefault(KEYS[16], "");
        List<Column> list = new ArrayList<>();
        list.add(s.getNetworkStatus().getColumns().get(0));
        ctx.addColumns(value, list);
        return true;
    }

    private static boolean trySingleEntryAdd(ReportContext ctx, IniSection section) {
        Session s = ctx.getSession();
        if (s.getCleanupTask().getPageCount() != 1) return false;
        String value = section.getAttributeOrDefault(KEYS[16], "");
        List<Page> list = new ArrayList<>();
        list.add(s.getCleanupTask().first());
        ctx.addPages(value, list);
        return true;
    }

    // Unpacks the XOR-masked key strings when the class loads; the packed
    // data holds length-prefixed chunks in two parts with different masks
    private static final String[] KEYS;
    static {
        String[] a = new String[0x1E];
        int o = 0;
        String s = "";
        int l = s.length();
        char c = '\n';
        int i = -1;
        int mask = 42;
        boolean secondPart = false;
        while (l > 0) {
            i++;
            char[] cs = s.substring(i, i + c).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0: key = 0x1a; break;
                    case 1: key = 0x5b; break;
                    case 2: key = 0x7f; break;
                    case 3: key = 0x3b; break;
                    case 4: key = 0x47; break;
                    case 5: key = 0x6a; break;
                    case 6: default: key = 0x3a; break;
                }
                cs[k] = (char) (cs[k] ^ (mask ^ key));
                k++;
            } while (k < cs.length);
            a[o++] = new String(cs).intern();
            if ((i += c) < l) {
                c = s.charAt(i);
                continue;
            }
            if (secondPart) break;
            s = "";
            l = "".length();
            c = '\u0004';
            i = -1;
            mask = 38;
            secondPart = true;
        }
        KEYS = a;
    }

    // True for null or empty strings
    private static boolean isBlank(String s) {
        return s == null || s.isEmpty();
    }
}
