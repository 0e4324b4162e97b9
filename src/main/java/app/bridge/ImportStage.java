/*
 * Phases named in import progress reports: copying and unpacking.
 */
package app.bridge;

public enum ImportStage { COPYING, UNPACKING }
