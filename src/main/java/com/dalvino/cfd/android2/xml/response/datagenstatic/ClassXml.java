/*
 * Maps one Class element of the static data feed. Simple fills classID and name, which must be
 * present, and prntID and regionID, which may be missing.
 */
package com.dalvino.cfd.android2.xml.response.datagenstatic;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Class", strict = false)
public class ClassXml {

    @Attribute(name = "classID")
    private String classID;

    @Attribute(name = "name")
    private String name;

    /**
     * Optional: stays null when the attribute is absent, so callers must check before using it.
     */
    @Attribute(required = false, name = "prntID")
    private String prntID;

    /**
     * Optional like prntID; null when the element carries no regionID.
     */
    @Attribute(required = false, name = "regionID")
    private String regionID;

    public ClassXml() {
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrntID() {
        return prntID;
    }

    public void setPrntID(String prntID) {
        this.prntID = prntID;
    }

    public String getRegionID() {
        return regionID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }
}
