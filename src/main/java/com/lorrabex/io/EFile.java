package com.lorrabex.io;

import java.io.File;
import java.net.URI;

/**
 * Adds no behavior of its own; each constructor passes its arguments straight to File.
 */
public class EFile extends File {
    public EFile(String path) {
        super(path);
    }

    public EFile(String dir, String name) {
        super(dir, name);
    }

    public EFile(File dir, String name) {
        super(dir, name);
    }

    public EFile(URI uri) {
        super(uri);
    }
}
