package model;

/** One saved work (a file in the app's Pictures folder). */
public class PhotoItem {
    public String name;
    public String path;
    public long lastModified;
}
