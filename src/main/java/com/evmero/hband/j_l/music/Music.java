/*
 * Holds one phone audio track as MusicLoader reads it from the media store. Every field except the
 * selection flag is final and set once by the constructor.
 */
package com.evmero.hband.j_l.music;

/**
 * One audio file on the phone, as MusicLoader finds it; selected marks it for the sync to the watch.
 */
public class Music {
    private final long id;
    private final String title;
    private final String artist;
    private final String path;
    private final long size;
    private final long duration;
    /**
     * The only mutable field. It starts false, so a freshly loaded track is unselected until
     * setSelected is called.
     */
    private boolean selected;

    public Music(long id, String title, String artist, String path, long size, long duration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    /** Size in bytes. */
    public long getSize() {
        return size;
    }

    /**
     * Copied from the media store's duration column, which Android gives in milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "Music{id=" + id + ", title='" + title + "', artist='" + artist + "', path='" + path
                + "', size=" + size + ", duration=" + duration + ", selected=" + selected + "}";
    }
}
