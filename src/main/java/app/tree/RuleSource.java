/*
 * Empty type; a typed null of it selects AccessRule's source constructor.
 */
package app.tree;

class RuleSource {}
