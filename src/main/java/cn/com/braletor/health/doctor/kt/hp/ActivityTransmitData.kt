/*
 * Holds values passed between screens in one process-wide, insertion-ordered map, kept inside the
 * single enum constant ACTRST and keyed by string tag. put overwrites any earlier value for the
 * same tag. get returns the value and removes it, getData returns it and keeps it, and clearAll
 * empties the map.
 */
package cn.com.braletor.health.doctor.kt.hp

/**
 * 页面传输数据帮助类
 *
 * 用于多个页面传递数据使用
 */
enum class ActivityTransmitData {

    ACTRST;

    private var values: MutableMap<String, Any> = LinkedHashMap()

    companion object {

        /**
         * 保存数据
         */
        fun put(tag: String, obj: Any) {
            ACTRST.values[tag] = obj
        }

        /**
         * 清空所有数据
         */
        fun clearAll() {
            ACTRST.values.clear()
        }

        /**
         * 获取数据并从缓存中移除
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> get(tag: String) : T? {
            return try {
                if (ACTRST.values.containsKey(tag)) {
                    // T is erased, so as? T does not check the type here; a wrong T fails where
                    // the caller uses the value, and the entry is removed either way.
                    ACTRST.values.remove(tag) as? T
                } else {
                    null
                }
            } catch (ex : Exception) {
                null
            }
        }

        /**
         * 获取数据，会保留数据在缓冲中
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> getData(tag: String) : T? {
            return try {
                if (ACTRST.values.containsKey(tag)) {
                    ACTRST.values[tag] as? T
                } else {
                    null
                }
            } catch (ex : Exception) {
                null
            }
        }
    }

}
