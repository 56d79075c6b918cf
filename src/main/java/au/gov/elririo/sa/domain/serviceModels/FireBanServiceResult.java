/*
 * Wraps a single FireBanService as the payload of a ServiceResult, read and written through plain
 * accessors.
 */
package au.gov.elririo.sa.domain.serviceModels;

import au.gov.elririo.sa.domain.models.FireBanService;

public class FireBanServiceResult extends ServiceResult
{

    private FireBanService data;

    public FireBanService getData()
    {
        return data;
    }

    public void setData(FireBanService data)
    {
        this.data = data;
    }
}
