package app.tree;

import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconRegistry {
    private static Icon icon9;
    private static Icon icon41;
    private static Icon icon36;
    private static Icon icon17;
    private static Icon icon8;
    private static Icon icon23;
    private static Icon icon21;
    private static Icon icon22;
    private static Icon icon35;
    private static Icon icon4;
    private static Icon toggleOnIcon;
    private static Icon toggleOffIcon;
    private static Icon icon2;
    private static Icon icon40;
    private static Icon icon38;
    private static Icon icon37;
    private static Icon icon16;
    private static Icon icon30;
    private static Icon icon27;
    private static Icon icon18;
    private static Icon defaultIcon48;
    private static Icon defaultIcon44;
    private static Icon defaultIcon0;
    private static Icon defaultIcon13;
    private static Icon icon10;
    private static Icon sortBaseIcon;
    private static Icon alternateLabelGreenIcon;
    private static Icon alternateLabelBlueIcon;
    private static Icon alternateLabelRedIcon;
    private static Icon alternateLabelOrangeIcon;
    private static Icon bigArrowExpandedIcon;
    private static Icon bigArrowCollapsedIcon;
    private static Icon labelAddIcon;
    private static Icon labelHorizontalEllipsisIcon;
    private static Icon labelArrowAddIcon;
    private static Icon[] itemStateIcons;
    private static Icon[] sortIcons;
    private static Icon[] indexedIcons;
    private static Icon[] kindIcons;
    private static final String[] strings;

    static {
        String[] result = new String[49];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkSize = '\r';
        int pos = -1;
        int key = 49;
        boolean secondBlock = false;
        // Chunks are length-prefixed and XOR-decoded with a rotating mask.
        while (encodedLength > 0) {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkSize);
            char[] chars = chunk.toCharArray();
            int offset = 0;
            do {
                int mask;
                switch (offset % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[offset] = (char) (chars[offset] ^ (key ^ mask));
                offset++;
            } while (offset < chars.length);
            result[index++] = new String(chars).intern();
            if ((pos += chunkSize) < encodedLength) {
                chunkSize = encoded.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkSize = '\u000e';
            pos = -1;
            key = 2;
            secondBlock = true;
        }
        strings = result;
    }

    public static Icon getIcon9()
    {
        if (icon9 == null)
        {
            icon9 = Messages.loadIcon(strings[9]);
        }
        return icon9;
    }

    public static Icon getIcon41()
    {
        if (icon41 == null)
        {
            icon41 = Messages.loadIcon(strings[41]);
        }
        return icon41;
    }

    public static Icon getIcon36()
    {
        if (icon36 == null)
        {
            icon36 = Messages.loadIcon(strings[36]);
        }
        return icon36;
    }

    public static Icon getIcon17() {
        if (icon17 == null) {
            icon17 = Messages.loadIcon(strings[17]);
        }
        return icon17;
    }

    public static Icon getIcon8() {
        if (icon8 == null) {
            icon8 = Messages.loadIcon(strings[8]);
        }
        return icon8;
    }

    public static Icon getIcon23() {
        if (icon23 == null) {
            icon23 = Messages.loadIcon(strings[23]);
        }
        return icon23;
    }

    public static Icon getIcon21() {
        if (icon21 == null) {
            icon21 = Messages.loadIcon(strings[21]);
        }
        return icon21;
    }

    public static Icon getIcon22() {
        if (icon22 == null) {
            icon22 = Messages.loadIcon(strings[22]);
        }
        return icon22;
    }

    public static Icon getIcon35() {
        if (icon35 == null) {
            icon35 = Messages.loadIcon(strings[35]);
        }
        return icon35;
    }

    public static Icon getIcon4() {
        if (icon4 == null) {
            icon4 = Messages.loadIcon(strings[4]);
        }
        return icon4;
    }

    public static Icon getToggleIcon(boolean isOn)
    {
        if (toggleOnIcon == null)
        {
            toggleOnIcon = Messages.loadIcon(strings[15]);
            toggleOffIcon = Messages.loadIcon(strings[24]);
        }
        Icon result = isOn ? toggleOnIcon : toggleOffIcon;
        return result;
    }

    public static Icon getStringNumberIcon()
    {
        if (icon2 == null)
        {
            icon2 = Messages.loadIcon(strings[2]);
        }
        return icon2;
    }

    public static Icon getStringArrayIcon()
    {
        if (icon40 == null)
        {
            icon40 = Messages.loadIcon(strings[40]);
        }
        return icon40;
    }

    public static Icon getStringBooleanIcon()
    {
        if (icon38 == null)
        {
            icon38 = Messages.loadIcon(strings[38]);
        }
        return icon38;
    }

    public static Icon getStringIcon()
    {
        if (icon37 == null)
        {
            icon37 = Messages.loadIcon(strings[37]);
        }
        return icon37;
    }

    public static Icon getNumberIcon()
    {
        if (icon16 == null)
        {
            icon16 = Messages.loadIcon(strings[16]);
        }
        return icon16;
    }

    public static Icon getArrayIcon()
    {
        if (icon30 == null)
        {
            icon30 = Messages.loadIcon(strings[30]);
        }
        return icon30;
    }

    public static Icon getBooleanIcon()
    {
        if (icon27 == null)
        {
            icon27 = Messages.loadIcon(strings[27]);
        }
        return icon27;
    }

    public static Icon getTopicIcon48(Topic item)
    {
        if (item == null || item.getIcon() == null)
        {
            if (defaultIcon48 == null)
            {
                defaultIcon48 = Messages.loadIcon(strings[48]);
            }

            Icon fallback = defaultIcon48;
            return fallback;
        }

        return item.getIcon();
    }

    public static Icon getIconV(Topic item, Node3 node)
    {
        if (item == null || item.getIcon() == null)
        {
            if (defaultIcon44 == null)
            {
                defaultIcon44 = Messages.loadIcon(strings[44]);
            }

            Icon fallback = defaultIcon44;
            return fallback;
        }

        return item.getIcon();
    }

    public static Icon getItemStateIcon(Topic item, Node3 node)
    {
        if (!item.hasFlags())
        {
            return getTopicIcon48(item);
        }

        if (itemStateIcons == null)
        {
            Icon[] icons = new Icon[4];

            icons[0] = Messages.loadIcon(strings[34]);

            icons[1] = Messages.loadIcon(strings[32]);

            icons[2] = Messages.loadIcon(strings[47]);

            icons[3] = Messages.loadIcon(strings[42]);

            itemStateIcons = icons;
        }

        Icon result = itemStateIcons[node.getState().ordinal()];
        return result;
    }

    public static Icon getIconW(Topic item)
    {
        if (item == null || item.getIcon() == null)
        {
            if (defaultIcon0 == null)
            {
                defaultIcon0 = Messages.loadIcon(strings[0]);
            }

            Icon fallback = defaultIcon0;
            return fallback;
        }

        return item.getIcon();
    }

    public static Icon getIconX(Topic item)
    {
        if (item == null || item.getIcon() == null)
        {
            if (defaultIcon13 == null)
            {
                defaultIcon13 = Messages.loadIcon(strings[13]);
            }

            Icon fallback = defaultIcon13;
            return fallback;
        }

        return item.getIcon();
    }

    public static Icon getLinkIcon()
    {
        if (icon10 == null)
        {
            icon10 = Messages.loadIcon(strings[10]);
        }
        return icon10;
    }

    public static Icon getSortIcon(Priority priority)
    {
        String[] flags = Strings.getFlags();

        if (sortBaseIcon == null)
        {
            sortBaseIcon = Messages.loadIcon(strings[28]);
        }
        Icon base = sortBaseIcon;

        if (sortIcons == null)
        {
            sortIcons = new Icon[4];
            Arrays.fill(sortIcons, base);

            for (int idx = 0; idx < sortIcons.length; idx++)
            {
                StringBuilder filename = new StringBuilder();
                filename.append(strings[45]).append(idx).append(strings[12]);
                ImageIcon override = Messages.loadIcon(filename.toString());

                if (flags != null)
                {
                    return override;
                }

                if (override != null)
                {
                    sortIcons[idx] = override;
                }
            }
        }

        Icon result = sortIcons[priority.ordinal()];
        return result;
    }

    public static Icon getAlternateLabelGreenIcon()
    {
        if (alternateLabelGreenIcon == null)
        {
            alternateLabelGreenIcon = Messages.loadIcon(strings[19]);
        }
        return alternateLabelGreenIcon;
    }

    public static Icon getAlternateLabelBlueIcon()
    {
        if (alternateLabelBlueIcon == null)
        {
            alternateLabelBlueIcon = Messages.loadIcon(strings[33]);
        }
        return alternateLabelBlueIcon;
    }

    public static Icon getAlternateLabelRedIcon()
    {
        if (alternateLabelRedIcon == null)
        {
            alternateLabelRedIcon = Messages.loadIcon(strings[39]);
        }
        return alternateLabelRedIcon;
    }

    public static Icon getAlternateLabelOrangeIcon()
    {
        if (alternateLabelOrangeIcon == null)
        {
            alternateLabelOrangeIcon = Messages.loadIcon(strings[11]);
        }
        return alternateLabelOrangeIcon;
    }

    public static Icon getArrowIcon(boolean expanded)
    {
        if (bigArrowExpandedIcon == null)
        {
            bigArrowExpandedIcon = Messages.loadIcon(strings[7]);

            bigArrowCollapsedIcon = Messages.loadIcon(strings[5]);
        }
        if (expanded)
        {
            return bigArrowExpandedIcon;
        }
        else
        {
            return bigArrowCollapsedIcon;
        }
    }

    public static Icon getLabelAddIcon()
    {
        if (labelAddIcon == null)
        {
            labelAddIcon = Messages.loadIcon(strings[29]);
        }
        return labelAddIcon;
    }

    public static Icon getLabelHorizontalEllipsisIcon()
    {
        if (labelHorizontalEllipsisIcon == null)
        {
            labelHorizontalEllipsisIcon = Messages.loadIcon(strings[6]);
        }
        return labelHorizontalEllipsisIcon;
    }

    public static Icon getLabelArrowAddIcon()
    {
        if (labelArrowAddIcon == null)
        {
            labelArrowAddIcon = Messages.loadIcon(strings[20]);
        }
        return labelArrowAddIcon;
    }

    public static Icon getIndexedIcon(int index)
    {
        if (indexedIcons == null)
        {
            Icon[] icons = new Icon[4];

            icons[0] = Messages.loadIcon(strings[25]);

            icons[1] = Messages.loadIcon(strings[26]);

            icons[2] = Messages.loadIcon(strings[46]);

            icons[3] = Messages.loadIcon(strings[43]);

            indexedIcons = icons;
        }

        Icon result = indexedIcons[index];
        return result;
    }

    public static Icon getKindIcon(Priority priority)
    {
        if (kindIcons == null)
        {
            Icon[] icons = new Icon[4];

            icons[0] = Messages.loadIcon(strings[1]);

            icons[1] = Messages.loadIcon(strings[31]);

            icons[2] = Messages.loadIcon(strings[3]);

            icons[3] = Messages.loadIcon(strings[14]);

            kindIcons = icons;
        }

        Icon result = kindIcons[priority.ordinal()];
        return result;
    }

    public static Icon getDefaultIcon()
    {
        if (icon18 == null)
        {
            icon18 = Messages.loadIcon(strings[18]);
        }
        return icon18;
    }
}
