package app.models;

/** One swatch of a colour list: a colour string for Color.parseColor and its selected state. */
public class ColorItem {
    private final String color;
    private boolean selected;

    public ColorItem(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public String getColor() {
        return color;
    }

    public String getHexColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
