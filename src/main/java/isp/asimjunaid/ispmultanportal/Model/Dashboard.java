/*
 * Pairs an int image id with a label. Both are fixed at construction, since there are no setters.
 */
package isp.asimjunaid.ispmultanportal.Model;

/**
 * One dashboard grid tile: an icon and its name.
 */
public class Dashboard {
    private int imageId;
    private String itemName;

    public Dashboard(int imageId, String itemName) {
        this.imageId = imageId;
        this.itemName = itemName;
    }

    public int getImageId() {
        return imageId;
    }

    public String getItemName() {
        return itemName;
    }
}
