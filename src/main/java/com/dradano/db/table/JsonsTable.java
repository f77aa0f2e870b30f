/*
 * Declares the schema of the "jsons" SQLite table. Each row holds a JSON text, an integer id and
 * an integer type, and a SQLiteTable is built from those column definitions.
 */
package com.dradano.db.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.dradano.db.util.ColumnsDefinition;
import com.dradano.db.util.SQLiteTable;

/***
 * 数据库存储表
 */
public class JsonsTable implements BaseColumns {

  public static final String TABLE_NAME = "jsons";

	public static final String COLUMN_JSON = "json";
	public static final String COLUMN_TYPE = "type";
	public static final String ID = "id";
  /**
   * Integer codes for the type column, which keep rows of different payload kinds apart within the
   * one table.
   */
  public static final int type_user = 1;
  public static final int type_works = 2;
  public static final int type_works_plus = 3;


  /**
   * 数据表
   */
  public static SQLiteTable table = new SQLiteTable(TABLE_NAME)
          .addColumn(new ColumnsDefinition(COLUMN_JSON, null, ColumnsDefinition.DataType.TEXT))
          .addColumn(new ColumnsDefinition(ID, null, ColumnsDefinition.DataType.INTEGER))
          .addColumn(new ColumnsDefinition(COLUMN_TYPE, null, ColumnsDefinition.DataType.INTEGER));

  public static void upgradeTypeColumn(SQLiteDatabase sqLiteDatabase) {

  }


}
