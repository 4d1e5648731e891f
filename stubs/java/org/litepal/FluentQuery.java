// Stand-in for LitePal's query object (LitePal is not served here): what LitePal.where(...) returns.
package org.litepal;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * conditions[0] is the SQL where clause with ? placeholders, the rest are its values.
     */
    public <T> List<T> find(Class<T> modelClass) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return LitePal.query(modelClass, where, args, false);
    }
}
