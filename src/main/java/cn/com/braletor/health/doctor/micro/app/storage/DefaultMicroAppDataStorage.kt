/*
 * Keeps one micro app's key-value settings in an in-memory map and saves them as a JSON object in
 * that app's Config file, passed through AES when encrypted is set. load reads the file into the
 * map, and creates an empty file and its folders if none exists. The getters and putters work only
 * on the map, and commit writes the whole map back over the file, so changes made without commit
 * are not saved. Read and write errors are printed and not thrown.
 */
package cn.com.braletor.health.doctor.micro.app.storage

import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.util.EncryptUtil
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec
import okio.Okio

/**
 * 默认数据存储
 * */
@Suppress("MemberVisibilityCanBePrivate")
open class DefaultMicroAppDataStorage(appId: String) : MicroAppDataStorage {
    /**
     * The file is resolved through FileManager on first use.
     */
    protected val configFile by lazy(LazyThreadSafetyMode.NONE) {
        FileManager.getAppFile(appId, "Config")
    }

    /**
     * Reading and writing both check this flag, so text written one way can only be parsed when
     * read the same way.
     */
    private val encrypted = true

    /**
     * Values come from Jackson's default number mapping, so a number loaded from the file may be
     * an Integer, a Long or a Double. For that reason getLong and getFloat parse text instead of
     * checking the type.
     */
    private val values = mutableMapOf<String, Any>()

    /**
     * 读取数据
     * */
    private fun readConfig() {
        try {
            // When there is no file yet, the folders and an empty file are created and nothing is
            // loaded.
            if (!configFile.exists()) {
                configFile.parentFile?.let { parentFile ->
                    if (!parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                }
                configFile.createNewFile()
            } else {
                Okio.buffer(Okio.source(configFile)).use {
                    val text = it.readString(Charsets.UTF_8)
                    // An empty file, such as one just created, leaves values unchanged.
                    if (text.isNotEmpty()) {
                        val javaTypes =
                            JsonCodec.defaultMapper.typeFactory.constructParametricType(
                                Map::class.java,
                                String::class.java,
                                Any::class.java
                            )
                        if (encrypted) {
                            val aesDecryptText = EncryptUtil.AES.decryptText(text)
                            // += merges the file into the map: keys found in the file overwrite
                            // entries already in memory, and other keys stay.
                            values += JsonCodec.defaultMapper.readValue<Map<String, Any>>(aesDecryptText, javaTypes)
                        } else {
                            values += JsonCodec.defaultMapper.readValue<Map<String, Any>>(text, javaTypes)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // If decryption or JSON parsing fails, the exception is thrown before +=, so values
            // stays as it was.
            e.printStackTrace()
        }
    }

    /**
     * 写入数据
     * */
    private fun writeConfig() {
        try {
            // Opening the sink truncates the file. If encryptText returns null, nothing is written
            // and the file is left empty.
            Okio.buffer(Okio.sink(configFile)).use {
                val text = JsonCodec.defaultMapper.writeValueAsString(values)
                if (encrypted) {
                    val aesEncryptText = EncryptUtil.AES.encryptText(text)
                    if (aesEncryptText != null) {
                        it.write(aesEncryptText.toByteArray(Charsets.UTF_8))
                    }
                } else {
                    it.write(text.toByteArray(Charsets.UTF_8))
                }
                Unit
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getString(key: String): String? {
        val value = values[key]
        // This is a strict type check. A Long or Double stored under the key gives null here.
        return if (value is String) value else null
    }

    override fun getInt(key: String): Int? {
        val value = values[key]
        // After load, a number too big for Int, such as 3000000000, comes back as a Long, so this
        // returns null for it.
        return if (value is Int) value else null
    }

    override fun getLong(key: String): Long? {
        val value = values[key]
        // Works on the text form of the value. Int 42, Long 42 and String "42" all give 42L, but
        // Double 4.0 gives "4.0", which does not parse, so the result is null.
        return value?.toString()?.toLongOrNull()
    }

    override fun getFloat(key: String): Float? {
        val value = values[key]
        // Int 3 becomes "3" and then 3.0f, so any numeric value or numeric string parses.
        return value?.toString()?.toFloatOrNull()
    }

    override fun getDouble(key: String): Double? {
        val value = values[key]
        // A whole number written without a decimal point, such as 2, is loaded back as an Int and
        // gives null here.
        return if (value is Double) value else null
    }

    override fun getBoolean(key: String): Boolean? {
        val value = values[key]
        return if (value is Boolean) value else null
    }

    override fun getString(key: String, defaultValue: String): String {
        return getString(key) ?: defaultValue
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return getInt(key) ?: defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return getLong(key) ?: defaultValue
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return getFloat(key) ?: defaultValue
    }

    override fun getDoubleOrDefault(key: String, defaultValue: Double): Double {
        return getDouble(key) ?: defaultValue
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return getBoolean(key) ?: defaultValue
    }

    override fun put(key: String, value: String): MicroAppDataStorage {
        // This replaces any earlier value under the key, whatever its type. The file is only
        // written by commit.
        values[key] = value
        return this
    }

    override fun putInt(key: String, value: Int): MicroAppDataStorage {
        values[key] = value
        return this
    }

    override fun putLong(key: String, value: Long): MicroAppDataStorage {
        values[key] = value
        return this
    }

    override fun putFloat(key: String, value: Float): MicroAppDataStorage {
        values[key] = value
        return this
    }

    override fun putDouble(key: String, value: Double): MicroAppDataStorage {
        values[key] = value
        return this
    }

    override fun putBoolean(key: String, value: Boolean): MicroAppDataStorage {
        values[key] = value
        return this
    }

    /**
     * 加载数据
     * */
    fun load() {
        // Call this before reading values, because the getters only look at the map.
        readConfig()
    }

    override fun commit() {
        writeConfig()
    }

    companion object {
        const val VERSION_KEY = "version"
    }
}
