/*
 * A mutable holder that the notice list fragment fills field by field, one per JSON object. noteId
 * is read as an int, and the title, description and start time as strings. Nothing is validated or
 * formatted, so noteStartTime keeps the server's text.
 */
package isp.asimjunaid.ispmultanportal.Model;

/**
 * One row of the student's notice list.
 */
public class NotificationListModel {
    /**
     * Read with getInt in the list fragment, so a non-numeric noteId stops parsing at that row.
     */
    private int noteId;
    private String noteTitle;
    private String noteDescription;
    private String noteStartTime;

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public String getNoteDescription() {
        return noteDescription;
    }

    public void setNoteDescription(String noteDescription) {
        this.noteDescription = noteDescription;
    }

    public String getNoteStartTime() {
        return noteStartTime;
    }

    public void setNoteStartTime(String noteStartTime) {
        this.noteStartTime = noteStartTime;
    }
}
