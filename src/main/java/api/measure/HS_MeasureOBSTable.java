/*
 * Gives native access to a table keyed by three string levels (species, method and ob), where each
 * call names as many levels as its target needs. Getters, support checks and edit calls all follow
 * that same key order. Data records are reached only with all three keys. Text template import and
 * export, an indexed list of Efw methods and a per-species period setting complete the set.
 */
package api.measure;

import api.measure.struct.HS_OBData;
import api.measure.struct.HS_OBMethod;
import api.measure.struct.HS_OBOB;
import api.measure.struct.HS_OBSpecies;

public class HS_MeasureOBSTable {
    public native boolean setOB(String species_key, String method_key, String ob_key);
    public native boolean resetOB(String species_key, String method_key);

    public native boolean isSupport(String species_key);
    public native boolean isSupport(String species_key, String method_key);
    /**
     * The isSupport overloads test one, two or all three key levels, matching the depths that the
     * getters below reach.
     */
    public native boolean isSupport(String species_key, String method_key, String ob_key);

    public native HS_OBSpecies getSpecies(String species_key);
    public native HS_OBSpecies[] getSpeciesArray();

    public native HS_OBMethod getMethod(String species_key, String method_key);
    public native HS_OBMethod[] getMethodArray(String species_key);

    public native HS_OBOB getOB(String species_key, String method_key, String ob_key);
    public native HS_OBOB[] getOBArray(String species_key, String method_key);
    public native boolean deleteOB(String species_key, String method_key, String ob_key);
    public native boolean insertOB(String species_key, String method_key, String ob_key, String chinese_key);
    /**
     * Unlike insertOB, which takes a single chinese key, modifyOB takes the current ob_key, the
     * old chinese key and a new ob key.
     */
    public native boolean modifyOB(String species_key, String method_key, String ob_key, String old_chinese_key, String new_ob_key);

    public native HS_OBData[] getDataArray(String species_key, String method_key, String ob_key);
    public native boolean deleteOBData(String species_key, String method_key, String ob_key, HS_OBData data);
    public native boolean insertOBData(String species_key, String method_key, String ob_key, HS_OBData data);
    public native boolean modifyOBData(String species_key, String method_key, String ob_key, HS_OBData data);

    public native boolean importTemplateTxtFile(String file);
    public native boolean exportTemplateTxtFile(String file);

    /**
     * Efw methods are addressed by int index. getEfwMethodCurrent and getEfwMethodDefault return
     * such an index, and setEfwCurrent takes one.
     */
    public native String getEfwMethod(int index);
    public native String[] getEfwMethods();
    public native int getEfwMethodCurrent();
    public native boolean setEfwCurrent(int index);
    public native int getEfwMethodDefault();
    public native boolean setResetEfwCurrent();

    public native String translate(String value);

    public native boolean resetSpeciesPeriod(String species_key);
    public native boolean setSpeciesPeriod(String species_key, int period);
}
