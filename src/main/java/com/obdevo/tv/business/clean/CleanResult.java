/*
 * A plain record that pairs a file with a display label and a checked flag.
 */
package com.obdevo.tv.business.clean;

import com.obdevo.tv.business.browse.FileNode;

public class CleanResult {
    public FileNode file;
    public String label;
    public boolean checked;
}
