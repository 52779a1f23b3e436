package app.schema;

/**
 * Table-level clauses beyond the columns; CreateTableStatement appends their toString() after the
 * columns. No table has any, so TableDefinition.getExtras() stays null.
 */
public class TableExtras
{
}
