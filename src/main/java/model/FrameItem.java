package model;

/** A frame image of a frame strip: its path (the adapter may prefix "file://") and whether it is the chosen one. */
public class FrameItem {
    public String path;
    public boolean selected;

    /**
     * Keeps both values as given, with no checks.
     */
    public FrameItem(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }
}
