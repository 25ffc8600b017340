package apply2.demo04.ibeacon.database;

/**
 * One stored visit, as written to and read from the visit info table.
 */
public class VisitInfoEntity
{
    /**
     * 来店日 ("yyyy-MM-dd HH:mm:ss"). The date column is NOT NULL, so it must be set before insert.
     */
    public String strDate = "";
}
