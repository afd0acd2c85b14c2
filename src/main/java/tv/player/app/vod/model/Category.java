/*
 * Plain holder for one category's values, with no logic or parcelling; every field is only stored
 * and returned. Unset fields stay null, parentId starts at 0 and visible starts at false.
 */
package tv.player.app.vod.model;

/**
 * A live, movie or series category. visible set means the user has hidden the category.
 */
public class Category {
    private String categoryId;
    private String categoryName;
    private int parentId;
    private boolean visible;
    private String orderValue;
    /**
     * subCount and orderValue are kept as strings, not numbers; nothing here parses them.
     */
    private String subCount;
    private String type;

    /**
     * getCategoryID and setCategoryId, like getParentId and setParentID, differ only in casing and
     * reach the same field.
     */
    public String getCategoryID() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentID(int parentId) {
        this.parentId = parentId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getOrderValue() {
        return orderValue;
    }

    public void setOrderValue(String orderValue) {
        this.orderValue = orderValue;
    }

    public String getSubCount() {
        return subCount;
    }

    public void setSubCount(String subCount) {
        this.subCount = subCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
