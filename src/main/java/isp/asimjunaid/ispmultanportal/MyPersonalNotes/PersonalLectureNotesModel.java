/*
 * Holds one LECTURE_NOTES row as read by DatabaseHelper.getAllLectures and
 * getSingleLectureDetails: the note id, lecture number, subject id, memo body and memo title. The
 * setters are filled from cursor columns 0 to 4, and the class itself checks nothing.
 */
package isp.asimjunaid.ispmultanportal.MyPersonalNotes;

public class PersonalLectureNotesModel {

    private String memoTitle ;
    private int notesId ;
    /**
     * Holds a value from 1 to 16 when the row comes from the lectures that insetIntoLectureNotes
     * creates.
     */
    private int lecNo ;
    private int subId ;
    private String memo ;

    public String getMemoTitle() {
        return memoTitle;
    }

    public void setMemoTitle(String memoTitle) {
        this.memoTitle = memoTitle;
    }

    public int getNotesId() {
        return notesId;
    }

    public void setNotesId(int notesId) {
        this.notesId = notesId;
    }


    public int getLecNo() {
        return lecNo;
    }

    public void setLecNo(int lecNo) {
        this.lecNo = lecNo;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

}
