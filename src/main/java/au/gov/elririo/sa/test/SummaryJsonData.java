/*
 * Holds one fixed JSON document shaped like a summary response: a success flag, a name, a created
 * timestamp, a null errorMessage and a summary array of six widgets. Each widget has a name,
 * title, widgetType, icon and sections. Each section has a subtitle, a display of horizontal or
 * vertical, and entries. Each entry carries a title, type, icon, primaryColor, shape and
 * defaultValue. Curly-brace tokens such as {fdr_level} or {User suburb} appear in titles,
 * subtitles and values, and nothing in this file replaces them.
 */
package au.gov.elririo.sa.test;

/**
 * Has no methods; the JSON is read straight from the static field.
 */
public class SummaryJsonData {


    /**
     * Widget types map as follows: state_summary and suburb_summary use event_count, bom_condition
     * and weather_forecast use tab with Today and Tomorrow sections, weather_now uses
     * weather_info, and location_assist uses location_info. Counts are JSON strings, not numbers;
     * for example state_summary's advice entry holds "123", while every suburb_summary count is
     * "0". The Java escape \\/ puts \/ into the text, which a JSON parser reads as a plain slash,
     * so the weather_now subtitle parses as "{wx_station_name} / {location} - {datetime}". The
     * "\n" lines between entries add only whitespace. Entries of type icon_label_center pair a hex
     * primaryColor with a shape, while the inline and label_bottom entries leave icon, colour or
     * shape null.
     */
    public static String summaryJson = "{\n" +
            "  \"success\": true,\n" +
            "  \"name\": \"EX App API v1.0\",\n" +
            "  \"created\": \"2017-02-13T04:34:09+00:00\",\n" +
            "  \"errorMessage\": null,\n" +
            "  \"summary\": [\n" +
            "    {\n" +
            "      \"name\": \"state_summary\",\n" +
            "      \"title\": \"{User state} summary\",\n" +
            "      \"widgetType\": \"event_count\",\n" +
            "      \"icon\": null,\n" +
            "      \"sections\": [\n" +
            "        {\n" +
            "          \"name\": \"state_summary_section\",\n" +
            "          \"subtitle\": null,\n" +
            "          \"display\": \"horizontal\",\n" +
            "          \"entries\": [\n" +
            "            {\n" +
            "              \"name\": \"state_summary_section_emergency_warning\",\n" +
            "              \"title\": \"Emergency Warning\",\n" +
            "              \"type\": \"icon_label_center\",\n" +
            "              \"icon\": \"icon_warning_summary\",\n" +
            "              \"primaryColor\": \"#FF0000\",\n" +
            "              \"shape\": \"ic_background_warnings\",\n" +
            "              \"defaultValue\": \"8\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"state_summary_section_evacuation\",\n" +
            "              \"title\": \"Evacuation\",\n" +
            "              \"type\": \"icon_label_center\",\n" +
            "              \"icon\": \"icon_warning_summary\",\n" +
            "              \"primaryColor\": \"#9900FF\",\n" +
            "              \"shape\": \"ic_background_warnings\",\n" +
            "              \"defaultValue\": \"2\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"state_summary_section_watch_and_act\",\n" +
            "              \"title\": \"Watch & Act\",\n" +
            "              \"type\": \"icon_label_center\",\n" +
            "              \"icon\": \"icon_warning_summary\",\n" +
            "              \"primaryColor\": \"#FFCC66\",\n" +
            "              \"shape\": \"ic_background_warnings\",\n" +
            "              \"defaultValue\": \"0\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"state_summary_section_advice\",\n" +
            "              \"title\": \"Advice\",\n" +
            "              \"type\": \"icon_label_center\",\n" +
            "              \"icon\": \"icon_warning_summary\",\n" +
            "              \"primaryColor\": \"#0000FF\",\n" +
            "              \"shape\": \"ic_background_warnings\",\n" +
            "              \"defaultValue\": \"123\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"state_summary_section_all_clear\",\n" +
            "              \"title\": \"All Clear\",\n" +
            "              \"type\": \"icon_label_center\",\n" +
            "              \"icon\": \"icon_warning_summary\",\n" +
            "              \"primaryColor\": \"#00FF00\",\n" +
            "              \"shape\": \"ic_background_warnings\",\n" +
            "              \"defaultValue\": \"213\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"state_summary_section_going_events\",\n" +
            "              \"title\": \"Going Events\",\n" +
            "              \"type\": \"icon_label_center\",\n" +
            "              \"icon\": \"icon_incident_summary\",\n" +
            "              \"primaryColor\": \"#ED1C24\",\n" +
            "              \"shape\": \"ic_background_incidents\",\n" +
            "              \"defaultValue\": \"32\"\n" +
            "            }\n" +
            "\n" +
            "          ]\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"name\": \"suburb_summary\",\n" +
            "      \"title\": \"Near you - {User suburb}\",\n" +
            "      \"widgetType\": \"event_count\",\n" +
            "      \"icon\": null,\n" +
            "      \"sections\": [\n" +
            "        {\n" +
            "          \"name\": \"suburb_summary_section\",\n" +
            "          \"subtitle\": null,\n" +
            "          \"display\": \"horizontal\",\n" +
            "          \"entries\": [\n" +
            "            {\n" +
            "              \"name\": \"suburb_summary_section_emergency_warning\",\n" +
            "              \"title\": \"Emergency Warning\",\n" +
            "              \"type\": \"icon_label_center\",\n" +
            "              \"icon\": \"icon_warning_summary\",\n" +
            "              \"primaryColor\": \"#FF0000\",\n" +
            "              \"shape\": \"ic_background_warnings\",\n" +
            "              \"defaultValue\": \"0\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"suburb_summary_section_evacuation\",\n" +
            "              \"title\": \"Evacuation\",\n" +
            "              \"type\": \"icon_label_center\",\n" +
            "              \"icon\": \"icon_warning_summary\",\n" +
            "              \"primaryColor\": \"#9900FF\",\n" +
            "              \"shape\": \"ic_background_warnings\",\n" +
            "              \"defaultValue\": \"0\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"suburb_summary_section_watch_and_act\",\n" +
            "              \"title\": \"Watch & Act\",\n" +
            "              \"type\": \"icon_label_center\",\n" +
            "              \"icon\": \"icon_warning_summary\",\n" +
            "              \"primaryColor\": \"#FFCC66\",\n" +
            "              \"shape\": \"ic_background_warnings\",\n" +
            "              \"defaultValue\": \"0\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"suburb_summary_section_advice\",\n" +
            "              \"title\": \"Advice\",\n" +
            "              \"type\": \"icon_label_center\",\n" +
            "              \"icon\": \"icon_warning_summary\",\n" +
            "              \"primaryColor\": \"#0000FF\",\n" +
            "              \"shape\": \"ic_background_warnings\",\n" +
            "              \"defaultValue\": \"0\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"suburb_summary_section_all_clear\",\n" +
            "              \"title\": \"All Clear\",\n" +
            "              \"type\": \"icon_label_center\",\n" +
            "              \"icon\": \"icon_warning_summary\",\n" +
            "              \"primaryColor\": \"#00FF00\",\n" +
            "              \"shape\": \"ic_background_warnings\",\n" +
            "              \"defaultValue\": \"0\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"suburb_summary_section_going_events\",\n" +
            "              \"title\": \"Going Events\",\n" +
            "              \"type\": \"icon_label_center\",\n" +
            "              \"icon\": \"icon_incident_summary\",\n" +
            "              \"primaryColor\": \"#ED1C24\",\n" +
            "              \"shape\": \"ic_background_incidents\",\n" +
            "              \"defaultValue\": \"0\"\n" +
            "            }\n" +
            "          ]\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"name\": \"bom_condition\",\n" +
            "      \"title\": \"Conditions - {BoM WX Zone}\",\n" +
            "      \"widgetType\": \"tab\",\n" +
            "      \"icon\": \"icon_location_summary\",\n" +
            "      \"sections\": [\n" +
            "        {\n" +
            "          \"name\": \"bom_conditions_today\",\n" +
            "          \"subtitle\": \"Today\",\n" +
            "          \"display\": \"vertical\",\n" +
            "          \"entries\": [\n" +
            "            {\n" +
            "              \"name\": \"bom_conditions_today_fdr\",\n" +
            "              \"title\": null,\n" +
            "              \"type\": \"icon_label_inline\",\n" +
            "              \"icon\": \"icon_fdr_summary\",\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"Fire Danger Rating forecast for today {fdr_level}\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"bom_conditions_today_tfb\",\n" +
            "              \"title\": null,\n" +
            "              \"type\": \"icon_label_inline\",\n" +
            "              \"icon\": \"icon_tfb_summary\",\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"A Total Fire Ban {tfb_level} today\"\n" +
            "            }\n" +
            "          ]\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"bom_conditions_tomorrow\",\n" +
            "          \"subtitle\": \"Tomorrow\",\n" +
            "          \"display\": \"vertical\",\n" +
            "          \"entries\": [\n" +
            "\n" +
            "            {\n" +
            "              \"name\": \"bom_conditions_tomorrow_fdr\",\n" +
            "              \"title\": null,\n" +
            "              \"type\": \"icon_label_inline\",\n" +
            "              \"icon\": \"icon_fdr_summary\",\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"Fire Danger Rating forecast for tomorrow {fdr_level}\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"bom_conditions_tomorrow_tfb\",\n" +
            "              \"title\": null,\n" +
            "              \"type\": \"icon_label_inline\",\n" +
            "              \"icon\": \"icon_tfb_summary\",\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"A Total Fire Ban {tfb_level} tomorrow\"\n" +
            "            }\n" +
            "          ]\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"name\": \"weather_now\",\n" +
            "      \"title\": \"Weather Now\",\n" +
            "      \"widgetType\": \"weather_info\",\n" +
            "      \"icon\": \"icon_weather_summary\",\n" +
            "      \"sections\": [\n" +
            "        {\n" +
            "          \"name\": \"weather_now_section\",\n" +
            "          \"subtitle\": \"{wx_station_name} \\/ {location} - {datetime}\",\n" +
            "          \"display\": \"horizontal\",\n" +
            "          \"entries\": [\n" +
            "            {\n" +
            "              \"name\": \"weather_now_section_temp\",\n" +
            "              \"title\": \"Temp\",\n" +
            "              \"type\": \"label_bottom\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"34\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"weather_now_section_rh\",\n" +
            "              \"title\": \"RH\",\n" +
            "              \"type\": \"label_bottom\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"3%\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"weather_now_section_wind\",\n" +
            "              \"title\": \"Wind\",\n" +
            "              \"type\": \"label_bottom\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"10 km\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"weather_now_section_gust\",\n" +
            "              \"title\": \"Gust\",\n" +
            "              \"type\": \"label_bottom\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"20 km\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"weather_now_section_rain\",\n" +
            "              \"title\": \"Rain\",\n" +
            "              \"type\": \"label_bottom\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"5 mm\"\n" +
            "            }\n" +
            "          ]\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"name\": \"weather_forecast\",\n" +
            "      \"title\": \"Weather Forecast\",\n" +
            "      \"widgetType\": \"tab\",\n" +
            "      \"icon\": \"icon_weather_summary\",\n" +
            "      \"sections\": [\n" +
            "        {\n" +
            "          \"name\": \"weather_forecast_today\",\n" +
            "          \"subtitle\": \"Today\",\n" +
            "          \"display\": \"vertical\",\n" +
            "          \"entries\": [\n" +
            "            {\n" +
            "              \"name\": \"weather_forecast_today_temp\",\n" +
            "              \"title\": null,\n" +
            "              \"type\": \"label_inline\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"Min {temp_min} Max {max_temp} {weather_summary}\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"weather_forecast_today_rain\",\n" +
            "              \"title\": null,\n" +
            "              \"type\": \"label_inline\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"Rain: {rain_chance}% {rain_thick}mm\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"weather_forecast_today_weather_summary\",\n" +
            "              \"title\": null,\n" +
            "              \"type\": \"label_inline\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"Mostly sunny. Light winds becoming south to southeasterly 15 to 20 km/h in the afternoon, then tending northerly 15 to 20 km/h in the late evening.\"\n" +
            "            }\n" +
            "          ]\n" +
            "        },\n" +
            "        {\n" +
            "          \"name\": \"weather_forecast_tomorrow\",\n" +
            "          \"subtitle\": \"Tomorrow\",\n" +
            "          \"display\": \"vertical\",\n" +
            "          \"entries\": [\n" +
            "            {\n" +
            "              \"name\": \"weather_forecast_tomorrow_temp\",\n" +
            "              \"title\": null,\n" +
            "              \"type\": \"label_inline\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"Min {temp_min} Max {max_temp} {weather_summary}\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"weather_forecast_tomorrow_rain\",\n" +
            "              \"title\": null,\n" +
            "              \"type\": \"label_inline\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"Rain: {rain_chance}% {rain_thick}mm\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"weather_forecast_tomorrow_weather_summary\",\n" +
            "              \"title\": null,\n" +
            "              \"type\": \"label_inline\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"Mostly sunny. Light winds becoming south to southeasterly 15 to 20 km/h in the afternoon, then tending northerly 15 to 20 km/h in the late evening.\"\n" +
            "            }\n" +
            "          ]\n" +
            "        }\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"name\": \"location_assist\",\n" +
            "      \"title\": \"Location Assist\",\n" +
            "      \"widgetType\": \"location_info\",\n" +
            "      \"icon\": \"icon_location_summary\",\n" +
            "      \"sections\": [\n" +
            "        {\n" +
            "          \"name\": \"location_assist_section\",\n" +
            "          \"subtitle\": null,\n" +
            "          \"display\": \"vertical\",\n" +
            "          \"entries\": [\n" +
            "            {\n" +
            "              \"name\": \"location_assist_section_latitude\",\n" +
            "              \"title\": \"Latitude\",\n" +
            "              \"type\": \"label_inline\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"{user_latitude}\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"location_assist_section_longitude\",\n" +
            "              \"title\": \"Longitude\",\n" +
            "              \"type\": \"label_inline\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"{user_longitude}\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"location_assist_section_address\",\n" +
            "              \"title\": \"Address\",\n" +
            "              \"type\": \"label_inline\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"{user_address}\"\n" +
            "            },\n" +
            "            {\n" +
            "              \"name\": \"location_assist_section_what3words\",\n" +
            "              \"title\": \"what3words\",\n" +
            "              \"type\": \"label_inline\",\n" +
            "              \"icon\": null,\n" +
            "              \"primaryColor\": null,\n" +
            "              \"shape\": null,\n" +
            "              \"defaultValue\": \"{user_w3w}\"\n" +
            "            }\n" +
            "\n" +
            "          ]\n" +
            "        }\n" +
            "      ]\n" +
            "    }\n" +
            "  ]\n" +
            "}";


}
