package model;

/** An effect thumbnail: the drawable's name and whether it is the chosen one. */
public class EffectItem {
    public String name;
    public boolean selected;
}
