/*
 * Builds a device model from a config string whose text before the first space is the model name
 * and whose next two characters give a probe code and a probe index letter. The constructor then
 * reads that model's saved zoom, gain and preset from SettingsStore and clamps zoom to 0..3 and
 * gain to 30..105. setZoom and setGain write values back under keys derived from modelName and
 * also report them to the static SettingsLogger when one is set. loadItems fills the items list
 * from a JSON object of named entries, which a stored preset can replace when the shared examType
 * is not the default. Subclasses fill the nested ImageSettings, which turns sensitivity and
 * divisors into frequencies.
 */
package com.mimero.imaging;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamModel implements Serializable {
    public String configName;
    public String modelName;
    public char probeCode;
    public int probeIndex;
    protected String examPreset;
    public String label;
    public int zoomSetting;
    public int gainSetting;
    public ArrayList<ExamItem> items = new ArrayList<ExamItem>();
    public ImageSettings imageSettings = new ImageSettings();

    protected static SettingsLogger settingsLogger;

    protected static ExamType examType = ExamType.EXAM_TYPE_DEFAULT;

    public enum ExamType {
        EXAM_TYPE_DEFAULT,
        EXAM_TYPE_MAN,
        EXAM_TYPE_ANIMAL,
        EXAM_TYPE_USERS,
    }

    protected ExamModel() {
    }

    /**
     * The config must hold a space followed by at least two characters, and the second of them
     * must be 'A'..'V'. With no space, indexOf gives -1 and substring throws. For example "M1 PB
     * rest" gives modelName "M1", probeCode 'P' and probeIndex 2.
     */
    public ExamModel(String config) {
        configName = config;
        int firstSpaceIndex = configName.indexOf(" ");
        modelName = configName.substring(0, firstSpaceIndex);
        probeCode = configName.charAt(firstSpaceIndex + 1);
        char probeChar = configName.charAt(firstSpaceIndex + 2);
        probeIndex = probeIndexOf(probeChar);

        // The first getInstance call anywhere must pass a real Context, because the SettingsStore
        // constructor calls a method on the context it is given.
        SettingsStore store = SettingsStore.getInstance((Context) null);
        // A missing value defaults to 2, and a stored value is forced into 0..3, so 5 becomes 3
        // and -1 becomes 0.
        int zoom = store.getInt(this.zoomKey(), 2);
        if (zoom >= 0) {
            if (zoom > 3) {
                zoom = 3;
            }
        } else {
            zoom = 0;
        }
        this.zoomSetting = zoom;
        // A missing value defaults to 80, and a stored value is forced into 30..105, so 20 becomes
        // 30 and 120 becomes 105.
        int gain = store.getInt(this.gainKey(), 80);
        if (gain >= 30) {
            if (gain > 105) {
                gain = 105;
            }
        } else {
            gain = 30;
        }
        this.gainSetting = gain;
        this.examPreset = store.getString(this.presetKey(), "");
    }

    // 2 * asin(value / 2 / 100000)
    protected static float arcAngle(float value) {
        // The result is in radians: value 100000 gives asin(0.5) * 2 ≈ 1.047. Math.asin returns
        // NaN when |value| exceeds 200000.
        return (float) (Math.asin((double) value / 2.0 / 100000.0) * 2.0);
    }

    public static void setSettingsLogger(SettingsLogger logger ){
        settingsLogger = logger;
    }

    protected void init()
    {

    }

    public ImageSettings getImageSettings(int exam) {
        return this.imageSettings;
    }

    public float getFrequency(int index) {
        // This check runs only when Java assertions are enabled; otherwise an index outside 0..3
        // throws inside computeFrequency.
        assert (index >= 0 && index < 4);
        return this.imageSettings.computeFrequency(index);
    }

    public byte[] filterPacket(byte[] packet) {
        return packet;
    }

    protected String gainKey() {
        return this.modelName + "_GAIN";
    }

    protected String zoomKey() {
        return this.modelName + "_ZOOM";
    }

    public int getZoom() {
        return this.zoomSetting;
    }

    public int getGain() {
        return this.gainSetting;
    }

    /**
     * The value is stored without clamping; the constructor clamps it the next time it is loaded.
     * The logger gets getModelKey(), which subclasses may extend, but the store key always comes
     * from modelName.
     */
    public void setZoom(int value) {
        this.zoomSetting = value;
        if( settingsLogger != null ){
            settingsLogger.logSetting(getModelKey(), "zoom", "" + value);
        }
        SettingsStore store = SettingsStore.getInstance((Context) null);
        store.putInt(this.zoomKey(), this.zoomSetting);
    }

    public void setGain(int value) {
        this.gainSetting = value;
        if( settingsLogger != null ){
            settingsLogger.logSetting(getModelKey(), "gain", "" + value);
        }
        SettingsStore store = SettingsStore.getInstance((Context) null);
        store.putInt(this.gainKey(), this.gainSetting);
    }

    protected String presetKey() {
        return this.modelName + "_EXAM";
    }

    public boolean isImageEnabled(){
        return imageSettings.enabled;
    }

    public boolean hasRawData(){
        return false;
    }

    public boolean hasImageStore(){
        return false;
    }

    protected int probeIndexOf(char value) {
        // Letters 'A'..'V' index this table, so 'A' gives 1 and 'N' gives 36. Any other character
        // throws ArrayIndexOutOfBoundsException.
        int[] result = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 36, 40, 44, 48, 149, 153, 157, 161, 165};
        return result[value - 'A'];
    }

    protected void setLabel(String abbr) {
        int firstSpaceIndex = configName.indexOf(" ");
        // Skips the space and the two probe characters, so config "M1 PB rest" with abbr "X" gives
        // label "X rest".
        label = abbr + configName.substring(firstSpaceIndex + 3, configName.length());
    }

    public String getPreset(String fileName) {
        return examPreset;
    }

    public boolean isDual(){
        return false;
    }

    public boolean isLinear(){
        return false;
    }

    public BaseProcessor createProcessor(){
        return null;
    }

    public boolean isColorFlow(){
        return false;
    }

    public String getModelKey(){
        return modelName;
    }

    public boolean hasSwitch() { return false; }

    public boolean supportsPao() { return false; }

    public int getZoomLevels(){
        return imageSettings.zoomLevels;
    }

    public int getGainLevels(){
        return imageSettings.gainLevels;
    }

    /**
     * Synchronized so that the clear and refill of items are not interleaved with another load.
     * The local examPreset shadows the field of the same name.
     */
    protected synchronized void loadItems(String json) {
        if (examType != ExamType.EXAM_TYPE_DEFAULT) {
            ExamPresetStore dbStore = ExamPresetStore.getInstance((Context) null);
            String examPreset = dbStore.findPreset(this, examType);
            if( examPreset!= null && !examPreset.isEmpty() ){
                json = examPreset;
            }
        }
        // Items are cleared before parsing, so if a later entry is not a JSON object, the list
        // keeps only the entries parsed before the JSONException.
        items.clear();
        String name;
        try {
            JSONObject jObject = new JSONObject(json);
            Iterator keyIterator  = jObject.keys();
            while( keyIterator.hasNext() ) {
                name = (String)keyIterator.next();
                JSONObject value = jObject.getJSONObject(name);
                ExamItem examItem = new ExamItem(name, value);
                items.add(examItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so each instance belongs to the ExamModel that created it.
     */
    public class ImageSettings implements Serializable {
        public boolean enabled;
        public int[] gainTable = new int[4];
        public int[] zoomTable = new int[4];
        public float attenuation;
        public float sampleScale;
        public int[] lookupTable = new int[256];
        public float sensitivity;
        public int[] divisors = new int[4];
        public float depthScale;
        public int zoomLevels;
        public int gainLevels;

        public float computeRatio(int index) {
            return this.sensitivity / this.divisors[index];
        }

        public float computeFrequency(int index) {
            float ratio = this.computeRatio(index);
            // Frequency is 780000 divided by sensitivity / divisor. With sensitivity 2222222 and
            // divisor 1 this gives about 0.351. A zero divisor makes the ratio infinite and the
            // result 0.
            return (float) (780000.0 / (double) ratio);
        }

    }
}
