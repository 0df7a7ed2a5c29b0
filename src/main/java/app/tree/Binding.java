/*
 * Holds one of two kinds of binding, picked by the constructor used: a rule binding with a
 * handler, steps and messages, or a schema binding with a loader, entity and target, whose
 * relations are added afterwards. The fields that belong to the other kind stay null, so a caller
 * must know which constructor built an instance before reading them.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A binding: of a rule, the condition it applies under and its expression steps, with its
 * messages; of a schema row, the entity it belongs to and the item, index or attribute it
 * stands for, with the relations read for it.
 */
class Binding {
    final Handler handler;
    final List<Step> steps;
    private final List<String> messages;

    final SchemaLoader loader;
    final AuditDetail entity;
    final Node2 target;
    /**
     * Insertion-ordered: adding the same selector again replaces its style but keeps the
     * selector's first position.
     */
    private final Map<Selector, Style> relations = new LinkedHashMap<>();

    Binding(Handler handler, List<Step> steps, List<String> messages) {
        this.handler = handler;
        this.steps = steps;
        // A null message list becomes a fresh empty list, so getMessages never returns null for a
        // rule binding.
        this.messages = messages == null ? new ArrayList<String>() : messages;
        this.loader = null;
        this.entity = null;
        this.target = null;
    }

    Binding(SchemaLoader loader, AuditDetail entity, Node2 target) {
        this.handler = null;
        // Schema bindings have no steps; the empty list returned by Collections.emptyList cannot
        // be changed, so adding to it throws.
        this.steps = Collections.emptyList();
        this.messages = new ArrayList<>();
        this.loader = loader;
        this.entity = entity;
        this.target = target;
    }

    List<String> getMessages() {
        return this.messages;
    }

    void addRelation(Selector subtree, Style style) {
        this.relations.put(subtree, style);
    }
}
