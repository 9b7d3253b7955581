/*
 * Holds an int lorentzRes with a type string and a description, all set by the constructor and
 * replaceable through setters.
 */
package com.evmero.hband.modle;

public class LorentzBean {


    /**
     * Any int is accepted, with no range check.
     */
    private int lorentzRes;
    private String lorentzType;
    private String description;


    public LorentzBean(int lorentzRes, String lorentzType, String description) {
        this.lorentzRes = lorentzRes;
        this.lorentzType = lorentzType;
        this.description = description;
    }

    public int getLorentzRes() {
        return lorentzRes;
    }

    public void setLorentzRes(int lorentzRes) {
        this.lorentzRes = lorentzRes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLorentzType() {
        return lorentzType;
    }

    public void setLorentzType(String lorentzType) {
        this.lorentzType = lorentzType;
    }

}
