/*
 * A plain holder for one subject: an int id and a name, each with a getter and a setter, with no
 * checks on either.
 */
package isp.asimjunaid.ispmultanportal.MyPersonalNotes;

/**
 * One SUBJECT row: subId and subName.
 */
public class ShowSubjectModel {
    private int subId;
    private String subjectName;

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
