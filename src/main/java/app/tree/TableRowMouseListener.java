package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableRowMouseListener extends MouseAdapter {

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
      this.pressedRow = FilteredResultTablePanel.getWrappedTable(this.owner).rowAtPoint(p);
      if (this.pressedRow >= 0) {
         int col = FilteredResultTablePanel.getWrappedTable(this.owner).columnAtPoint(p);
         int idx = FilteredResultTablePanel.getWrappedTable(this.owner).convertColumnIndexToModel(col);
         if (idx == 0) {
            this.selectRange();
         }
      }
   }

   private void selectRange() {
      int mode = Planner.getMode();
      if ((this.lastEvent.getModifiersEx() & 64) == 64) {
         boolean selected = FilteredResultTablePanel.getWrappedModel(this.owner).isRowSelected(this.anchorRow);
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
            FilteredResultTablePanel.getWrappedModel(this.owner).setAnchor(this.pressedRow);
            this.anchorRow = this.pressedRow;
         }
      } else {
         FilteredResultTablePanel.getWrappedModel(this.owner).setAnchor(this.pressedRow);
         this.anchorRow = this.pressedRow;
      }

      FilteredResultTablePanel.getWrappedModel(this.owner).fireTableDataChanged();
   }

   private void toggleRow(int row, boolean selected) {
      int mode = Planner.getMode();
      if (selected) {
         FilteredResultTablePanel.getWrappedModel(this.owner).setRowSelected(row, selected);
         if (mode == 0) {
            return;
         }
      }

      FilteredResultTablePanel.getWrappedModel(this.owner).selectOnly(row);
   }

   TableRowMouseListener(FilteredResultTablePanel owner, Object tag) {
      this(owner);
   }
}
