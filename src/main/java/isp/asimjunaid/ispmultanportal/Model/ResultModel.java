/*
 * Holds one subject's result row: Unid, SubjectId, CreditHours and IsFinal as ints; SubjectCode1,
 * SubjectName, subjectType, passFail, Color and LG as strings; and Marks, TotalMarks, Percentage
 * and SubjectGP as doubles. Every setter stores its argument unchanged and every getter returns
 * it, so no field is checked against or derived from another.
 */
package isp.asimjunaid.ispmultanportal.Model;

public class ResultModel {
    private int Unid;
    private int SubjectId;
    private int CreditHours;
    /**
     * IsFinal is an int rather than a boolean; the class stores whatever value the caller sets and
     * tests none of them.
     */
    private int IsFinal;
    private String SubjectCode1;
    private String SubjectName;
    private String subjectType;
    private String passFail;
    private String Color;
    private String LG;
    private double Marks;
    private double TotalMarks;
    /**
     * Percentage is stored as given and is never computed from Marks and TotalMarks here, so a
     * caller that changes those must set this too to keep them in step.
     */
    private double Percentage;
    private double SubjectGP;

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        // No "this." is needed because the parameter differs in case from the field; a parameter
        // named Color would shadow the field and leave it unchanged.
        Color = color;
    }

    public String getLG() {
        return LG;
    }

    public void setLG(String LG) {
        this.LG = LG;
    }

    public int getUnid() {
        return Unid;
    }

    public void setUnid(int unid) {
        Unid = unid;
    }

    public int getSubjectId() {
        return SubjectId;
    }

    public void setSubjectId(int subjectId) {
        SubjectId = subjectId;
    }

    public int getCreditHours() {
        return CreditHours;
    }

    public void setCreditHours(int creditHours) {
        CreditHours = creditHours;
    }

    public int getIsFinal() {
        return IsFinal;
    }

    public void setIsFinal(int isFinal) {
        IsFinal = isFinal;
    }

    public String getSubjectCode1() {
        return SubjectCode1;
    }

    public void setSubjectCode1(String subjectCode1) {
        SubjectCode1 = subjectCode1;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public String getPassFail() {
        return passFail;
    }

    public void setPassFail(String passFail) {
        this.passFail = passFail;
    }

    public double getMarks() {
        return Marks;
    }

    public void setMarks(double marks) {
        Marks = marks;
    }

    public double getTotalMarks() {
        return TotalMarks;
    }

    public void setTotalMarks(double totalMarks) {
        TotalMarks = totalMarks;
    }

    public double getPercentage() {
        return Percentage;
    }

    public void setPercentage(double percentage) {
        Percentage = percentage;
    }

    public double getSubjectGP() {
        return SubjectGP;
    }

    public void setSubjectGP(double subjectGP) {
        SubjectGP = subjectGP;
    }
}
