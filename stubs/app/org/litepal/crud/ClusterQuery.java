/*
 * Stand-in for LitePal's ClusterQuery, written for this project: collects the columns, conditions
 * and order of a query chain and hands them to DataSupport, which runs it on SQLite.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    String[] mColumns;
    String[] mConditions;
    String mOrderBy;

    ClusterQuery() {
    }

    public ClusterQuery select(String... columns) {
        mColumns = columns;
        return this;
    }

    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mColumns, mConditions, mOrderBy);
    }

    public int count(Class<?> modelClass) {
        return DataSupport.countRows(modelClass, mConditions);
    }
}
