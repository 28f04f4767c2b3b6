package com.bo.migration;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter to accept only directory.
 */
public class DirectoryOnlyFilter implements FileFilter {
    /**
     * Keeps directories only. A path that does not exist is rejected because isDirectory() returns
     * false.
     */
    public boolean accept(File _path) {
        return _path.isDirectory();
    }
}
