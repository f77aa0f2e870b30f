package com.dradano.db.util;

/**
 * One column: name, an optional constraint (e.g. "UNIQUE", or null) and its type.
 */
public class ColumnsDefinition {

    public enum DataType {
        TEXT, INTEGER
    }

    private final String columnName;
    private final String constraint;
    private final DataType dataType;

    public ColumnsDefinition(String columnName, String constraint, DataType dataType) {
        this.columnName = columnName;
        this.constraint = constraint;
        this.dataType = dataType;
    }

    /**
     * The column's part of CREATE TABLE, e.g. "name TEXT".
     */
    public String getDefinition() {
        return columnName + " " + dataType.name() + (constraint == null ? "" : " " + constraint);
    }
}
