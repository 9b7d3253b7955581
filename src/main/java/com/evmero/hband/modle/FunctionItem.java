package com.evmero.hband.modle;

/**
 * One row of the home-card order screen: the function, its title, the add/delete icon, its own icon,
 * and type 1 for a real function or 0 for the SHOW/UNSHOW header rows.
 */
public class FunctionItem {
    private BandFunction function;
    private String name;
    private int add_id;
    private int icon_id;
    private int type;

    public FunctionItem(BandFunction function, String name, int add_id, int icon_id, int type) {
        this.function = function;
        this.name = name;
        this.add_id = add_id;
        this.icon_id = icon_id;
        this.type = type;
    }

    public BandFunction getFunction() {
        return function;
    }

    public String getName() {
        return name;
    }

    public int getAdd_id() {
        return add_id;
    }

    public void setAdd_id(int add_id) {
        this.add_id = add_id;
    }

    public int getIcon_id() {
        return icon_id;
    }

    public int getType() {
        return type;
    }
}
