/*
 * Builds the SELECT list of card-message columns, each renamed with AS to an alias. After the
 * query it caches each alias's cursor index so CardRecord.loadFromCursor can read every row by
 * index. Calls go in order: buildSelectColumns while forming the query, resolveIndices once on the
 * resulting cursor, then loadFromCursor for each row. Aliases join the prefix directly to the
 * column name with no separator.
 */
package com.skt.prod.tmessage.model;

import android.database.Cursor;

/**
 * 카드 메시지 컬럼 (column) 인덱스 및
 * 이름 (SQL별칭) 캐시
 */
public final class CardQueryColumns {
  // column names below are built from the defaults, before the table name is assigned
  public CardQueryColumns(String _tableName) {
    // Field initializers run before this body, so with new CardQueryColumns("card") msgIdColumn is
    // still " T.msg_id" and msgIdAliasColumn "Tmsg_id"; only tableAlias and tableName take the
    // argument.
    tableAlias = _tableName + ".";
    tableName = _tableName;
  }
  String tableAlias = " T.";
	String tableName = "T";
	final String separator = ", ";

  /**
   * These indices stay 0 until resolveIndices runs, and getColumnIndex sets -1 for any alias
   * missing from the cursor.
   */
  int msgIdIndex;
  int dateIndex;
  int brandIndex;
  int paymentIndex;
  int currencyIndex;
  int yyyymmddIndex;
  int matchingTypeIndex;

	final String msgIdColumn = this.tableAlias + "msg_id";
	final String dateColumn = this.tableAlias + "date";
	final String brandColumn = this.tableAlias + "brand";
	final String paymentColumn = this.tableAlias + "payment";
	final String currencyColumn = this.tableAlias + "currency";
	final String yyyymmddColumn = this.tableAlias + "yyyymmdd";
	final String matchingTypeColumn = this.tableAlias + "matching_type";

  final String idAliasColumn = this.tableName + "_id";
  final String msgIdAliasColumn = this.tableName + "msg_id";
  final String threadIdAliasColumn = this.tableName + "thread_id";
  final String dateAliasColumn = this.tableName + "date";
  final String brandAliasColumn = this.tableName + "brand";
  final String paymentAliasColumn = this.tableName + "payment";
  final String currencyAliasColumn = this.tableName + "currency";
  final String yyyymmddAliasColumn = this.tableName + "yyyymmdd";
  final String matchingTypeAliasColumn = this.tableName + "matching_type";


  public final void resolveIndices(Cursor cursor) {
    // Looks up the same alias names buildSelectColumns emits, such as "Tmsg_id", so both must keep
    // the same alias fields.
    msgIdIndex = cursor.getColumnIndex(msgIdAliasColumn);
    dateIndex = cursor.getColumnIndex(dateAliasColumn);
    brandIndex = cursor.getColumnIndex(brandAliasColumn);
    paymentIndex = cursor.getColumnIndex(paymentAliasColumn);
    currencyIndex = cursor.getColumnIndex(currencyAliasColumn);
    yyyymmddIndex = cursor.getColumnIndex(yyyymmddAliasColumn);
    matchingTypeIndex = cursor.getColumnIndex(matchingTypeAliasColumn);
  }


  public final String buildSelectColumns() {
		StringBuilder sb = new StringBuilder();
		// Emits seven "column AS alias" pairs in a fixed order, joined by separator with none
		// after the last, e.g. starting " T.msg_id AS Tmsg_id,  T.date AS Tdate".
		sb.append(msgIdColumn).append(" AS ").append(msgIdAliasColumn).append(separator)
      .append(dateColumn).append(" AS ").append(dateAliasColumn).append(separator)
      .append(brandColumn).append(" AS ").append(brandAliasColumn).append(separator)
      .append(paymentColumn).append(" AS ").append(paymentAliasColumn).append(separator)
      .append(currencyColumn).append(" AS ").append(currencyAliasColumn).append(separator)
      .append(yyyymmddColumn).append(" AS ").append(yyyymmddAliasColumn).append(separator)
      .append(matchingTypeColumn).append(" AS ").append(matchingTypeAliasColumn);
		return sb.toString();
	}

}
