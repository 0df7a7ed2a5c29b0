/*
 * Base for rules that decide a Status for a node: subclasses register per-key Bindings of a
 * handler and a postfix Step list, and evaluateStack runs such a list against a cost node. Each
 * reference step looks up a node in the cost's source, derives an ApiLevel through combineStatus's
 * recursive walk over children, and maps it to a Status through the cost's card kind. The visited
 * set, filled by subclasses through markVisited, stops that walk at names already marked, which
 * then answer with their own evaluation.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public abstract class RuleEngine {

   /**
    * Message table read by evaluateStack: entries 2 and 0 build the error dialog for a missing
    * key, and entry 1 the log line for an unknown operation.
    */
   private static final String[] strings;

   final String label;
   final String location;
   /**
    * Bindings per key in registration order; one key may hold several.
    */
   private final Map<String, List<Binding>> entries = new HashMap<>();
   /**
    * Node names that combineStatus treats as leaves.
    */
   private final Set<String> visited = new HashSet<>();

   public RuleEngine(String label, Topic topic) {
      this.label = label;
      this.location = topic.getName();
   }

   public abstract Status evaluate(Node3 node, CostNode cost, Column area);

   /**
    * Appends a new Binding for the key and creates its list on first use; a null key is ignored
    * and nothing is stored.
    */
   void register(String key, Handler handler, List<Step> steps) {
      if (key != null) {
         List list = (List)this.entries.get(key);
         if (list == null) {
            list = new ArrayList();
            this.entries.put(key, (List)list);
         }

         Binding binding = new Binding(handler, steps, null);
         ((List)list).add(binding);
      }
   }

   /**
    * Returns the stored list itself, or null for a key never registered.
    */
   public List<Binding> getEntries(String key) {
      return (List)this.entries.get(key);
   }

   public String getLocation() {
      return this.location;
   }

   public String getLabel() {
      return this.label;
   }

   /**
    * Runs the steps as a postfix program on a stack: operation 0 pushes the status of the node
    * named by step.key, 1 and 2 pop two statuses and push their and/or, and any other code is
    * logged. For steps [0 A, 0 B, 2] it pushes A's and B's statuses, replaces them with or(A, B)
    * and returns that. An empty step list leaves the stack empty, so peek throws
    * EmptyStackException.
    */
   Status evaluateStack(Node3 node, List<Step> steps, CostNode cost, Column area) {
      Stack<Status> stack = new Stack<>();
      int[] slots = Node3.getSlots();
      CardKind kind = CardKind.of(cost);
      Iterator iterator = steps.iterator();

      while(iterator.hasNext()) {
         Step step = (Step)iterator.next();
         if (slots != null) {
            return (Status)(Object)step;
         }

         switch (step.operation) {
            case 0:
               Node3 reference = cost.getSourceNode().getEntry(step.key);
               // A key missing from the cost's source shows an error and counts as NO, so the
               // remaining steps still have an operand.
               if (reference == null) {
                  ErrorDialogs.showErrorDialog(RuleEngine.strings[2], Messages.format(RuleEngine.strings[0], step.key));
                  stack.push(Status.NO);
               } else {
                  ApiLevel combined = this.combineStatus(cost, reference.getSource(), area);
                  Status modified = kind.checkVisibility(combined, cost.getTarget());
                  stack.push(modified);
               }
               if (slots == null) {
                  break;
               }
            case 1:
               stack.push(Status.and((Status)stack.pop(), (Status)stack.pop()));
               if (slots == null) {
                  break;
               }
            case 2:
               stack.push(Status.or((Status)stack.pop(), (Status)stack.pop()));
               if (slots == null) {
                  break;
               }
            default:
               Logger.log(RuleEngine.strings[1], step);
         }

         if (slots != null) {
            break;
         }
      }

      return (Status)stack.peek();
   }

   /**
    * Folds an ApiLevel for the node: NA when the cost does not apply, the node's own effective
    * result when it is visited or has no children, and otherwise the merge of all non-NA child
    * levels, or NA if none remain.
    */
   private ApiLevel combineStatus(CostNode cost, Node3 node, Column area) {
      int[] slots = Node3.getSlots();
      if (!cost.canApply(node)) {
         return ApiLevel.NA;
      } else if (this.isVisited(node)) {
         return node.evaluate(cost, area).getResult().getEffective();
      } else {
         List<Node3> children = node.collectChildren(true, false, false, false);
         if (children.isEmpty()) {
            return node.evaluate(cost, area).getResult().getEffective();
         } else {
            ApiLevel level = null;

            for (Node3 child : children) {
               if (slots != null) {
                  return level;
               }

               // Inapplicable and visited children are skipped outright instead of adding NA or
               // their own evaluation.
               if (!cost.canApply(child) && slots == null || this.isVisited(child) && slots == null) {
                  continue;
               }

               ApiLevel childLevel = this.combineStatus(cost, child, area);
               if (childLevel != ApiLevel.NA) {
                  level = ApiLevel.merge(level, childLevel);
               }

               if (slots != null) {
                  break;
               }
            }

            return level == null ? ApiLevel.NA : level;
         }
      }
   }

   protected void markVisited(String name) {
      this.visited.add(name);
   }

   private boolean isVisited(Node3 node) {
      return this.visited.contains(node.getName());
   }

   public abstract List<String> getMessages(Node3 node, CostNode cost);

   // Decodes the obfuscated string table.
   static {
      String[] decoded = new String[3];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char chunk = '\u0014';
      int pos = -1;

      while (length > 0) {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
         int index = 0;
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key = 44;
                  break;
               case 1:
                  key = 32;
                  break;
               case 2:
                  key = 92;
                  break;
               case 3:
                  key = 43;
                  break;
               case 4:
                  key = 123;
                  break;
               case 5:
                  key = 78;
                  break;
               default:
                  key = 81;
            }

            chars[index] = (char)(chars[index] ^ (42 ^ key));
            ++index;
         } while (index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         pos += chunk;
         if (pos >= length) {
            break;
         }

         chunk = encoded.charAt(pos);
      }

      strings = decoded;
   }
}
