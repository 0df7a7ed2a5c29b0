package app.tree;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

// Wrapper for a node object, used to resolve a reference to a node, which could be anywhere in the menu.
public class ReferenceNode extends Item
{
    private final String refName;
    private Item target;

    public ReferenceNode(String id, String refName)
    {
        super(id);
        this.refName = refName;
    }

    public Item resolve()
    {
        if (this.target == null)
        {
            this.target = Session2.getRootCatalog().getEntry(this.refName);
            if (this.target != null)
            {
                this.target.link(this);
            }
        }
        return this.target;
    }

    @Override
    public String toString()
    {
        if (this.resolve() == null)
        {
            return super.toString();
        }
        return MESSAGES[3] + this.resolve();
    }

    @Override
    public void render(final TagWriter writer, String elementType)
    {
        if (elementType == null)
        {
            elementType = MESSAGES[4];
        }
        writer.putString(elementType, this.getName());
    }

    @Override
    public boolean hasChildren()
    {
        if (this.resolve() == null)
        {
            return false;
        }
        return this.resolve().hasChildren();
    }

    @Override
    public List<Item> getChildren()
    {
        if (this.resolve() == null)
        {
            return Collections.emptyList();
        }
        return this.resolve().getChildren();
    }

    @Override
    public String getLabel()
    {
        if (this.resolve() == null)
        {
            return ""; //$NON-NLS-1$
        }
        return this.resolve().getLabel();
    }

    @Override
    public String getTitle()
    {
        if (this.resolve() == null)
        {
            return null;
        }
        return this.resolve().getTitle();
    }

    @Override
    public Toggle getStyle()
    {
        if (this.resolve() == null)
        {
            return null;
        }
        return this.resolve().getStyle();
    }

    @Override
    public double scale(final double score, final Query analysis)
    {
        if (this.resolve() == null)
        {
            return 0.0;
        }
        return this.resolve().scale(score, analysis);
    }

    @Override

    public boolean accepts(final Account account)
    {
        if (this.resolve() == null)
        {
            return false;
        }
        return this.resolve().accepts(account);
    }

    @Override
    public void insertChild(final int index, final Item child)
    {
        Logger.warn(MESSAGES[0]);
    }

    @Override
    public void addChild(final Item child)
    {
        Logger.warn(MESSAGES[2]);
    }

    @Override
    public void detach(final Item child)
    {
        Logger.warn(MESSAGES[1]);
    }

    @Override
    public Icon getIcon()
    {
        try
        {
            return this.resolve().getIcon();
        }
        catch (final Exception e)
        {
            return null;
        }
    }


    @Override
    public void put(final AuditDetail view, final TagSet list)
    {
        if (this.resolve() == null)
        {
            return;
        }
        this.resolve().put(view, list);
    }

    @Override
    public Expression getAlignment()
    {
        if (this.resolve() == null)
        {
            return null;
        }
        return this.resolve().getAlignment();
    }

    @Override
    public void setAlignment(final Expression value)
    {
        return;
    }

    @Override
    public boolean matches(final SelectionState info, final Query expression)
    {
        if (this.resolve() == null)
        {
            return false;
        }
        return this.resolve().matches(info, expression);
    }

    @Override
    public Double getScore()
    {
        if (super.getScore() != null)
        {
            return super.getScore();
        }
        if (this.resolve() == null)
        {
            return null;
        }
        return this.resolve().getScore();
    }

    private static final String[] MESSAGES;
    static
    {
        String[] tmp = new String[5];
        int ndx = 0;
        String data = ""; //$NON-NLS-1$
        int size = data.length();
        char tsize = '\u0016';
        int xp = -1;
        int ssize = 107;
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
                        k = 42;
                        break;

                    case 1:
                        k = 108;
                        break;

                    case 2:
                        k = 100;
                        break;

                    case 3:
                        k = 106;
                        break;

                    case 4:
                        k = 67;
                        break;

                    case 5:
                        k = 29;
                        break;

                    default:
                        k = 87;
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
            ssize = 87;
            state = 0;
        }
        MESSAGES = tmp;
    }

}
