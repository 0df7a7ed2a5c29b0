/*
 * Category values for record properties; UNSET comes first, so its ordinal is 0.
 */
package app.tree;

/** The category of a record (record properties). */
enum CategoryOption {
    UNSET, GENERAL, TECHNICAL, ORGANISATIONAL, LEGAL
}
