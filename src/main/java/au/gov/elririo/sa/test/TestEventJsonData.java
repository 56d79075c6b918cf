/*
 * Holds one canned JSON response for an alert feed so that parsing and mapping code can run
 * against fixed input without a network call. The document has top-level status fields (success
 * true, a null errorMessage), an events array of fifteen objects, and a config object with three
 * integer fields. Every event has the same scalar keys plus two nested arrays, area (coordinates
 * and place names) and section (named groups of titled entries). Those nested arrays are where a
 * consumer has to walk lists rather than read flat fields.
 */
package au.gov.elririo.sa.test;

/**
 * Has no methods or constructors, only the static field below, so the class is read directly as
 * TestEventJsonData.eventJsonData and is never instantiated for its data. The string lives in a
 * test package, and any code wanting the parsed form has to decode the JSON text itself each time.
 */
public class TestEventJsonData {
    /**
     * Public, static and not final, so every reader shares one reference and any code can reassign
     * it for later readers; tests should copy or re-parse rather than replace it. The events
     * exercise several shapes: three categories (disruption, incident and env_monitoring) carry
     * three, four and one sections respectively. The first event has three area entries while the
     * rest have one. One area has latitude and longitude both 0. One entry has no value key, one
     * value is a single space, and link appears only on some entries. created and updated are
     * epoch milliseconds, and one event's updated is lower than its created. Some lines indent
     * with tab characters.
     */
    public static String eventJsonData = "{\n" +
            "    \"success\": true,\n" +
            "    \"name\": \"AlertSA API v1.0\",\n" +
            "    \"created\": \"2017-08-18T02:11:35+00:00\",\n" +
            "    \"errorMessage\": null,\n" +
            "    \"events\": [\n" +
            "        {\n" +
            "            \"id\": 518860,\n" +
            "            \"created\": 1503005400000,\n" +
            "            \"updated\": 1503005400000,\n" +
            "            \"detailId\": 518787,\n" +
            "            \"category\": \"disruption\",\n" +
            "            \"type\": \"Traffic\",\n" +
            "            \"eventTypeCode\": \"DIS009\",\n" +
            "            \"status\": \"Partial\",\n" +
            "            \"statusCode\": \"SDIS002\",\n" +
            "            \"severity\": 836,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_disruption_traffic_management_point\",\n" +
            "            \"group\": \"\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -34.8712522,\n" +
            "                    \"longitude\": 138.63696460003,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Hampstead Gardens\"\n" +
            "                },\n" +
            "\t\t\t\t{\n" +
            "                    \"latitude\": -34.878244899967,\n" +
            "                    \"longitude\": 138.59345370031,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Prospect\"\n" +
            "                },\n" +
            "\t\t\t\t{\n" +
            "                    \"latitude\": -37.7473,\n" +
            "                    \"longitude\": 140.7739,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Mount Gambier Aero\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Roadworks\",\n" +
            "                            \"title\": \"Initial Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Bitumen\",\n" +
            "                            \"title\": \"Further Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"7:00 am Friday 18 Aug 2017\",\n" +
            "                            \"title\": \"Start Time\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"4:00 pm Friday 18 Aug 2017\",\n" +
            "                            \"title\": \"Estimated Finish Time\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Content\",\n" +
            "                    \"icon\": \"content\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Department of Planning, Transport and Infrastructure\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.dpti.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Muller Road\",\n" +
            "                            \"title\": \"Local Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"North East Rd\",\n" +
            "                            \"title\": \"Side Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Greenacres\",\n" +
            "                            \"title\": \"Locality\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Port Adelaide Enfield\",\n" +
            "                            \"title\": \"Local Government Area\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Location\",\n" +
            "                    \"icon\": \"location\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 1\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 519206,\n" +
            "            \"created\": 1502321400000,\n" +
            "            \"updated\": 1502321400000,\n" +
            "            \"detailId\": 519133,\n" +
            "            \"category\": \"disruption\",\n" +
            "            \"type\": \"Traffic\",\n" +
            "            \"eventTypeCode\": \"DIS009\",\n" +
            "            \"status\": \"Partial\",\n" +
            "            \"statusCode\": \"SDIS002\",\n" +
            "            \"severity\": 836,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_disruption_traffic_management_point\",\n" +
            "            \"group\": \"\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -34.851216500062,\n" +
            "                    \"longitude\": 138.53237419976,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Ottoway\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Roadworks\",\n" +
            "                            \"title\": \"Initial Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Drilling Investigations\",\n" +
            "                            \"title\": \"Further Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"9:00 am Thursday 10 Aug 2017\",\n" +
            "                            \"title\": \"Start Time\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"4:00 pm Friday 25 Aug 2017\",\n" +
            "                            \"title\": \"Estimated Finish Time\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Content\",\n" +
            "                    \"icon\": \"content\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Department of Planning, Transport and Infrastructure\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.dpti.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Grand Junction Road\",\n" +
            "                            \"title\": \"Local Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Rosewater Tce\",\n" +
            "                            \"title\": \"Side Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Ottoway\",\n" +
            "                            \"title\": \"Locality\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Port Adelaide Enfield\",\n" +
            "                            \"title\": \"Local Government Area\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Location\",\n" +
            "                    \"icon\": \"location\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 2\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 519112,\n" +
            "            \"created\": 1503012600000,\n" +
            "            \"updated\": 1503012600000,\n" +
            "            \"detailId\": 519039,\n" +
            "            \"category\": \"disruption\",\n" +
            "            \"type\": \"Traffic\",\n" +
            "            \"eventTypeCode\": \"DIS009\",\n" +
            "            \"status\": \"Partial\",\n" +
            "            \"statusCode\": \"SDIS002\",\n" +
            "            \"severity\": 836,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_disruption_traffic_management_point\",\n" +
            "            \"group\": \"\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -35.196488899705,\n" +
            "                    \"longitude\": 138.5113259001,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Mclaren Vale\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Roadworks\",\n" +
            "                            \"title\": \"Initial Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Counter Installation\",\n" +
            "                            \"title\": \"Further Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"9:00 am Friday 18 Aug 2017\",\n" +
            "                            \"title\": \"Start Time\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"4:00 pm Friday 18 Aug 2017\",\n" +
            "                            \"title\": \"Estimated Finish Time\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Content\",\n" +
            "                    \"icon\": \"content\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Department of Planning, Transport and Infrastructure\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.dpti.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Victor Harbor Road\",\n" +
            "                            \"title\": \"Local Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Budgens Rd\",\n" +
            "                            \"title\": \"Side Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"McLaren Vale\",\n" +
            "                            \"title\": \"Locality\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Onkaparinga\",\n" +
            "                            \"title\": \"Local Government Area\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Location\",\n" +
            "                    \"icon\": \"location\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 3\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 509905,\n" +
            "            \"created\": 1457530200000,\n" +
            "            \"updated\": 1457530200000,\n" +
            "            \"detailId\": 509832,\n" +
            "            \"category\": \"disruption\",\n" +
            "            \"type\": \"Traffic\",\n" +
            "            \"eventTypeCode\": \"DIS009\",\n" +
            "            \"status\": \"Partial\",\n" +
            "            \"statusCode\": \"SDIS002\",\n" +
            "            \"severity\": 836,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_disruption_traffic_management_point\",\n" +
            "            \"group\": \"\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -35.023998400049,\n" +
            "                    \"longitude\": 138.56213749975,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Darlington\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"24hr Roadworks\",\n" +
            "                            \"title\": \"Initial Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Trenching - Water\",\n" +
            "                            \"title\": \"Further Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"12:00 am Thursday 10 Mar 2016\",\n" +
            "                            \"title\": \"Start Time\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Not Supplied\",\n" +
            "                            \"title\": \"Estimated Finish Time\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Content\",\n" +
            "                    \"icon\": \"content\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Department of Planning, Transport and Infrastructure\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.dpti.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Main South Road\",\n" +
            "                            \"title\": \"Local Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Brookside Rd\",\n" +
            "                            \"title\": \"Side Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Darlington\",\n" +
            "                            \"title\": \"Locality\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Onkaparinga\",\n" +
            "                            \"title\": \"Local Government Area\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Location\",\n" +
            "                    \"icon\": \"location\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 4\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 509925,\n" +
            "            \"created\": 1465309800000,\n" +
            "            \"updated\": 1465309800000,\n" +
            "            \"detailId\": 509852,\n" +
            "            \"category\": \"disruption\",\n" +
            "            \"type\": \"Traffic\",\n" +
            "            \"eventTypeCode\": \"DIS009\",\n" +
            "            \"status\": \"Partial\",\n" +
            "            \"statusCode\": \"SDIS002\",\n" +
            "            \"severity\": 836,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_disruption_traffic_management_point\",\n" +
            "            \"group\": \"\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -35.016628500264,\n" +
            "                    \"longitude\": 138.56985180022,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Bedford Park\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"24hr Roadworks\",\n" +
            "                            \"title\": \"Initial Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Darlington Project - Civil Works\",\n" +
            "                            \"title\": \"Further Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"12:00 am Wednesday 8 Jun 2016\",\n" +
            "                            \"title\": \"Start Time\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Not Supplied\",\n" +
            "                            \"title\": \"Estimated Finish Time\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Content\",\n" +
            "                    \"icon\": \"content\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Department of Planning, Transport and Infrastructure\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.dpti.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Main South Road\",\n" +
            "                            \"title\": \"Local Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Sturt Rd\",\n" +
            "                            \"title\": \"Side Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Bedford Park\",\n" +
            "                            \"title\": \"Locality\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Marion\",\n" +
            "                            \"title\": \"Local Government Area\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Location\",\n" +
            "                    \"icon\": \"location\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 5\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 494110,\n" +
            "            \"created\": 1501941900000,\n" +
            "            \"updated\": 1502099249000,\n" +
            "            \"detailId\": 494037,\n" +
            "            \"category\": \"incident\",\n" +
            "            \"type\": \"Incident\",\n" +
            "            \"eventTypeCode\": \"INC014\",\n" +
            "            \"status\": \"Going\",\n" +
            "            \"statusCode\": \"SINC002\",\n" +
            "            \"severity\": 842,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_incident_incident\",\n" +
            "            \"group\": \"\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": 0,\n" +
            "                    \"longitude\": 0,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Largs North\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Cover Assignment\",\n" +
            "                            \"title\": \"Initial Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Largs North\",\n" +
            "                            \"title\": \"Location Name\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Content\",\n" +
            "                    \"icon\": \"content\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Going\",\n" +
            "                            \"title\": \"Incident Status\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"South Australian State Emergency Service\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.ses.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Largs North\",\n" +
            "                            \"title\": \"Locality\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"SASES\",\n" +
            "                            \"title\": \"Agency Area\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"title\": \"Local Government Area\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Location\",\n" +
            "                    \"icon\": \"location\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Listen Live\",\n" +
            "                            \"title\": \"ABC Radio\",\n" +
            "                            \"link\": \"http://www.abc.net.au/radio/adelaide/live/\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Emergency Broadcasters\",\n" +
            "                    \"icon\": \"radio\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 6\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 518906,\n" +
            "            \"created\": 1503002731000,\n" +
            "            \"updated\": 1503006207000,\n" +
            "            \"detailId\": 518833,\n" +
            "            \"category\": \"incident\",\n" +
            "            \"type\": \"Tree Down\",\n" +
            "            \"eventTypeCode\": \"INC023\",\n" +
            "            \"status\": \"Going\",\n" +
            "            \"statusCode\": \"SINC002\",\n" +
            "            \"severity\": 842,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_incident_tree_down\",\n" +
            "            \"group\": \"incident_treedown\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -36.990662114075,\n" +
            "                    \"longitude\": 140.74749588342,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Naracoorte\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Tree Down\",\n" +
            "                            \"title\": \"Initial Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Naracoorte\",\n" +
            "                            \"title\": \"Location Name\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Content\",\n" +
            "                    \"icon\": \"content\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Going\",\n" +
            "                            \"title\": \"Incident Status\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"South Australian State Emergency Service\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.ses.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Naracoorte\",\n" +
            "                            \"title\": \"Locality\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"SASES\",\n" +
            "                            \"title\": \"Agency Area\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Naracoorte Lucindale\",\n" +
            "                            \"title\": \"Local Government Area\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Location\",\n" +
            "                    \"icon\": \"location\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Listen Live\",\n" +
            "                            \"title\": \"ABC Radio\",\n" +
            "                            \"link\": \"http://www.abc.net.au/radio/adelaide/live/\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Emergency Broadcasters\",\n" +
            "                    \"icon\": \"radio\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 7\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 519387,\n" +
            "            \"created\": 1503013550000,\n" +
            "            \"updated\": 1503021751000,\n" +
            "            \"detailId\": 519314,\n" +
            "            \"category\": \"incident\",\n" +
            "            \"type\": \"Flood\",\n" +
            "            \"eventTypeCode\": \"INC011\",\n" +
            "            \"status\": \"Going\",\n" +
            "            \"statusCode\": \"SINC002\",\n" +
            "            \"severity\": 842,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_incident_flood\",\n" +
            "            \"group\": \"incident_flood_storm\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -37.834573983753,\n" +
            "                    \"longitude\": 140.76483165299,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Mount Gambier\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Severe Weather\",\n" +
            "                            \"title\": \"Initial Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Mount Gambier\",\n" +
            "                            \"title\": \"Location Name\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Content\",\n" +
            "                    \"icon\": \"content\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Going\",\n" +
            "                            \"title\": \"Incident Status\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"South Australian State Emergency Service\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.ses.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Mount Gambier\",\n" +
            "                            \"title\": \"Locality\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"SASES\",\n" +
            "                            \"title\": \"Agency Area\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Mount Gambier\",\n" +
            "                            \"title\": \"Local Government Area\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Location\",\n" +
            "                    \"icon\": \"location\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Listen Live\",\n" +
            "                            \"title\": \"ABC Radio\",\n" +
            "                            \"link\": \"http://www.abc.net.au/radio/adelaide/live/\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Emergency Broadcasters\",\n" +
            "                    \"icon\": \"radio\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 8\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 518854,\n" +
            "            \"created\": 1503066600000,\n" +
            "            \"updated\": 1503005400000,\n" +
            "            \"detailId\": 518781,\n" +
            "            \"category\": \"env_monitoring\",\n" +
            "            \"type\": \"Fire Danger Rating - No Fire Danger Rating\",\n" +
            "            \"eventTypeCode\": \"ENV002\",\n" +
            "            \"status\": \"Conditions\",\n" +
            "            \"statusCode\": \"SENV002\",\n" +
            "            \"severity\": 823,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_env_monitoring_fdr\",\n" +
            "            \"group\": \"\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -32.099185117766,\n" +
            "                    \"longitude\": 138.50203319997,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Flinders\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"No Fire Danger Rating\",\n" +
            "                            \"title\": \"Condition\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Flinders\",\n" +
            "                            \"title\": \"District\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Country Fire Service\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.cfs.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 9\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 508906,\n" +
            "            \"created\": 1502761860000,\n" +
            "            \"updated\": 1502761860000,\n" +
            "            \"detailId\": 508833,\n" +
            "            \"category\": \"env_monitoring\",\n" +
            "            \"type\": \"Water Quality - Poor\",\n" +
            "            \"eventTypeCode\": \"ENV009\",\n" +
            "            \"status\": \"Conditions\",\n" +
            "            \"statusCode\": \"SENV002\",\n" +
            "            \"severity\": 823,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_env_monitoring_water_quality\",\n" +
            "            \"group\": \"\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": true,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -35.08,\n" +
            "                    \"longitude\": 138.475,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Hallet Cove Beach\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Poor\",\n" +
            "                            \"title\": \"Condition\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Hallet Cove Beach\",\n" +
            "                            \"title\": \"Beach Name\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Stormwater events are occurring - avoid swimming in discoloured water after rain.\",\n" +
            "                            \"title\": \"Community Action\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Link to Chart\",\n" +
            "                            \"title\": \"Site Information\",\n" +
            "                            \"link\": \"http://coastalwarning.waterdata.com.au/Site.aspx?sno=A5031010&Report=trOtherGraph\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Environment Protection Authority\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.epa.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 10\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 515480,\n" +
            "            \"created\": 1502873580000,\n" +
            "            \"updated\": 1502946303000,\n" +
            "            \"detailId\": 515407,\n" +
            "            \"category\": \"incident\",\n" +
            "            \"type\": \"Grass Fire\",\n" +
            "            \"eventTypeCode\": \"INC028\",\n" +
            "            \"status\": \"Going\",\n" +
            "            \"statusCode\": \"SINC002\",\n" +
            "            \"severity\": 842,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_incident_grassfire\",\n" +
            "            \"group\": \"incident_fire\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -26.17031314512,\n" +
            "                    \"longitude\": 132.20890193564,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Anagu Pitjantjatara Yankunytjatara\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Grass Fire\",\n" +
            "                            \"title\": \"Initial Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Anagu Pitjantjatara Yankunytjatara\",\n" +
            "                            \"title\": \"Location Name\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Content\",\n" +
            "                    \"icon\": \"content\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Going\",\n" +
            "                            \"title\": \"Incident Status\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Country Fire Service\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.cfs.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Anagu Pitjantjatara Yankunytjatara\",\n" +
            "                            \"title\": \"Locality\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Region 4\",\n" +
            "                            \"title\": \"Agency Area\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \" \",\n" +
            "                            \"title\": \"Local Government Area\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Location\",\n" +
            "                    \"icon\": \"location\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Listen Live\",\n" +
            "                            \"title\": \"ABC Radio\",\n" +
            "                            \"link\": \"http://www.abc.net.au/radio/adelaide/live/\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Emergency Broadcasters\",\n" +
            "                    \"icon\": \"radio\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 11\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 519407,\n" +
            "            \"created\": 1503021600000,\n" +
            "            \"updated\": 1503021600000,\n" +
            "            \"detailId\": 519334,\n" +
            "            \"category\": \"env_monitoring\",\n" +
            "            \"type\": \"All Others\",\n" +
            "            \"eventTypeCode\": \"ENV003\",\n" +
            "            \"status\": \"Conditions\",\n" +
            "            \"statusCode\": \"SENV002\",\n" +
            "            \"severity\": 823,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_env_monitoring_other\",\n" +
            "            \"group\": \"\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -35.3778,\n" +
            "                    \"longitude\": 140.5378,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Lameroo (austin Plains)\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"0.8 mm\",\n" +
            "                            \"title\": \"Condition\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Lameroo (austin Plains)\",\n" +
            "                            \"title\": \"Station\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Bureau of Meteorology\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.bom.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 12\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 518971,\n" +
            "            \"created\": 1502667000000,\n" +
            "            \"updated\": 1502667000000,\n" +
            "            \"detailId\": 518898,\n" +
            "            \"category\": \"disruption\",\n" +
            "            \"type\": \"Traffic\",\n" +
            "            \"eventTypeCode\": \"DIS009\",\n" +
            "            \"status\": \"Partial\",\n" +
            "            \"statusCode\": \"SDIS002\",\n" +
            "            \"severity\": 836,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_disruption_traffic_management_point\",\n" +
            "            \"group\": \"\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -34.692557400053,\n" +
            "                    \"longitude\": 138.64464180007,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Penfield\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Roadworks\",\n" +
            "                            \"title\": \"Initial Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Pit Works\",\n" +
            "                            \"title\": \"Further Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"9:00 am Monday 14 Aug 2017\",\n" +
            "                            \"title\": \"Start Time\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"4:00 pm Monday 21 Aug 2017\",\n" +
            "                            \"title\": \"Estimated Finish Time\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Content\",\n" +
            "                    \"icon\": \"content\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Department of Planning, Transport and Infrastructure\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.dpti.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Womma Road\",\n" +
            "                            \"title\": \"Local Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Andrews Rd\",\n" +
            "                            \"title\": \"Side Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Penfield\",\n" +
            "                            \"title\": \"Locality\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Playford\",\n" +
            "                            \"title\": \"Local Government Area\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Location\",\n" +
            "                    \"icon\": \"location\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 13\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 519207,\n" +
            "            \"created\": 1502753400000,\n" +
            "            \"updated\": 1502753400000,\n" +
            "            \"detailId\": 519134,\n" +
            "            \"category\": \"disruption\",\n" +
            "            \"type\": \"Traffic\",\n" +
            "            \"eventTypeCode\": \"DIS009\",\n" +
            "            \"status\": \"Partial\",\n" +
            "            \"statusCode\": \"SDIS002\",\n" +
            "            \"severity\": 836,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_disruption_traffic_management_point\",\n" +
            "            \"group\": \"\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -37.855746399916,\n" +
            "                    \"longitude\": 140.68197400025,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Compton\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Roadworks\",\n" +
            "                            \"title\": \"Initial Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Powerline Work\",\n" +
            "                            \"title\": \"Further Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"9:00 am Tuesday 15 Aug 2017\",\n" +
            "                            \"title\": \"Start Time\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"4:00 pm Monday 21 Aug 2017\",\n" +
            "                            \"title\": \"Estimated Finish Time\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Content\",\n" +
            "                    \"icon\": \"content\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Department of Planning, Transport and Infrastructure\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.dpti.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Carpenter Rocks Road\",\n" +
            "                            \"title\": \"Local Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Burnda Rd\",\n" +
            "                            \"title\": \"Side Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Compton\",\n" +
            "                            \"title\": \"Locality\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Grant\",\n" +
            "                            \"title\": \"Local Government Area\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Location\",\n" +
            "                    \"icon\": \"location\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 14\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": 509906,\n" +
            "            \"created\": 1469543400000,\n" +
            "            \"updated\": 1469543400000,\n" +
            "            \"detailId\": 509833,\n" +
            "            \"category\": \"disruption\",\n" +
            "            \"type\": \"Traffic\",\n" +
            "            \"eventTypeCode\": \"DIS009\",\n" +
            "            \"status\": \"Partial\",\n" +
            "            \"statusCode\": \"SDIS002\",\n" +
            "            \"severity\": 836,\n" +
            "            \"temporal\": \"Current\",\n" +
            "            \"rateEnabled\": true,\n" +
            "            \"icon\": \"icons_disruption_traffic_management_point\",\n" +
            "            \"group\": \"\",\n" +
            "            \"sequence\": 1,\n" +
            "            \"notificationSent\": false,\n" +
            "            \"rated\": false,\n" +
            "            \"stateWide\": false,\n" +
            "            \"alwaysOn\": false,\n" +
            "            \"area\": [\n" +
            "                {\n" +
            "                    \"latitude\": -34.901255900246,\n" +
            "                    \"longitude\": 138.56638769975,\n" +
            "                    \"state\": \"SA\",\n" +
            "                    \"location\": \"Croydon\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"section\": [\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"24hr Roadworks\",\n" +
            "                            \"title\": \"Initial Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Bridge\",\n" +
            "                            \"title\": \"Further Information\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"12:00 am Wednesday 27 Jul 2016\",\n" +
            "                            \"title\": \"Start Time\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Not Supplied\",\n" +
            "                            \"title\": \"Estimated Finish Time\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Content\",\n" +
            "                    \"icon\": \"content\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"inline\",\n" +
            "                            \"value\": \"Department of Planning, Transport and Infrastructure\",\n" +
            "                            \"title\": \"Issued by\",\n" +
            "                            \"link\": \"www.dpti.sa.gov.au\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Information\",\n" +
            "                    \"icon\": \"info\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"entries\": [\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Port Road\",\n" +
            "                            \"title\": \"Local Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"South Rd\",\n" +
            "                            \"title\": \"Side Road\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Hindmarsh\",\n" +
            "                            \"title\": \"Locality\"\n" +
            "                        },\n" +
            "                        {\n" +
            "                            \"type\": \"block\",\n" +
            "                            \"value\": \"Charles Sturt\",\n" +
            "                            \"title\": \"Local Government Area\"\n" +
            "                        }\n" +
            "                    ],\n" +
            "                    \"name\": \"Location\",\n" +
            "                    \"icon\": \"location\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"_uniqid\": 15\n" +
            "        }        \n" +
            "    ],\n" +
            "    \"config\": {\n" +
            "        \"ios\": 11,\n" +
            "        \"android\": 3,\n" +
            "        \"windows\": 2\n" +
            "    }\n" +
            "}";

}
