/*
 * Builds a CREATE TABLE IF NOT EXISTS statement from the table name and the columns passed to the
 * chainable addColumn, always with an autoincrementing _id key first, and runs it.
 */
package com.dradano.db.util;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * A table definition: an _id primary key (the tables implement BaseColumns) and the added columns.
 */
public class SQLiteTable {
    private final String tableName;
    private final List<ColumnsDefinition> columns = new ArrayList<>();

    public SQLiteTable(String tableName) {
        this.tableName = tableName;
    }

    public SQLiteTable addColumn(ColumnsDefinition column) {
        columns.add(column);
        return this;
    }

    public void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (ColumnsDefinition column : columns) {
            sql.append(", ").append(column.getDefinition());
        }
        sql.append(")");
        // Example: with columns name TEXT and code TEXT UNIQUE this runs "CREATE TABLE IF NOT
        // EXISTS t (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, code TEXT UNIQUE)". If the
        // table already exists, nothing changes.
        db.execSQL(sql.toString());
    }
}
