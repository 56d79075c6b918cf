/*
 * The summary reply: the shared reply head plus its read-only list of widgets.
 */
package au.gov.elririo.sa.domain.models;

import au.gov.elririo.sa.domain.serviceModels.ServiceResult;
import java.util.List;

public class Summary extends ServiceResult {

    private List<SummaryItem> summary;

    public List<SummaryItem> getSummary() {
        return summary;
    }
}
