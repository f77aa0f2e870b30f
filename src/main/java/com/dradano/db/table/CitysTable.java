/*
 * Declares the schema of the "citys" SQLite table: the table name, three column-name constants,
 * and a SQLiteTable built from them with name and districts as TEXT and id as INTEGER. Callers use
 * the same constants to query the columns that the schema defines.
 */
package com.dradano.db.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.dradano.db.util.ColumnsDefinition;
import com.dradano.db.util.SQLiteTable;

/***
 * 数据库存储表
 */
public class CitysTable implements BaseColumns {

  public static final String TABLE_NAME = "citys";

	public static final String NAME = "name";
	public static final String DISTRICTS = "districts";
	public static final String ID = "id";


  /**
   * 数据表
   */
  public static SQLiteTable table = new SQLiteTable(TABLE_NAME)
          .addColumn(new ColumnsDefinition(NAME, null, ColumnsDefinition.DataType.TEXT))
          .addColumn(new ColumnsDefinition(DISTRICTS, null, ColumnsDefinition.DataType.TEXT))
          .addColumn(new ColumnsDefinition(ID, null, ColumnsDefinition.DataType.INTEGER));

  public static void upgradeTypeColumn(SQLiteDatabase sqLiteDatabase) {

  }


}
