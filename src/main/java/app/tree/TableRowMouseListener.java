/*
 * Turns mouse presses on the first model column of the owner's filtered table into row selection
 * changes, with shift-click extending from the last plainly clicked row. mousePressed stores the
 * event and row that selectRange and toggleRow then read, so it must run before them.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableRowMouseListener extends MouseAdapter {

   /**
    * Row of the last plain click; -1 until one happens.
    */
   private int anchorRow = -1;
   private int pressedRow;
   private MouseEvent lastEvent;

   final FilteredResultTablePanel owner;

   private TableRowMouseListener(FilteredResultTablePanel owner) {
      this.owner = owner;
   }

   @Override
   public void mousePressed(MouseEvent e) {
      this.lastEvent = e;
      Point p = e.getPoint();
      this.pressedRow = FilteredResultTablePanel.getFilteredTable(this.owner).rowAtPoint(p);
      if (this.pressedRow >= 0) {
         int col = FilteredResultTablePanel.getFilteredTable(this.owner).columnAtPoint(p);
         int idx = FilteredResultTablePanel.getFilteredTable(this.owner).convertColumnIndexToModel(col);
         // Only presses in model column 0 change selection, wherever that column sits in the view.
         if (idx == 0) {
            this.selectRange();
         }
      }
   }

   private void selectRange() {
      int mode = Planner.getMode();
      // 64 is InputEvent.SHIFT_DOWN_MASK. A shift-click applies the anchor row's state to the rows
      // from the pressed row up to, but not including, the anchor: with anchor 2 selected,
      // pressing row 5 selects rows 5, 4 and 3, and the anchor stays 2.
      if ((this.lastEvent.getModifiersEx() & 64) == 64) {
         boolean selected = FilteredResultTablePanel.getItemModel(this.owner).isSelected(this.anchorRow);
         int row;
         ranges: {
            if (this.pressedRow < this.anchorRow) {
               for(row = this.pressedRow; row < this.anchorRow; ++row) {
                  this.toggleRow(row, selected);
                  if (mode != 0) {
                     break ranges;
                  }
               }
            }

            if (this.anchorRow < this.pressedRow) {
               for(row = this.pressedRow; row > this.anchorRow; --row) {
                  this.toggleRow(row, selected);
                  if (mode != 0) {
                     return;
                  }
               }
            }
         }

         if (mode != 0) {
            FilteredResultTablePanel.getItemModel(this.owner).toggleSelected(this.pressedRow);
            this.anchorRow = this.pressedRow;
         }
      } else {
         FilteredResultTablePanel.getItemModel(this.owner).toggleSelected(this.pressedRow);
         this.anchorRow = this.pressedRow;
      }

      // Fired after every change so the table redraws the rows touched.
      FilteredResultTablePanel.getItemModel(this.owner).fireTableDataChanged();
   }

   /**
    * With selected true the row is set selected; otherwise the row is flipped rather than cleared.
    */
   private void toggleRow(int row, boolean selected) {
      int mode = Planner.getMode();
      if (selected) {
         FilteredResultTablePanel.getItemModel(this.owner).setSelected(row, selected);
         if (mode == 0) {
            return;
         }
      }

      FilteredResultTablePanel.getItemModel(this.owner).toggleSelected(row);
   }

   TableRowMouseListener(FilteredResultTablePanel owner, Object tag) {
      this(owner);
   }
}
