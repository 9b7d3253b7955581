/*
 * Maps the table BloodComposition with a key, date, account, address and bind flag but no
 * measurement columns. REPLACE on BCFlags means saving a row with an existing key overwrites that
 * row.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BloodComposition")
public class BloodCompositionSql extends Model {

    @Column(name = "BCFlags", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public String BCFlag;
    @Column(name = "Dates")
    public String Date;
    @Column(name = "Accounts")
    public String Account;


    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;
    @Column(name = "isBinds")
    public boolean isBind;
}
