package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

class LabelEditAction implements ActionListener
{
    final DealSettingsPanel view;

    LabelEditAction(final DealSettingsPanel view)
    {
        this.view = view;

        DealSettingsPanel.getFeatureFlags(view).selectedItems.clear();

        items = new ArrayList<>();

        if (DealSettingsPanel.getFeatureFlags(view).asksZones())
        {
            for (final Category3 category : Category3.values())
            {
                items.addAll(DealSettingsPanel.getContext(view).getChannel(category).getEntriesOrDefault());
            }
        }

        final String string = PrefsStore.getSubStringFrom(DealSettingsPanel.getContext(this.view),

            lookupStrings[3],
            lookupStrings[2],
            null);

        if (string == null || string.length() == 0)
        {
            return;
        }

        DealSettingsPanel.getFeatureFlags(this.view).selectedItems.clear();
        final String[] split = Splitter.split(string, ',').toArray(new String[0]);

        for (final String value : split)
        {
            final SlotEntry item = DealSettingsPanel.getContext(view).getChannel(Category3.LOG).findEntry(value.trim());

            if (item != null)
            {
                DealSettingsPanel.getFeatureFlags(this.view).selectedItems.add(item);
            }
        }
    }

    public String getText()
    {
        if (DealSettingsPanel.getFeatureFlags(this.view).selectedItems.size() == items.size())
        {
            return Messages.getMessage(lookupStrings[0]);
        }
        if (DealSettingsPanel.getFeatureFlags(this.view).selectedItems.size() == 1)
        {
            return ""
                + firstOf(DealSettingsPanel.getFeatureFlags(this.view).selectedItems).getTitle()
                + "";
        }

        return String.valueOf(DealSettingsPanel.getFeatureFlags(this.view).selectedItems.size());
    }

    private SlotEntry firstOf(final Set<SlotEntry> set)
    {
        final List<SlotEntry> list = new ArrayList<>(set);

        final SlotEntry item = list.get(0);

        return item;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        final ItemGroupTree tree = new ItemGroupTree(DealSettingsPanel.getContext(view), DealSettingsPanel.getFeatureFlags(view).selectedItems);

        final ItemSelectionPanel panel = new ItemSelectionPanel(this, tree, tree);

        if (JOptionPane
            .showConfirmDialog(view, panel, Messages.getMessage(lookupStrings[1]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
        {
            return;
        }

        DealSettingsPanel.getFeatureFlags(this.view).selectedItems.clear();
        DealSettingsPanel.getFeatureFlags(this.view).selectedItems.addAll(tree.getSelectedItems());
        DealSettingsPanel.getClearButton(view).setText(getText());

        final StringBuilder builder = new StringBuilder();

        for (final SlotEntry item : DealSettingsPanel.getFeatureFlags(this.view).selectedItems)
        {
            builder.append(item.getTitle()).append("");
        }

        PrefsStore.putSubStringFrom(DealSettingsPanel.getContext(this.view),

            lookupStrings[4],
            lookupStrings[1],
            builder.toString());
    }

    /**
     * Decodes the length-prefixed chunks of {@code packed} into {@code target}, starting at
     * {@code count}, and returns the new count.
     */
    private static int unpack(final String[] target, int count, final String packed, int length, final int key)
    {
        if (packed.isEmpty()) return count;
        int position = 0;
        while (true)
        {
            final char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do
            {
                final int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            while (++index < chars.length);

            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length())
            {
                return count;
            }

            // the next chunk's length precedes it
            length = packed.charAt(position);
            position++;
        }
    }

    private final List<SlotEntry> items;
    private static final String[] lookupStrings;
    static
    {
        final String[] decoded = new String[5];
        final int count = unpack(decoded, 0, "", '\u0010', 116);
        unpack(decoded, count, "", '\u0006', 7);
        lookupStrings = decoded;
    }
}
