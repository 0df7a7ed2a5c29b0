/*
 * Eight constants with no fields or methods of their own.
 */
package app.tree;

/**
 * Categories of audit log entries; each has its own level.
 */
public enum AuditCategory {
    MODEL, DOMAIN, ASSET, SOURCE, PHASE, SAFEGUARD, EVL, THREAT
}
