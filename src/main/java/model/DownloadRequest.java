package model;

/** A picture to download and what to do with it once it is saved. */
public class DownloadRequest {
    public CategoryItem photo;
    public boolean setAsWallpaper;
    public boolean share;
}
