/*
 * Stand-in for the ActiveAndroid ORM library (com.activeandroid), which is not served.
 * Start of a query: new Select().from(Bean.class).where(...).execute().
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, From.Kind.SELECT);
    }
}
