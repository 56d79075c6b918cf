/*
 * Carries a list of FireRiskData as a ServiceResult payload, and the setter keeps whatever list
 * reference it is given, null included.
 */
package au.gov.elririo.sa.domain.serviceModels;

import au.gov.elririo.sa.domain.models.FireRiskData;

import java.util.List;

public class FireRiskResult extends ServiceResult
{
    private List<FireRiskData> data;

    public List<FireRiskData> getData() {
        return data;
    }

    public void setData(List<FireRiskData> data) {
        this.data = data;
    }
}
