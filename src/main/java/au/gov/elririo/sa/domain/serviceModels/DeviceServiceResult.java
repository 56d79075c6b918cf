/*
 * The registration reply: the shared reply head plus the registered user.
 */
package au.gov.elririo.sa.domain.serviceModels;

public class DeviceServiceResult extends ServiceResult {

    private RipePnsUser user;

    public RipePnsUser getUser() {
        return user;
    }
}
