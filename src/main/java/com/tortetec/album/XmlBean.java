/*
 * Holds one camera reply's Cmd, Status and Value texts, filled by matching field names.
 */
package com.tortetec.album;

/**
 * A camera reply: &lt;Function&gt;&lt;Cmd/&gt;&lt;Status/&gt;&lt;Value/&gt;&lt;/Function&gt;.
 */
public class XmlBean {
    private String Cmd;
    private String Status;
    private String Value;

    public String getValue() {
        return Value;
    }
}
