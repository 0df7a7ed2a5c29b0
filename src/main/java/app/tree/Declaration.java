package app.tree;

import javax.swing.Icon;

/**
 * A menu declaration, identified by its name and an optional scope.
 *
 */
public class Declaration extends Item
{
    /**
     * The scope is the name of the menu that the declaration comes from.
     */
    private final String scope;
    private String alias;
    private String cachedText;
    private String summary;

    /**
     * Get a declaration item.
     */
    public static Declaration obtain(final String scope, final String name)
    {
        MenuTree2 rootCatalog = Session2.getRootCatalog();
        if (scope == null)
        {
            Declaration d = rootCatalog.findNode(name);
            if (d == null)
            {
                d = new Declaration(null, name);
                rootCatalog.registerNode(name, d);
            }
            return d;
        }
        Declaration d = rootCatalog.findNested(scope, name);
        if (d == null)
        {
            d = new Declaration(scope, name);
            rootCatalog.registerNode(name, d);
        }
        return d;
    }

    /**
     * Constructor
     */

    private Declaration(final String scope, final String id)
    {
        super(id);
        this.scope = scope;
    }

    /**
     * Parse a declaration.
     */
    public static Declaration parse(final String scope, final Node node)
    {
        String id = node.getAttributeOrDefault(LOOKUP_KEYS[19], (String) null);
        if (id == null)
        {
            ErrorDialogs.showErrorDialog(Messages.getMessage(LOOKUP_KEYS[8]), node.getValue());
            return null;
        }
        final Declaration declaration = Declaration.obtain(scope, id);
        declaration.setLabel(node.getValue());
        declaration.setImportance(
                Priority.fromValue(node.getInt(LOOKUP_KEYS[3], Priority.IMPORTANT.ordinal())));
        declaration.setWeight(node.getInt(LOOKUP_KEYS[10], 0));

        String margin = node.getAttributeOrDefault(LOOKUP_KEYS[13], LOOKUP_KEYS[18]);
        declaration.setMargin(new AttributeSet(margin));
        declaration.setEditable(node.getBoolean(LOOKUP_KEYS[5]));
        declaration.setExpanded(node.getBoolean(LOOKUP_KEYS[17]));
        declaration.setSelected(node.getBoolean(LOOKUP_KEYS[11]));

        Node content = node.findElement(LOOKUP_KEYS[15]);
        if (content != null)
        {
            final Expression alignment = Expression.parse(content);
            declaration.setAlignment(alignment);
        }

        // Search for summary
        Node e = node.findElement(LOOKUP_KEYS[0]);
        if (e != null)
        {
            declaration.setSummary(e.getValue());
        }

        e = node.findElement(LOOKUP_KEYS[1]);
        if (e != null)
        {
            declaration.setAlias(e.getValue());
        }

        return declaration;
    }

    @Override
    public void setMargin(final AttributeSet margin)
    {
        super.setMargin(margin);
        this.cachedText = null;
    }

    @Override
    public void setEditable(final boolean flag)
    {
        super.setEditable(flag);
        this.cachedText = null;
    }

    @Override
    public void setExpanded(final boolean expand)
    {
        super.setExpanded(expand);
        this.cachedText = null;
    }

    @Override
    public void setSelected(final boolean selected)
    {
        super.setSelected(selected);
        this.cachedText = null;
    }

    @Override
    public void render(final TagWriter writer, String elementType)
    {
        if (elementType == null)
        {
            elementType = LOOKUP_KEYS[7];
        }
        writer.putString(elementType, this.getName());
        if (this.scope != null)
        {
            writer.putString(LOOKUP_KEYS[12], this.scope);
        }
    }

    /**
     * Get the text of the item.
     */
    @Override
    public String getLabel()
    {
        return this.getName();
    }

    @Override
    public void setLabel(final String label)
    {
        super.setLabel(label);
        this.cachedText = null;
    }

    @Override
    public void setImportance(final Priority priority)
    {
        super.setImportance(priority);
        this.cachedText = null;
    }

    public void setAlias(final String shortName)
    {
        this.alias = shortName;
    }

    @Override
    public Icon getIcon()
    {
        // No icon without a scope
        if (this.scope == null)
        {
            return null;
        }

        // Use custom menu icon if one exists.
        Topic m = Topic.find(this.scope);
        if (m != null && m.getIcon() != null)
        {
            return m.getIcon();
        }

        // Otherwise fall back on the default icon.
        return super.getIcon();
    }
    
    @Override
    public String toString()
    {
        if (this.cachedText != null)
        {
                return this.cachedText;
        }
        final StringBuilder r = new StringBuilder();
        if (RegionGate.isAllowed(LOOKUP_KEYS[14]))
        {
            r.append(LOOKUP_KEYS[2]);
        }
        r.append(String.format(LOOKUP_KEYS[9], this.getLabel()));
        if (this.getKind() == NodeKind.Question)
        {
            if (this.getWeight() == 1)
            {
                r.append(LOOKUP_KEYS[4]);
            }
            if (this.getWeight() == 2)
            {
                r.append(LOOKUP_KEYS[6]);
            }
        }
        if (this.getImportance() != Priority.IMPORTANT)
        {
            r.append('{').append(this.getImportance().ordinal()).append(LOOKUP_KEYS[16]);
        }
        final String s = this.getTitle();
        if (s != null)
        {
            r.append(s);
        }
        return this.cachedText = r.toString();
    }

    public void setSummary(String text)
    {
        this.summary = text;
    }

    @Override
    public boolean equals(final Object object)
    {
        if (this == object)
        {
            return true;
        }
        if (object == null || (this.getClass() != object.getClass()))
        {
            return false;
        }
        final Declaration node = (Declaration) object;
        if ((this.getName() == null) || (node.getName() == null))
        {
            return false;
        }
        if (this.scope == null)
        {
            return node.scope == null && this.getName().equals(node.getName());
        }
        return this.scope.equals(node.scope) && this.getName().equals(node.getName());
    }

    @Override
    public int hashCode()
    {
        if (this.getName() != null)
        {
            return (this.scope == null) ? this.getName().hashCode()
                    : this.scope.hashCode() * 31 + this.getName().hashCode();
        }
        return 17;
    }

    public String getScope()
    {
        return this.scope;
    }

    private static final String[] LOOKUP_KEYS;
    static
    {
        String[] tmp = new String[20];
        int ndx = 0;
        String data = ""; //$NON-NLS-1$
        int size = data.length();
        char tsize = '\u0003';
        int xp = -1;
        int ssize = 3;
        int state = -1;
        while (size > 0) {
            xp++;
            String block = data.substring(xp, xp + tsize);
            char[] rdata = block.toCharArray();
            int i = 0;
            do {
                int k;
                switch (i % 7) {
                    case 0:
                        k = 105;
                        break;

                    case 1:
                        k = 14;
                        break;

                    case 2:
                        k = 68;
                        break;

                    case 3:
                        k = 22;
                        break;

                    case 4:
                        k = 81;
                        break;

                    case 5:
                        k = 64;
                        break;

                    default:
                        k = 104;
                        break;

                }

                rdata[i] ^= (ssize ^ k);
                i++;
            } while (i < rdata.length);

            tmp[ndx++] = new String(rdata).intern();
            xp += tsize;
            if (xp < size) {
                tsize = data.charAt(xp);
                continue;
            }
            if (state == 0) {
                break;
            }
            // switch over to the second block of data
            data = ""; //$NON-NLS-1$
            size = data.length();
            tsize = '\u0002';
            xp = -1;
            ssize = 18;
            state = 0;
        }
        LOOKUP_KEYS = tmp;
    }

}
