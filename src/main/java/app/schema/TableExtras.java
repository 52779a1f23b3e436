package app.schema;

/**
 * Table-level clauses beyond the columns. No table has any, so TableDefinition.getExtras() stays null.
 */
public class TableExtras
{
}
