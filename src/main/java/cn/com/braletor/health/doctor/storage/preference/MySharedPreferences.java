/*
 * Wraps a SecurePreferences store behind the standard SharedPreferences interface and adds JSON
 * helpers on top. Plain reads, contains and listener registration go straight to the wrapped
 * store. The three readJson methods fetch a string with getString and turn it into an object with
 * Jackson through JsonCodec.nonNullMapper. Writes go through the nested Editor, which wraps the
 * store's own editor: putObject serialises an object to a JSON string, putAll copies another
 * instance's string entries, and nothing is stored until apply or commit is called.
 */
package cn.com.braletor.health.doctor.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import com.securepreferences.SecurePreferences;
import com.tozny.crypto.android.AesCbcWithIntegrity;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class MySharedPreferences implements SharedPreferences {

    /**
     * The one backing store: every read, write and listener call in this class is forwarded to it,
     * so the constructor chosen decides which store is used.
     */
    private SecurePreferences securePreferences;

    public MySharedPreferences(Context context) {
        securePreferences = new SecurePreferences(context);
    }

    public MySharedPreferences(Context context, String password, String securePreferencesName) {
        securePreferences = new SecurePreferences(context, password, securePreferencesName);
    }

    public MySharedPreferences(Context context, AesCbcWithIntegrity.SecretKeys secretKeys, String securePreferencesName) {
        securePreferences = new SecurePreferences(context, secretKeys, securePreferencesName);
    }

    /**
     * 获取一个 Editor
     *
     * @return Editor
     */
    @Override
    public Editor edit() {
        // Each call wraps a new editor from the store, so edits staged on one returned Editor are
        // written only when that same Editor is applied or committed.
        return new Editor(securePreferences.edit());
    }

    /**
     * json字符串反序列化
     *
     * @param key SharePreferences 的 key
     * @param <T> 返回
     * @return 反序列化后的结果
     */
    public <T> T readJson(String key, TypeReference valueTypeRef) {

        // A missing key gives null here, and TextUtils.isEmpty treats null and an empty string
        // alike, so both reach the null return without parsing.
        String json = getString(key, null);

        if (!TextUtils.isEmpty(json)) {
            try {
                // For example, a stored "[1,2]" read with a TypeReference for a list of integers
                // yields that list; the cast to T is unchecked, so a mismatched caller type fails
                // only where the value is used.
                return JsonCodec.nonNullMapper.readValue(json, valueTypeRef);
            } catch (IOException e) {
                // Malformed or mismatched JSON is only logged, so the caller gets the same null as
                // for a missing key.
                e.printStackTrace();
            }
        }

        return null;
    }

    public <T> T readJsonByJavaType(String key, JavaType javaType) {
        String json = getString(key, null);

        if (!TextUtils.isEmpty(json)) {
            try {
                return JsonCodec.nonNullMapper.readValue(json, javaType);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public boolean contains(String key) {
        return securePreferences.contains(key);
    }

    /**
     * json字符串反序列化成普通实体对象 如： Integer； String ....
     */
    public <T> T readJsonObject(String key, Class<T> clazz) {
        String json = getString(key, null);

        if (!TextUtils.isEmpty(json)) {
            try {
                // For example, a stored "42" read with Integer.class returns 42; a bare abc
                // without quotes is not valid JSON and ends in the null below.
                return JsonCodec.nonNullMapper.readValue(json, clazz);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean isEmpty() {
        Map<String, String> all = getAll();
        // A null map from the store counts the same as a store with no entries.
        return all == null || all.isEmpty();
    }


    /**
     * 清空所有
     */
    public void reset(Context context) {
        // Every value is removed at once, written before this returns.
        securePreferences.edit().clear().commit();
    }

    @Override
    public Map<String, String> getAll() {
        return securePreferences.getAll();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return securePreferences.getBoolean(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return securePreferences.getFloat(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return securePreferences.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return securePreferences.getLong(key, defValue);
    }

    @Override
    @Nullable
    public String getString(String key, @Nullable String defValue) {
        return securePreferences.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String s, @Nullable Set<String> set) {
        return securePreferences.getStringSet(s, set);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        securePreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        securePreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static class Editor implements android.content.SharedPreferences.Editor {

        private android.content.SharedPreferences.Editor editor;

        private Editor(android.content.SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /**
         * Stages every entry of the other instance as a string in this editor and returns this
         * wrapper so calls can chain; entries already staged under the same key are overwritten.
         */
        public MySharedPreferences.Editor putAll(MySharedPreferences mySharedPreferences) {

            Map<String, String> values = mySharedPreferences.getAll();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                putString(key, value);
            }

            return this;
        }

        /**
         * 通知内存修改
         */
        @Override
        public void apply() {
            editor.apply();
        }

        /**
         * obj对象序列化
         */
        public Editor putObject(String key, Object object) {

            if (object == null) {
                // A null object stages a null string for the key, not the JSON text null.
                putString(key, null);
                return this;
            }

            try {
                // Objects are stored as JSON text, so they are read back with the readJson methods
                // rather than getInt or getBoolean.
                String json = JsonCodec.nonNullMapper.writeValueAsString(object);
                putString(key, json);
            } catch (JsonProcessingException e) {
                // When serialisation fails the key keeps its value and this editor is still
                // returned, so the failure shows only in the log.
                e.printStackTrace();
            }

            return this;
        }

        /**
         * 清空所有数据
         */
        @Override
        public android.content.SharedPreferences.Editor clear() {
            // Like the put methods below, this returns the wrapped editor rather than this
            // wrapper, so further chained calls cannot reach putObject or putAll.
            return editor.clear();
        }

        /**
         * 提交修改
         *
         * @return true 提交成功
         */
        @Override
        public boolean commit() {
            return editor.commit();
        }

        /**
         * 为存储的值设置一个boolean。
         *
         * @param key   要设置的键名。
         * @param value 要为其设置的boolean值。
         * @return 对Editor的引用用于正在进行的编辑要提交的呼叫链。
         */
        @Override
        public android.content.SharedPreferences.Editor putBoolean(String key, boolean value) {
            return editor.putBoolean(key, value);
        }

        /**
         * 为存储的值设置浮点值
         *
         * @param key   要设置的键名。
         * @param value 要为其设置的浮点值。
         */
        @Override
        public android.content.SharedPreferences.Editor putFloat(String key, float value) {
            return editor.putFloat(key, value);
        }

        /**
         * 为存储的值设置一个int。
         *
         * @param key   要设置的键名。
         * @param value 要为其设置的int值。
         * @return 对Editor的引用用于正在进行的编辑要提交的呼叫链。
         */
        @Override
        public android.content.SharedPreferences.Editor putInt(String key, int value) {
            return editor.putInt(key, value);
        }

        /**
         * 为存储的值设置一个long。
         *
         * @param key   要设置的键名。
         * @param value 要为其设置的长值。
         * @return 对Editor的引用用于正在进行的编辑要提交的呼叫链。
         */
        @Override
        public android.content.SharedPreferences.Editor putLong(String key, long value) {
            return editor.putLong(key, value);
        }

        /**
         * 为存储的值设置字符串。
         *
         * @param key   要设置的键名。
         * @param value 要为其设置的字符串值。
         * @return 对Editor的引用用于正在进行的编辑要提交的呼叫链。
         */
        @Override
        public android.content.SharedPreferences.Editor putString(String key, @Nullable String value) {
            // putObject and putAll both go through this method, so every object they store ends up
            // as a string entry.
            return editor.putString(key, value);
        }

        /**
         * 为存储的值设置一组字符串。
         *
         * @param key    要设置的键名。
         * @param values 要为其设置的字符串集。
         * @return 对Editor的引用用于正在进行的编辑要提交的呼叫链。
         */
        @Override
        public android.content.SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> values) {
            return editor.putStringSet(key, values);
        }

        /**
         * 从首选项中删除具有给定键名的值。
         *
         * @param key 要移除的键名 Name of the key to remove.
         * @return 对Editor的引用用于正在进行的编辑要提交的呼叫链。
         */
        @Override
        public android.content.SharedPreferences.Editor remove(String key) {
            return editor.remove(key);
        }

    }

}
