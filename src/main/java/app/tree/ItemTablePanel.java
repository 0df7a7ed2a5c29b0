/*
 * Shows an item list as a three-column JTable backed by a PropertyTableModel, inside a scroll
 * pane. When the panel is not compact, a toolbar of six actions is added below or beside it, and
 * each action receives this panel. The constructor configures the table once; createPanel and
 * createToolBar build new Swing components each time they are called. stopEditing lets callers
 * commit an in-progress cell edit before acting on the rows.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;

public class ItemTablePanel
{
    /**
     * Table filled by the static initializer; it supplies a table client property key, two
     * BorderLayout constraints and a UIManager colour key.
     */
    private final static String[] strings;
    
    private final boolean compact;
    
    private JTable table;
    private PropertyTableModel model;
    
    private final ItemList owner;
    
    /**
     * The first list feeds the table model, and the second is kept as owner. Setting widths for
     * columns 0 to 2 requires the model to expose at least three columns, otherwise getColumn
     * throws.
     */
    public ItemTablePanel(ItemList model, ItemList owner, boolean compact)
    {
        this.owner = owner;
        this.compact = compact;
        this.model = new PropertyTableModel(model, compact);
        // The table receives this panel as well as the model.
        this.table = new EditStoppingTable(this, this.model);
        
        int rowHeight = Palette.getRowHeight();
        table.setRowHeight(rowHeight);
        table.setGridColor(Color.LIGHT_GRAY);
        table.putClientProperty(strings[1], 
            Boolean.TRUE);
        
        table.getTableHeader().setReorderingAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        
        TableColumnModel cm = table.getColumnModel();
        
        cm.getColumn(0).setPreferredWidth(40);
        cm.getColumn(1).setPreferredWidth(120);
        cm.getColumn(2).setPreferredWidth(400);
    }
    
    public JPanel createPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JScrollPane sp = new JScrollPane(table);
        // The scroll pane and the toolbar take different BorderLayout regions named by table
        // entries; a compact panel has the table alone.
        panel.add(sp, strings[3]);
        if (!compact)
        {
            panel.add(createToolBar(), strings[0]);
        }
        
        return panel;
    }
    
    /**
     * Reapplies the current palette row height on every call, so a changed palette value takes
     * effect the next time the table is fetched.
     */
    public JTable getTable()
    {
        int rowHeight = Palette.getRowHeight();
        table.setRowHeight(rowHeight);
        return table;
    }
    
    /**
     * Lays out two pairs of actions, each followed by a 10-pixel strut, then a final pair. Each
     * call creates new action instances.
     */
    public JToolBar createToolBar()
    {
        JToolBar toolBar = new JToolBar();
        toolBar.setBackground(
            UIManager.getColor(strings[2]));
        toolBar.setFloatable(false);
        
        Action a = createFirstAction();
        toolBar.add(a);
        a = createSecondAction();
        toolBar.add(a);
        toolBar.add(Box.createHorizontalStrut(10));
        
        a = createThirdAction();
        toolBar.add(a);
        a = createFourthAction();
        toolBar.add(a);
        toolBar.add(Box.createHorizontalStrut(10));

        a = createFifthAction();
        toolBar.add(a);
        a = createSixthAction();
        toolBar.add(a);
        
        return toolBar;
    }
    
    public Action createFirstAction()
    {
        return new FirstAction(this);
    }
        
    public Action createSecondAction()
    {
        return new SecondAction(this);
    }
    
    public Action createThirdAction()
    {
        return new ThirdAction(this);
    }

    public Action createFourthAction()
    {
        return new FourthAction(this);
    }

    public Action createFifthAction()
    {
        return new FifthAction(this);
    }

    public Action createSixthAction()
    {
        return new SixthAction(this);
    }
    
    /**
     * Returns the list held by the table model, not the owner field.
     */
    public ItemList getOwnerModel()
    {
        return model.getItemList();
    }
    
    /**
     * Selection is enabled exactly when the table model reports itself editable.
     */
    public boolean isSelectionEnabled()
    {
        return model.isEditable();
    }
    
    /**
     * The editing row is read before stopCellEditing ends the edit, then reselected, so the
     * committed row stays highlighted.
     */
    public void stopEditing()
    {
        if (table.isEditing() == true)
        {
            int rowNumber = table.getEditingRow();
            table.getCellEditor().stopCellEditing();
            table.setRowSelectionInterval(rowNumber, rowNumber);
        }
    }
    
    /**
     * Same construction as in Edge: length-prefixed chunks from two sources, each character XORed
     * with the source's base and a seven-value positional mask, then interned into strings.
     */
    static 
    {
        String[] t = new String[4];
        int u = 0;
        String s = "";
        int y = s.length();
        int x = 5;
        int i = -1;
        int base = 102;
        boolean last = false;
        
        if (y == 0) strings = t; else while (true)
        {
            i++;
            char[] chars = s.substring(i, i + x).toCharArray();
            
            // Each character is masked with the base key and a position dependent value
            int k = 0;
            do
            {
                int mask;
                switch (k % 7)
                {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                
                chars[k] = (char) (chars[k] ^ (base ^ mask));
                k++;
            }
            while (k < chars.length);
            
            t[u++] = new String(chars).intern();
            
            i += x;
            if (i < y)
            {
                x = s.charAt(i);
                continue;
            }
            
            if (last)
            {
                strings = t;
                break;
            }
            
            s = "";
            y = s.length();
            x = 16;
            i = -1;
            base = 94;
            last = true;
        }
    }
}
