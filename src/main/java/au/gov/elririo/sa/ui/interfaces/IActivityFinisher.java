/*
 * Declares one callback that ends an activity, given an isRegistrationComplete flag.
 */
package au.gov.elririo.sa.ui.interfaces;

public interface IActivityFinisher {
    void finishActivity(boolean isRegistrationComplete);
}
