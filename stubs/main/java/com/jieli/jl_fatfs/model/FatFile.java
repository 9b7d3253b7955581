/*
 * Stand-in for the JieLi FAT file-system SDK (com.jieli.jl_fatfs), which is not served: one file
 * on the watch's file system.
 */
package com.jieli.jl_fatfs.model;

public class FatFile {
    private final String path;
    private final int size;

    public FatFile(String path, int size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public int getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FatFile && ((FatFile) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "FatFile{path='" + path + "', size=" + size + "}";
    }
}
