package model;

import java.util.ArrayList;

/** The server's answer to an Ideas list request. */
public class PhotoListResponse {
    /** 0: no images, 1: images, 2: images and no ads, 3: account disabled. */
    public int status;
    /** Number of images the server has in all. */
    public int total;
    public ArrayList<CategoryItem> images;
}
