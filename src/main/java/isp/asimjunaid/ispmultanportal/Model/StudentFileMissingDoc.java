/*
 * Wraps a single string, missingDocName, whose setter stores and getter returns it unchanged.
 */
package isp.asimjunaid.ispmultanportal.Model;

public class StudentFileMissingDoc {
    private String missingDocName;

    public String getMissingDocName() {
        return missingDocName;
    }

    public void setMissingDocName(String missingDocName) {
        this.missingDocName = missingDocName;
    }
}
