package com.pelrevex.plugin.ocr_express.bean;

import java.io.Serializable;

/**
 * One shelf or floor entry of the shelf lookup: its sid and display name.
 */
public class VclassBean implements Serializable {
    private String sid;
    private String name;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
