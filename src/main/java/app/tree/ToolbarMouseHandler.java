package app.tree;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

class ToolbarMouseHandler extends MouseAdapter {

    final FilterPanel owner;

    @Override
    public void mousePressed(MouseEvent e) {
        if (Compat.isAtLeast(2021, 2)) {
            Set usedTags = owner.getConfiguration().getShrinker().getSelection();
            
            EditDialog dialog = new EditDialog(null, FilterPanel.getProject(owner), usedTags, false, FilterPanel.getFrame(owner).getGraphicsConfiguration());
            if (dialog.showDialog() && dialog.isModified()) {
                Set newSelected = dialog.getSelection();
                FilterPanel.getCurrentPanel(owner).release();
                BaseShrinker newShrinker = BaseShrinker.create(FilterPanel.getViewKey(owner), FilterPanel.getContext(owner));
                newShrinker.setSelection(newSelected);
                newShrinker.setEnabled(true);
                newShrinker.setAutoApply(true);

                ReferenceView config = new ReferenceView(newShrinker, FilterPanel.getCandidates(owner) == null ? null
                        : new CandidateList(FilterPanel.getCandidates(owner)));
                Refreshable refreshable = new Refreshable(owner, FilterPanel.getViewKey(owner), FilterPanel.getContext(owner), FilterPanel.getOptions(owner), FilterPanel.getFrame(owner), config);
                // Without a reference, COMPLIANCE falls back to MATURITY
                MaturityLevel maturityLevel = FilterPanel.getProject(owner).getSettings().getMaturityLevel();
                if (maturityLevel == MaturityLevel.COMPLIANCE && config.getParentEdge() == null) {
                    maturityLevel = MaturityLevel.MATURITY;
                }
                refreshable.setMaturityLevel(maturityLevel);
                FilterPanel.getViewCache(owner).put(FilterPanel.getViewKey(owner), refreshable);
                
                Container cp = FilterPanel.getFrame(owner).getContentPane();
                FilterPanel.resetContentPane(owner, cp);
                
                FilterPanel.getTitleLabel(owner).setText(TagRegistry.describe(FilterPanel.getProject(owner), newSelected));

                cp.add(refreshable, strings[1]);
                refreshable.refresh();
                cp.validate();
            }
        } else {
            CostNode costConfig = owner.getConfiguration().getCostNode();
            BaseShrinker sh = owner.getConfiguration().getShrinker();
            ShrinkRuleFilter shrinker = sh instanceof ShrinkRuleFilter ? (ShrinkRuleFilter) sh : new ShrinkRuleFilter(FilterPanel.getViewKey(owner), FilterPanel.getContext(owner), FilterPanel.getRules(owner));

            SelectionDialog dialog = new SelectionDialog(FilterPanel.getParentWindow(owner), costConfig, shrinker, FilterPanel.getFrame(owner).getGraphicsConfiguration());
            if (dialog.showDialog() && dialog.isModified()) {
                FilterPanel.getCurrentPanel(owner).release();
                dialog.applySelection();
                
                Refreshable refreshable = new Refreshable(owner, FilterPanel.getViewKey(owner), FilterPanel.getContext(owner), FilterPanel.getOptions(owner), FilterPanel.getFrame(owner), costConfig);
                MaturityLevel maturityFloor = FilterPanel.getProject(owner).getSettings().getMaturityLevel();
                if (maturityFloor == MaturityLevel.COMPLIANCE && costConfig.getParentEdge() == null) {
                    maturityFloor = MaturityLevel.MATURITY;
                }
                refreshable.setMaturityLevel(maturityFloor);
                
                FilterPanel.getViewCache(owner).put(FilterPanel.getViewKey(owner), refreshable);
                
                Container cp = FilterPanel.getFrame(owner).getContentPane();
                FilterPanel.resetContentPane(owner, cp);
                
                FilterPanel.getTitleLabel(owner).setText(sh.toString());

                cp.add(refreshable, strings[0]);
                refreshable.refresh();
                cp.validate();
            }
        }
    }

    private ToolbarMouseHandler(FilterPanel filterPanel) {
        super();
        owner = filterPanel;
    }

    ToolbarMouseHandler(FilterPanel filterPanel, NodeFilter2 passThru) {
        this(filterPanel);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        decodeBlock("", '\u0006', 50, decoded, 0);
        strings = decoded;
    }

    /** Splits a length-prefixed block into chunks and decodes each one into {@code out}. */
    private static int decodeBlock(String packed, int chunkLength, int key, String[] out, int count) {
        if (packed.isEmpty()) return count;
        int length = packed.length();
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
