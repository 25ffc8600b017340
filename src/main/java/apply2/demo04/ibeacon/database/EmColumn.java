/*
 * Lists the visit table's columns, and toString gives each one's SQL column name, so emDate yields
 * "date".
 */
package apply2.demo04.ibeacon.database;

enum EmColumn
{
    emDate("date");

    private EmColumn( final String name )
    {
        c_name = name;
    }

    @Override
    public String toString()
    {
        return c_name;
    }

    private final String c_name;
}
