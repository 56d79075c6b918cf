package au.gov.elririo.sa.domain.models;

/**
 * A rating's text with its box colour and, optionally, its text colour.
 */
public class FireDangerRating {

    private String status;

    private String color;

    private String text;

    public String getStatus() {
        return status;
    }

    public String getColor() {
        return color;
    }

    public String getText() {
        return text;
    }
}
