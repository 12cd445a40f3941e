/*
 * Holds one IMAGE row as filled in by DatabaseHelper.getAllImages: the image row id, the id of its
 * note, and the stored imgAddress string.
 */
package isp.asimjunaid.ispmultanportal.MyPersonalNotes;

public class GetAllImagesModel {
    private int imageId ;
    private int notesId ;
    private String image ;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getNotesId() {
        return notesId;
    }

    public void setNotesId(int notesId) {
        this.notesId = notesId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
