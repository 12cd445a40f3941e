/*
 * A mutable holder for one borrow record, filled through setters. author and bookId have setters
 * but no getters, so they are stored but cannot be read back through this class; the other fields
 * have both. Nothing checks status or the date strings.
 */
package isp.asimjunaid.ispmultanportal.Model;

/**
 * One book borrow record. status is "Issued" or "Return".
 */
public class LibraryStatusMainModel {
    private String author;
    /**
     * Held as a double, so an integral id such as 12 is kept as 12.0.
     */
    private double bookId;
    private String bookName;
    private String publisher;
    private String issueDate;
    private String returnDate;
    private String status;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookId(double bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
