package au.gov.elririo.sa.domain.models;

/**
 * A home screen widget of the summary.
 */
public class SummaryItem {

    private String name;

    private String title;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
