/*
 * Holds one academic record: saFile, saRollNo, saRegNo, BU and Degree as strings, saPassYear as an
 * int, and saOMarks, saMMarks, saOCGPA and saMCGPA as doubles. Each accessor stores or returns its
 * field unchanged, with no validation.
 */
package isp.asimjunaid.ispmultanportal.Model;

import java.io.Serializable;

/**
 * Serializable lets an instance go through standard Java serialization, for example into a Bundle;
 * every field is a String or a primitive, so default serialization covers all of them.
 */
public class ShowAcademicDataModel implements Serializable {
    private String saFile;
    private String saRollNo;
    private String saRegNo;
    private String BU;
    private String Degree;
    private int saPassYear;
    private double saOMarks;
    private double saMMarks;
    private double saOCGPA;
    private double saMCGPA;

    public String getSaFile() {
        return saFile;
    }

    public void setSaFile(String saFile) {
        this.saFile = saFile;
    }

    public String getSaRollNo() {
        return saRollNo;
    }

    public void setSaRollNo(String saRollNo) {
        this.saRollNo = saRollNo;
    }

    public String getSaRegNo() {
        return saRegNo;
    }

    public void setSaRegNo(String saRegNo) {
        this.saRegNo = saRegNo;
    }

    public String getBU() {
        return BU;
    }

    public void setBU(String BU) {
        this.BU = BU;
    }

    public String getDegree() {
        return Degree;
    }

    public void setDegree(String degree) {
        Degree = degree;
    }

    public int getSaPassYear() {
        return saPassYear;
    }

    public void setSaPassYear(int saPassYear) {
        this.saPassYear = saPassYear;
    }

    public double getSaOMarks() {
        return saOMarks;
    }

    public void setSaOMarks(double saOMarks) {
        this.saOMarks = saOMarks;
    }

    public double getSaMMarks() {
        return saMMarks;
    }

    public void setSaMMarks(double saMMarks) {
        this.saMMarks = saMMarks;
    }

    public double getSaOCGPA() {
        return saOCGPA;
    }

    public void setSaOCGPA(double saOCGPA) {
        this.saOCGPA = saOCGPA;
    }

    public double getSaMCGPA() {
        return saMCGPA;
    }

    public void setSaMCGPA(double saMCGPA) {
        this.saMCGPA = saMCGPA;
    }

}
