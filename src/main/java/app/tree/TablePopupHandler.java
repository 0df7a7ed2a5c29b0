/*
 * Dispatches presses on the owner's item table by the model column that was hit. Each press first
 * stores the event, row, model column and item in fields. The dispatch then toggles or
 * range-selects rows, shows a rating dialog, opens the row, table, value or cell popup, deletes or
 * edits the item, or opens the comment editor. The popups read that stored state when their items
 * fire, and static accessors hand the same state to other classes in the package. Each popup
 * except the per-press value menu is built on first use and then reused.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

class TablePopupHandler extends MouseAdapter {
    final ItemTable owner;
    /**
     * The last press; the popups and the static accessors read its button, modifiers and
     * coordinates after mousePressed has returned.
     */
    private MouseEvent pressEvent;
    private int row;
    private int column;
    private Item item;
    private JPopupMenu rowMenu;
    private JMenu subMenu;
    private ToggleMenuItem toggleItem;
    private JPopupMenu cellMenu;
    /**
     * Row whose item was last toggled by a plain click in the select column; -1 means no anchor
     * exists yet, so Shift-clicks are ignored until one does.
     */
    private int anchorRow = -1;
    private JPopupMenu tableMenu;
    private static final String[] LABELS;

    static {
        // Labels are stored XOR-encoded in two length-prefixed blobs
        String[] labels = new String[12];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int segmentLength = 4;
        // pos starts at -1 so that each pass can step over the one-character length prefix. The
        // first blob's first segment has no prefix and a length of 4. When the first blob runs
        // out, the loop switches to the second blob with key 65 and a first length of 3, and
        // lastBlob ends the loop after that blob. All decoded labels go into one 12-slot array.
        int pos = -1;
        int key = 84;
        boolean lastBlob = false;
        while (blobLength > 0) {
            pos++;
            labels[count++] = decode(blob.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos < blobLength) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            segmentLength = 3;
            pos = -1;
            key = 65;
            lastBlob = true;
        }
        LABELS = labels;
    }

    /**
     * Each character is XORed with key ^ mask, where mask comes from seven fixed values chosen by
     * index mod 7; for example, index 9 gives 9 % 7 = 2 and mask 98. The segment must hold at
     * least one character, because the do-while touches chars[0] first.
     */
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * A press outside every row (rowAtPoint gives -1) is ignored before any column is looked up.
     * The column is converted to model order, so moving columns in the view does not change which
     * branch runs. After each branch, mousePressed returns unless BasePanel.shouldSetHeadless()
     * reports true, in which case the later column tests still run.
     */
    @Override
    public void mousePressed(MouseEvent event) {
        boolean headless = BasePanel.shouldSetHeadless();
        pressEvent = event;
        Point point = event.getPoint();
        row = owner.getTable().rowAtPoint(point);
        if (row < 0) {
            return;
        }
        column = owner.getTable().columnAtPoint(point);
        column = owner.getTable().convertColumnIndexToModel(column);
        item = null;
        // item stays null when the model returns something that is not an Item, and most of the
        // handlers below check for that.
        Object obj = owner.getModel().getItemAt(row);
        if ((obj instanceof Item)) {
            item = (Item) obj;
        }
        if (column == owner.getModel().selectColumn) {
            toggleSelection();
            if (!headless) {
                return;
            }
        }
        if (column == owner.getModel().infoColumn) {
            showInfoDialog(event);
            if (!headless) {
                return;
            }
        }
        if (column == owner.getModel().cellColumn) {
            handleCellClick();
            if (!headless) {
                return;
            }
        }
        if (column == owner.getModel().deleteColumn) {
            deleteItem();
            if (!headless) {
                return;
            }
        }
        if (column == owner.getModel().editColumn) {
            editItem();
            if (!headless) {
                return;
            }
        }
        if (owner.getModel().getPage(column) != null) {
            showValueMenu(owner.getModel().getPage(column).getCell(
                    owner.getContext()));
            if (!headless) {
                return;
            }
        }
        if (column == owner.getModel().commentColumn) {
            editComment();
            if (!headless) {
                return;
            }
        }
        // The row menu is shown only when the column has column info, so showRowMenu can rely on
        // getColumnInfo returning a non-null value.
        if (owner.getModel().getColumnInfo(column) != null) {
            showRowMenu();
        }
    }

    private void toggleSelection() {
        boolean headless = BasePanel.isHeadless();
        // With Shift held, the anchor row's current selected state is copied onto rows from the
        // clicked row toward the anchor, and the anchor row itself is never written. For example,
        // with anchor 5 and a click on row 2, the first loop starts at 2 and stops before 5. If
        // there is no anchor, or the anchor row no longer holds an Item, nothing changes.
        if ((pressEvent.getModifiersEx() & java.awt.event.InputEvent.SHIFT_DOWN_MASK)
                == java.awt.event.InputEvent.SHIFT_DOWN_MASK) {
            if (anchorRow < 0) {
                return;
            }
            Object obj = owner.getModel().getItemAt(anchorRow);
            if (obj == null) {
                return;
            }
            if (!(obj instanceof Item)) {
                return;
            }
            boolean flag = owner.getModel().isSelected((Item) obj);
            if ((row < anchorRow)) {
                int i = row;
                do {
                    if (i >= anchorRow) {
                        break;
                    }
                    owner.getModel().setRowSelected(i, flag);
                    i++;
                    if (!headless) {
                        break;
                    }
                } while (headless);
            }
            if ((anchorRow < row)) {
                int i = row;
                do {
                    if (i <= anchorRow) {
                        break;
                    }
                    owner.getModel().setRowSelected(i, flag);
                    i--;
                    if (!headless) {
                        return;
                    }
                } while (headless);
            }
            if (!headless) {
                owner.getModel().toggleItem(owner.getModel().getItemAt(row));
                anchorRow = row;
            }
        } else {
            // A plain click flips the clicked item and makes its row the anchor for the next
            // Shift-click.
            owner.getModel().toggleItem(owner.getModel().getItemAt(row));
            anchorRow = row;
        }
        owner.getModel().fireTableDataChanged();
    }

    private void handleCellClick() {
        boolean headless = BasePanel.shouldSetHeadless();
        if (pressEvent.getButton() == MouseEvent.BUTTON1) {
            // A left press repaints only when the selection handler reports that it changed the
            // selection.
            if (!owner.getSelectionHandler().select(pressEvent, owner.getTable(), row)) {
                return;
            }
            owner.getModel().fireTableDataChanged();
            if (!headless) {
                return;
            }
        }
        if (pressEvent.getButton() == MouseEvent.BUTTON3) {
            if (item == null) {
                return;
            }
            owner.getSelectionHandler().selectRow(owner.getTable(), row);
            // The row menu is built once, so the trial-edition check and the RegionGate check are
            // made only on the first right-click. The submenu is still refilled for the current
            // item each time.
            if (rowMenu == null) {
                rowMenu = new JPopupMenu();
                if (!AppEdition.isTrial()) {
                    rowMenu.add(new ExportMenuItem(this));
                }
                rowMenu.add(new DeleteMenuItem(this));
                rowMenu.add(new RenameMenuItem(this));
                rowMenu.add(new DuplicateMenuItem(this));
                rowMenu.add(new MoveMenuItem(this));
                rowMenu.add(new FilterMenuItem(owner.getSelectionHandler(), owner.getTable()));
                rowMenu.add(new GroupMenuItem(owner.getSelectionHandler(), owner.getTable()));
                subMenu = new JMenu(LABELS[1]);
                rowMenu.add(subMenu);
                rowMenu.add(new PropertiesMenuItem(this));
                if (isExtraEnabled()) {
                    rowMenu.add(new ApplyMenuItem(this, false));
                    rowMenu.add(new ApplyMenuItem(this, true));
                }
                if (RegionGate.isAllowed(LABELS[8])) {
                    rowMenu.add(new ShareMenuItem(this));
                }
            }
            MenuPopulator.populate(subMenu, item, owner.getContext());
            rowMenu.show(owner.getTable(), pressEvent.getX(), pressEvent.getY());
        }
    }

    private boolean isExtraEnabled() {
        return false;
    }

    private void deleteItem() {
        if (item == null) {
            return;
        }
        if (owner.isReadOnly()) {
            return;
        }
        // Removing the item marks the owner dirty; nothing happens for a read-only owner or a row
        // without an item.
        owner.getModel().removeItem(item);
        owner.setDirty(true);
    }

    private void editItem() {
        boolean headless = BasePanel.shouldSetHeadless();
        if (pressEvent.getButton() == MouseEvent.BUTTON1) {
            // Editing needs a double left-click on an item. The dialog's result is written back
            // only when the item's tag set was valid and the user confirmed, and the content is
            // fetched again before the tags are replaced.
            if (pressEvent.getClickCount() < 2) {
                return;
            }
            if (item == null) {
                return;
            }
            TagSet tagSet = item.getContent(owner.getContext());
            boolean isValid = tagSet.isValid();
            EditDialog dialog = new EditDialog(item.toString(), owner.getHost(), tagSet.getTags(),
                    !isValid, Messages.locate(pressEvent));
            if (isValid) {
                if (dialog.confirmed()) {
                    item.getContent(owner.getContext()).replaceTags(dialog.getResult());
                    owner.refresh();
                }
            }
            if (!headless) {
                return;
            }
        }
        if (pressEvent.getButton() == MouseEvent.BUTTON3) {
            // The table menu is created on the first right-click in this column and shown again on
            // later ones.
            if (tableMenu == null) {
                tableMenu = new JPopupMenu();
                tableMenu.add(new SelectAllMenuItem(this));
                tableMenu.add(owner.getMenuFactory().primary);
                tableMenu.add(owner.getMenuFactory().secondary);
                if (!AppEdition.isTrial()) {
                    tableMenu.add(new CommentMenuItem(this));
                    tableMenu.add(new ClearMenuItem(this));
                }
            }
            tableMenu.show(owner.getTable(), pressEvent.getX(), pressEvent.getY());
        }
    }

    /**
     * In a writable table, a left press applies the column's value to the item at once. Any other
     * button builds a new popup on every press. Its listeners read the item and column fields when
     * they fire, not when the menu is built, and a null item sends most actions to the root
     * catalog instead.
     */
    private void showValueMenu(final VisibilityTracker tracker) {
        if (owner.isReadOnly()) {
            return;
        }
        if (SwingUtilities.isLeftMouseButton(pressEvent)) {
            owner.getModel().applyValue(tracker, item);
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        JMenuItem applyItem = new JMenuItem(Messages.text(LABELS[3]));
        popup.add(applyItem);
        applyItem.addActionListener(e -> {
            boolean ignore = BasePanel.shouldSetHeadless();
            if (item == null) {
                owner.getModel().applyValue(tracker,Session2.getRootCatalog(),true);
                if (!ignore) {
                    return;
                }
            }
            owner.getModel().applyValue(tracker, item, true);
        });
        JMenuItem removeItem = new JMenuItem(Messages.text(LABELS[9]));
        popup.add(removeItem);
        removeItem.addActionListener(e -> {
            boolean ignore = BasePanel.isHeadless();
            if (item == null) {
                owner.getModel().applyValue(tracker,Session2.getRootCatalog());
                if (ignore) {
                    return;
                }
            }
            owner.getModel().removeValue(tracker, item);
        });
        JMenuItem selectItem = new JMenuItem(Messages.text(LABELS[5]));
        popup.add(selectItem);
        selectItem.addActionListener(e -> {
            // Reachability expands the nodes picked in the dialog, and the visited set it collects
            // is applied. Cancelling the dialog or picking nothing leaves the values unchanged.
            NodeSelectionPanel selectionPanel = new NodeSelectionPanel(Collections.emptyList(), -1);
            boolean ignore = BasePanel.isHeadless();
            int result = JOptionPane.showConfirmDialog((java.awt.Component) e.getSource(),
                new ScalingTreeScrollPane(this, selectionPanel, selectionPanel),
                Messages.text(LABELS[10]), JOptionPane.OK_CANCEL_OPTION,
                -1);
            if (result != JOptionPane.OK_OPTION) return;
            if (selectionPanel.getSelected().isEmpty()) return;
            Reachability analyzer = new Reachability();
            analyzer.markReachable(selectionPanel.getSelected());
            if (item == null) {
                owner.getModel().applyValues(tracker,Session2.getRootCatalog(), analyzer.getVisited());
                if (ignore)
                    return;
            }
            owner.getModel().applyValues(tracker, item, analyzer.getVisited());
        });
        String[] L = LABELS;
        // This conditional-remove entry exists only when RegionGate allows the label, and it
        // mirrors the selection action with removeValues.
        if (RegionGate.isAllowed(L[6])) {
        JMenuItem conditionalRemoveItem = new JMenuItem(Messages.text(L[7]));
        popup.add(conditionalRemoveItem);
        conditionalRemoveItem.addActionListener(e -> {
            boolean ignore = BasePanel.isHeadless();
            NodeSelectionPanel selectionPanel = new NodeSelectionPanel(Collections.emptyList(), -1);
            int result = JOptionPane.showConfirmDialog((java.awt.Component) e.getSource(),
                new ScalingTableScrollPane(this, selectionPanel, selectionPanel),
                Messages.text(L[11]), JOptionPane.OK_CANCEL_OPTION,
                -1);
            if (result != JOptionPane.OK_OPTION) return;
            if (selectionPanel.getSelected().isEmpty()) return;
            Reachability analyzer = new Reachability();
            analyzer.markReachable(selectionPanel.getSelected());
            if (item == null) {
                owner.getModel().removeValues(tracker,Session2.getRootCatalog(), analyzer.getVisited());
                if (ignore)
                    return;
            }
            owner.getModel().removeValues(tracker, item, analyzer.getVisited());
        });
        }
        JMenuItem clearItem = new JMenuItem(Messages.text(LABELS[4]));
        popup.add(clearItem);
        clearItem.addActionListener(e -> {
            boolean ignore = BasePanel.isHeadless();
            if (item == null) {
                owner.getModel().applyValue(tracker,Session2.getRootCatalog(),false);
                if (ignore) {
                    return;
                }
            }
            owner.getModel().applyValue(tracker, item, false);
        });
        JMenuItem clearAllItem = new JMenuItem(Messages.text(LABELS[2]));
        popup.add(clearAllItem);
        clearAllItem.addActionListener(e -> {
            boolean ignore = BasePanel.isHeadless();
            // The page is looked up again from the column field when the action fires, and a table
            // change event follows so that the cells repaint.
            Page pageValue = owner.getModel().getPage(column);
            if (item == null) {
                for (Item element : Session2.getRootCatalog().getItems()) {
                    element.apply(pageValue, owner.getContext(), null);
                    if (!ignore) {
                        return;
                    }
                    if(!ignore)
                    	break;
                }
                if (!ignore) {
                    item.apply(pageValue, owner.getContext(), null);
                }
            } else {
                item.apply(pageValue, owner.getContext(), null);
            }
            owner.getModel().fireTableDataChanged();
        });
        JMenuItem resetItem = new JMenuItem(Messages.text(LABELS[0]));
        popup.add(resetItem);
        resetItem.addActionListener(e -> {
            boolean ignore = BasePanel.shouldSetHeadless();
            Page pageValue = owner.getModel().getPage(column);
            if (item == null) {
                for (Item element : Session2.getRootCatalog().getItems()) {
                    element.applyToAncestors(pageValue, owner.getContext());
                    if (ignore) {
                        return;
                    }
                    if(ignore)
                    	break;
                }
                if (ignore) {
                    item.applyToAncestors(pageValue, owner.getContext());
                }
            } else {
                item.applyToAncestors(pageValue, owner.getContext());
            }
            owner.getModel().fireTableDataChanged();
        });
        popup.show(owner.getTable(), pressEvent.getX(), pressEvent.getY());
    }

    private void editComment() {
        if (item == null) {
            return;
        }
        owner.getHost().getCommentEditor().open(owner.getHost(), item, AnalysisPanel.MODE_BY_ITEM,
                owner.getContext(), null, !owner.isReadOnly(), changed -> {
            if (changed) {
                owner.getModel().refreshRows();
            }
        }, owner.getGraphicsConfiguration());
    }

    private void showInfoDialog(MouseEvent event) {
        try {
            if (item == null) {
                return;
            }
            // The item is cast to Node2. Any exception from the lookup, the description or the
            // dialog, including a failed cast, is logged instead of being propagated. A null
            // rating shows nothing.
            Rating rating = owner.getRatingSource().getRating((Node2) item);
            if (rating == null) {
                return;
            }
            String text = rating.describe(item, owner.getHost());
            new ChoiceDialog(item.getName(), text, Messages.locate(event)).show();
        } catch (Exception exc) {
            Logger.log(exc);
        }
    }

    private void showRowMenu() {
        boolean headless = BasePanel.isHeadless();
        if (owner.isReadOnly()) {
            return;
        }
        // Only a right-click in a writable table opens this menu.
        if (pressEvent.getButton() != MouseEvent.BUTTON3) {
            return;
        }
        if (cellMenu == null) {
            cellMenu = new JPopupMenu();
            cellMenu.add(new HeaderMenuItem(this, ""));
            cellMenu.add(new JSeparator());
            cellMenu.add(new ColumnMenuItem(this, ApiLevel.L0));
            cellMenu.add(new ColumnMenuItem(this, ApiLevel.L1));
            cellMenu.add(new ColumnMenuItem(this, ApiLevel.L2));
            cellMenu.add(new ColumnMenuItem(this, ApiLevel.L3));
            cellMenu.add(new ColumnMenuItem(this, ApiLevel.L4));
            cellMenu.add(new ColumnMenuItem(this, ApiLevel.L5));
            cellMenu.add(new ColumnMenuItem(this, ApiLevel.NA));
            // The toggle entry is added only if the host selection held exactly one element when
            // the menu was first built, which is why toggleItem may stay null.
            if (owner.getHost().getSelection().size() == 1) {
                toggleItem = new ToggleMenuItem(this);
                cellMenu.add(toggleItem);
            }
            cellMenu.add(owner.getMenuFactory().primary);
            cellMenu.add(owner.getMenuFactory().secondary);
            if (!AppEdition.isTrial()) {
                cellMenu.add(new CommentMenuItem(this));
                cellMenu.add(new ClearMenuItem(this));
            }
        }
        ColumnMeta columnInfo = owner.getModel().getColumnInfo(column);
        if (columnInfo.isMenuEnabled()) {
            JPopupMenu renderedMenu = new JPopupMenu();
            renderedMenu.add(owner.getMenuFactory().primary);
            if (!AppEdition.isTrial()) {
                renderedMenu.add(new CommentMenuItem(this));
            }
            renderedMenu.show(owner.getTable(), pressEvent.getX(), pressEvent.getY());
            if (headless) {
                return;
            }
        }
        // The toggle entry is enabled only when the item is visible in the rating source's root,
        // and it is disabled again before each showing.
        if (toggleItem != null) {
            toggleItem.setEnabled(false);
            if (Node2.isVisibleIn(item,owner.getRatingSource().getRoot())) {
                toggleItem.setEnabled(true);
            }
        }
        cellMenu.show(owner.getTable(), pressEvent.getX(), pressEvent.getY());
    }
    
    private TablePopupHandler(ItemTable owner2) {
		this.owner = owner2;
	}

	/**
	 * The access argument is not used; the call passes the owner to the private constructor.
	 */
	TablePopupHandler(ItemTable owner2, ConstructorAccess access) {
		this(owner2);
	}

	static Item getItem(TablePopupHandler tablePopupHandler) {
		return tablePopupHandler.item;
	}

	static int getColumn(TablePopupHandler tablePopupHandler) {
		return tablePopupHandler.column;
	}

	static int getRow(TablePopupHandler tablePopupHandler) {
		return tablePopupHandler.row;
	}

	static void editComment(TablePopupHandler tablePopupHandler) {
		tablePopupHandler.editComment();
	}

	static MouseEvent getPressEvent(TablePopupHandler tablePopupHandler) {
		return tablePopupHandler.pressEvent;
	}
}
