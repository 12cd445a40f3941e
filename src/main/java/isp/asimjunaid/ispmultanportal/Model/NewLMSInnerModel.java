/*
 * Describes one file of a content item: its directory, year, month and day parts, file name and
 * title, all as text. It implements Serializable and every field is a String, so a whole instance
 * can go through Java serialization, for example as a Serializable extra in an Intent or Bundle.
 */
package isp.asimjunaid.ispmultanportal.Model;

import java.io.Serializable;

public class NewLMSInnerModel implements Serializable {
    private String filDirectory;
    private String filYear;
    private String filMonth;
    private String filDay;
    private String filName;
    private String filTitle;

    public String getFilDirectory() {
        return filDirectory;
    }

    public void setFilDirectory(String filDirectory) {
        this.filDirectory = filDirectory;
    }

    public String getFilYear() {
        return filYear;
    }

    public void setFilYear(String filYear) {
        this.filYear = filYear;
    }

    public String getFilMonth() {
        return filMonth;
    }

    public void setFilMonth(String filMonth) {
        this.filMonth = filMonth;
    }

    public String getFilDay() {
        return filDay;
    }

    public void setFilDay(String filDay) {
        this.filDay = filDay;
    }

    public String getFilName() {
        return filName;
    }

    public void setFilName(String filName) {
        this.filName = filName;
    }

    public String getFilTitle() {
        return filTitle;
    }

    public void setFilTitle(String filTitle) {
        this.filTitle = filTitle;
    }
}
