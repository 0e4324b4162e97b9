/*
 * The order a DirectoryWalk visits files in; only top-down exists.
 */
package files;

public enum WalkDirection { TOP_DOWN }
