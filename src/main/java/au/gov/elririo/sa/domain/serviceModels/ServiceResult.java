package au.gov.elririo.sa.domain.serviceModels;

import java.util.Date;

/**
 * Common head of every backend reply: success flag, API name, reply time and error text.
 */
public class ServiceResult {

    private boolean success;

    private String name;

    private Date created;

    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public String getName() {
        return name;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
