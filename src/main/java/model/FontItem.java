package model;

/** A font of the text tool: its asset path and whether it is the chosen one. */
public class FontItem {
    public String path;
    public boolean selected;

    public FontItem(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }
}
