package au.gov.elririo.sa.domain.serviceModels;

/**
 * The registered device's user id and the API token its writes are authorised with.
 */
public class RipePnsUser {

    private long id;

    private String apiToken;

    public long getId() {
        return id;
    }

    public String getApiToken() {
        return apiToken;
    }
}
