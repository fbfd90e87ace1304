/*
 * Serializable tree node of job tags, where child holds nested nodes and isCheck marks a selected
 * tag.
 */
package cn.com.braletor.health.doctor.storage.bean

import java.io.Serializable
import java.util.ArrayList

data class JobType(
        var name: String? = null,
        var type: Int = 0,//0 不可选：第一级层级标签，1可选：父级标签是否可选，2可选:（末级）是否可选，
        var parent: Int = 0,//0第一级，1 第二级，2末级
        var child: ArrayList<JobType>? = null,
        var isCheck: Boolean = false
)
    : Serializable
