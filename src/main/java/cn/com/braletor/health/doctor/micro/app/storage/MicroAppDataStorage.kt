/*
 * Defines a micro app's key-value storage. It has nullable getters, getters that fall back to a
 * given default, put methods that return the storage so calls can be chained, and commit for
 * saving.
 */
package cn.com.braletor.health.doctor.micro.app.storage

@Suppress("unused")
interface MicroAppDataStorage {

    // get

    /**
     * 获取数据
     * */
    fun getString(key: String) : String?

    fun getInt(key: String) : Int?

    fun getLong(key: String) : Long?

    fun getFloat(key: String) : Float?

    fun getDouble(key: String) : Double?

    fun getBoolean(key: String) : Boolean?

    // get with default value

    /**
     * 获取数据并指定默认值
     * */
    fun getString(key: String, defaultValue: String) : String

    fun getInt(key: String, defaultValue: Int) : Int

    fun getLong(key: String, defaultValue: Long) : Long

    fun getFloat(key: String, defaultValue: Float) : Float

    /**
     * Unlike the other default getters, this one carries an OrDefault suffix, so a Double fallback
     * must be requested by this name.
     */
    fun getDoubleOrDefault(key: String, defaultValue: Double) : Double

    fun getBoolean(key: String, defaultValue: Boolean) : Boolean

    // put

    /**
     * 添加数据
     * */
    fun put(key: String, value: String) : MicroAppDataStorage

    fun putInt(key: String, value: Int) : MicroAppDataStorage

    fun putLong(key: String, value: Long) : MicroAppDataStorage

    fun putFloat(key: String, value: Float) : MicroAppDataStorage

    fun putDouble(key: String, value: Double) : MicroAppDataStorage

    fun putBoolean(key: String, value: Boolean) : MicroAppDataStorage

    // commit

    /**
     * 提交数据
     * */
    fun commit()
}
