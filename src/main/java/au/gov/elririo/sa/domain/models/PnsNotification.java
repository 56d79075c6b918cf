package au.gov.elririo.sa.domain.models;

/**
 * The notification part of a push message.
 */
public class PnsNotification {

    private String title;

    private String body;

    private String sound;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getSound() {
        return sound;
    }
}
