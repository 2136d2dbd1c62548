package model;

/** One picture: an idea image from the server (photoName, photoUrl) or a downloaded file (name, label, path). */
public class CategoryItem {
    /** Server image id; downloaded files carry it in their name. */
    public String photoName;
    /** Web address of the picture, shared as text with it. */
    public String photoUrl;
    public String shareText;
    public String name;
    public String label;
    public String path;
    public long lastModified;
}
