/*
 * Holds a fixed JSON string of filter settings, grouped under incident, disruption and
 * env_monitoring. Each group lists type codes and status labels.
 */
package au.gov.elririo.sa.test;

public class FilterJsonData {
    /**
     * Parsed as written, incident has two types and three statuses, and disruption has one type
     * and two statuses. env_monitoring has eleven type entries, ENV001 appearing twice, and three
     * statuses.
     */
    public static String filterJson = "{\n" +
            "  \"incident\": {\n" +
            "    \"types\": [\n" +
            "      \"INC003\",\n" +
            "      \"INC004\"\n" +
            "    ],\n" +
            "    \"status\": [\n" +
            "      \"Controlled\",\n" +
            "      \"Planned\",\n" +
            "      \"Going\"\n" +
            "    ]\n" +
            "  },\n" +
            "  \"disruption\": {\n" +
            "    \"types\": [\n" +
            "      \"DIS001\"\n" +
            "    ],\n" +
            "    \"status\": [\n" +
            "      \"Partially Restored / Open\",\n" +
            "      \"Outage / Closure\"\n" +
            "    ]\n" +
            "  },\n" +
            "  \"env_monitoring\": {\n" +
            "    \"types\": [\n" +
            "      \"ENV001\",\n" +
            "      \"ENV001\",\n" +
            "      \"ENV002\",\n" +
            "      \"ENV003\",\n" +
            "      \"ENV004\",\n" +
            "      \"ENV005\",\n" +
            "      \"ENV006\",\n" +
            "      \"ENV007\",\n" +
            "      \"ENV008\",\n" +
            "      \"ENV009\",\n" +
            "      \"ENV010\"\n" +
            "    ],\n" +
            "    \"status\": [\n" +
            "      \"Current\",\n" +
            "      \"Forecast\",\n" +
            "      \"Historic\"\n" +
            "    ]\n" +
            "  }\n" +
            "}";
}
