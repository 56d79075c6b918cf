/*
 * A plain read-only holder: every field has a getter and none has a setter, so its values come
 * only from the parsed configuration.
 */
package au.gov.elririo.sa.domain.models;

import java.util.List;

/**
 * App-wide settings of the configuration: colours as #RRGGBB, links and switches.
 */
public class AppConfig {

    /**
     * Colour strings are kept as given, and nothing here checks their #RRGGBB form.
     */
    private String primaryColor;

    private String secondaryColor;

    private String tertiaryColor;

    private String termsAndConditionUrl;

    private String baseWms;

    /**
     * False when the configuration leaves it out, because a Java boolean field starts false.
     */
    private boolean showMobileWatchZone;

    private String shareBaseUrl;

    private String helpSupportEmail;

    private String helpSupportUrl;

    /**
     * Stays null rather than empty if the configuration omits it, so callers must check before
     * iterating.
     */
    private List<String> openAppList;

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getTertiaryColor() {
        return tertiaryColor;
    }

    public String getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }

    public String getBaseWms() {
        return baseWms;
    }

    public boolean isShowMobileWatchZone() {
        return showMobileWatchZone;
    }

    public String getShareBaseUrl() {
        return shareBaseUrl;
    }

    public String getHelpSupportEmail() {
        return helpSupportEmail;
    }

    public String getHelpSupportUrl() {
        return helpSupportUrl;
    }

    public List<String> getOpenAppList() {
        return openAppList;
    }
}
