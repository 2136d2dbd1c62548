package model;

/** One entry of the server's more-apps list. */
public class MoreAppItem {
    public String name;
    public String iconUrl;
    public String packageName;
}
