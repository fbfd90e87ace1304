/*
 * Native glossary store arranged as language-code tables, then organs, then records. Tables are
 * inserted, renamed to a new code or deleted. Organs are listed, renamed or deleted, and records
 * are inserted, modified or deleted by id and queried per organ.
 */
package api.other;

public class HS_ReportGlossary {
    /**
     * One glossary entry: numeric id, the organ it belongs to, and its text.
     */
    public static class Record {
        public int id;
        public String organ;
        public String text;
    }

    public native int[] queryLanguageCode();

    public native boolean insertTable(int languageCode);

    public native boolean deleteTable(int languageCode);

    public native boolean modifyTable(int languageCode, int languageCodeNew);

    public native String[] queryOrgans(int languageCode);

    public native boolean deleteOrgan(int languageCode, String organ);

    public native boolean modifyOrgan(int languageCode, String organ, String organNew);

    public native boolean insertRecord(int languageCode, Record record);

    public native boolean deleteRecord(int languageCode, int id);

    /**
     * The record to change is picked by ID, and record supplies the new values.
     */
    public native boolean modifyRecord(int languageCode, int ID, Record record);

    public native Record[] queryRecords(int languageCode, String organ);
}
