/*
 * Stand-in for the ActiveAndroid ORM library (com.activeandroid), which is not served.
 * Start of a delete: new Delete().from(Bean.class).where(...).execute().
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, From.Kind.DELETE);
    }
}
