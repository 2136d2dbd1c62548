package model;

/** One entry of the makeup screen's style list: a texture thumbnail or a colour swatch. */
public class StyleItem {
    public int id;
    public int position;      // index of the style (for lip: index into lip_colors)
    public int color;
    public int drawableId;    // thumbnail resource
    public boolean selected;

    @Override
    public String toString() {
        return "StyleItem{id=" + id + ", position=" + position + ", color=" + Integer.toHexString(color)
                + ", drawableId=" + drawableId + ", selected=" + selected + "}";
    }
}
