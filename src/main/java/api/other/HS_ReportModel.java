/*
 * Native report template store with the same language-code, organ and record layout as the
 * glossary. Its records add name, result, conclusion and partflag. It also inserts organs, checks
 * whether an organ or record exists, and fetches one organ or one record.
 */
package api.other;

public class HS_ReportModel {
    /**
     * One template: id, organ and name identify it, and result, conclusion and partflag hold its
     * content.
     */
    public static class Record {
        public int id;
        public String organ;
        public String name;
        public String result;
        public String conclusion;
        public int partflag;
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

    public native boolean modifyRecord(int languageCode, int ID, Record record);

    public native Record[] queryRecords(int languageCode, String organ);

    public native boolean insertOrgan(int languageCode, String organ);

    public native boolean isExistOrgan(int languageCode, String organ);

    /**
     * Returns a Record for the organ rather than a plain name.
     */
    public native Record getOrgan(int languageCode, String organ);

    /**
     * A single record is found by organ plus name, and getRecord uses the same key.
     */
    public native boolean isExistRecord(int languageCode, String organ, String name);

    public native Record getRecord(int languageCode, String organ, String name);
}
