/*
 * Accepts every Topic outright. For a MapNode, or a FormattedReference resolved to its target, it
 * accepts only when a visible child is itself a MapNode or FormattedReference; everything else is
 * rejected.
 */
package app.tree;

import java.util.Iterator;

class RecordFilter implements ObjectPredicate 
{

   @Override
   public boolean matches(Object obj) {
      int[] flags = Node3.getFlagArray();
      if ( obj instanceof Topic) {
         return true;
      }
      MapNode mapNode = null;
      // Exact class comparison, so subclasses of MapNode or FormattedReference do not count here.
      if (obj.getClass() == MapNode.class) {
         mapNode = (MapNode)obj;
      }
      if (obj.getClass() == FormattedReference.class) {
         FormattedReference reference = (FormattedReference)obj;
         mapNode = reference.resolveTarget();
      } 
      if (mapNode == null) return false;
      Iterator<Node3> childIter = mapNode.getVisibleChildren().iterator();
      while (childIter.hasNext()) {
         Node3 child = (Node3)childIter.next();
         boolean isNavigable = false;
         if (child.getClass() == MapNode.class
               || child.getClass() == FormattedReference.class) {
            isNavigable = true;
         }
         if (isNavigable) {
            return true;
         }
         // With a non-null flag array, only the first visible child is examined before giving up.
         if (flags != null) {
			return false;
		}
      }
      return false;
   }

   final RecordWindow master;

   RecordFilter(RecordWindow mw) {
	   master = mw;
   }
}
