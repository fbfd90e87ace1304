/*
 * Supplies a fixed two-level menu to an ExpandableListView: three age groups, each with its
 * visits, built once in init from Menu nodes. Group and child positions index straight into the
 * menus list and into each group's children, so a position out of range throws. Group rows show a
 * gray title and an arrow that follows the expanded state. Child rows use the same layout,
 * indented, with the arrow hidden.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.choosetype

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.util.PhoneUtil

class ExpandableListviewAdapter : BaseExpandableListAdapter() {

    /**
     * 菜单
     */
    private val menus = mutableListOf<Menu>()

    /**
     * 初始化菜单
     */
    init {
        //1岁以内儿童随访
        val familyIllness = Menu("1岁内儿童随访", 21).apply {
            // Each child's third argument repeats its group's csvid (21 here). The fragment adds
            // parentCsvid and then csvid to build the id path, so the two must stay in step.
            addChild(Menu("新生儿随访", 25, 21))
            addChild(Menu("满月儿随访", 26, 21))
            addChild(Menu("3月儿童随访", 27, 21))
            addChild(Menu("6月儿童随访", 28, 21))
            addChild(Menu("8月儿童随访", 29, 21))
        }

        //1~2岁半儿童随访
        val toyDevelop = Menu("1-2岁半儿童随访", 22).apply {
            addChild(Menu("1岁儿童随访", 30, 22))
            addChild(Menu("1岁半儿童随访", 31, 22))
            addChild(Menu("2岁儿童随访", 32, 22))
            addChild(Menu("2岁半儿童随访", 33, 22))
        }

        //3~6岁儿童随访
        val neoborn = Menu("3-6岁儿童随访", 23).apply {
            addChild(Menu("3岁儿童随访", 34, 23))
            addChild(Menu("4岁儿童随访", 35, 23))
            addChild(Menu("5岁儿童随访", 36, 23))
            addChild(Menu("6岁儿童随访", 37, 23))
        }

        // The order of adding fixes the group positions: 0 for 21, 1 for 22 and 2 for 23.
        menus.add(familyIllness)
        menus.add(toyDevelop)
        menus.add(neoborn)

    }

    /**
     * Returns the Menu node itself, which the fragment's click handler reads for its ids.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Menu {
        return menus[groupPosition].getChild(childPosition)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return (groupPosition + childPosition).toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View{
        var childItemView: View? = null
        // A new row is inflated on every call; convertView is not reused.
        childItemView = LayoutInflater.from(parent?.context).inflate(R.layout.child_follow_up_type, parent, false)
        val tvExpandName = childItemView.findViewById<TextView>(R.id.title)
        tvExpandName.text = getChild(groupPosition, childPosition).title
        // The 24dp left padding sets children in from their group titles.
        tvExpandName.setPadding(PhoneUtil.dp2px(parent?.context,24f), 0, 0, 0)
        tvExpandName.setBackgroundResource(R.drawable.item_selector_bg)

        val arrowIV = childItemView.findViewById<ImageView>(R.id.arrowIV)
        // Children have no arrow; only group rows show one.
        arrowIV.visibility = View.GONE

        return childItemView
    }

    /**
     * With a null context, resolveColor gives 0 and resolveDrawable gives null.
     */
    fun resolveColor(colorRes: Int, context: Context?): Int = context?.resources?.getColor(colorRes) ?: 0
    fun resolveDrawable(drawableRes: Int, context: Context?): Drawable? = context?.resources?.getDrawable(drawableRes)

    override fun getChildrenCount(groupPosition: Int): Int {
        return menus[groupPosition].getChildCount()
    }

    override fun getGroup(groupPosition: Int): Menu {
        return menus[groupPosition]
    }

    override fun getGroupCount(): Int {
        return menus.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View{
        var groupItemView: View? = null
        groupItemView = LayoutInflater.from(parent?.context).inflate(R.layout.child_follow_up_type, parent, false)
        val tvExpandName = groupItemView.findViewById<TextView>(R.id.title)
        tvExpandName.text = getGroup(groupPosition).title
        // Group rows get a gray background, while child rows get the item_selector_bg drawable.
        tvExpandName.setBackgroundColor(resolveColor(R.color.gray_middle25, parent?.context))


        val arrowIV = groupItemView.findViewById<ImageView>(R.id.arrowIV)
        // The arrow points down while the group is open and forward while it is closed.
        if (isExpanded) {
            arrowIV.setImageDrawable(resolveDrawable(R.drawable.ic_arrow_down_gray, parent?.context))
        } else {
            arrowIV.setImageDrawable(resolveDrawable(R.drawable.ic_arrow_forward_gray, parent?.context))
        }
        return groupItemView
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Every child is selectable, which lets the fragment's child click listener fire.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

}
