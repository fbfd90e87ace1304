package com.mimero.wirelessusgkit.view;

/** The report template (HTML) the embedding app hands in. */
public class ReportTemplate {

    private static String template;

    public static void setTemplate(String report) {
        template = report;
    }

    public static String getTemplate() {
        return template;
    }
}
