package p40fa73c9.pd27f5a16.pbea71c4f.layout;

/**
 * The "categorybackgrounds" block of a custom layout: the normal and highlighted tile images and
 * the tile size and margins, kept as the strings the layout gives.
 */
public class CategoryBackground {
    private String bgNormal;
    private String bjHighlight;
    private String width;
    private String height;
    private String marginTop;
    private String marginRight;
    private String marginBottom;
    private String marginLeft;

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public void setBgNormal(String bgNormal) {
        this.bgNormal = bgNormal;
    }

    public void setBjHighlight(String bjHighlight) {
        this.bjHighlight = bjHighlight;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setMarginTop(String marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginRight(String marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginBottom(String marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginLeft(String marginLeft) {
        this.marginLeft = marginLeft;
    }
}
