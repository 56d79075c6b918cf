package au.gov.elririo.sa.domain.models;

import java.util.List;

/**
 * One event type of a category filter with the status codes chosen for it.
 */
public class CategoryTypeFilter {

    private String code;

    private List<String> status;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }
}
