/*
 * Empty marker type, accepted by the EntryBuckets constructor parameter.
 */
package app.tree;

class AccessTag {
}
