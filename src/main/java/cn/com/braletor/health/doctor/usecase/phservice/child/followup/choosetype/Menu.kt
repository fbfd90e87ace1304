/*
 * Node of the follow-up menu tree: a title, its own id and its parent's id, both ids defaulting to
 * -1, and an ordered list of child nodes.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.choosetype

import cn.com.braletor.health.doctor.util.ArrayUtil

class Menu(var title: String,
           val csvid: Long = -1,
           val parentCsvid: Long = -1
) {

    private val children: MutableList<Menu> = mutableListOf()

    fun addChild(child: Menu) {
        children.add(child)
    }

    fun getChildCount(): Int {
        return children.size
    }

    fun getChild(position: Int): Menu {
        return children[position]
    }

    /**
     * Returns the live list, so changes made through it show in the node.
     */
    fun getChildren(): MutableList<Menu> {
        return children
    }

    fun hasChildren(): Boolean = !ArrayUtil.isEmpty(children)

}
