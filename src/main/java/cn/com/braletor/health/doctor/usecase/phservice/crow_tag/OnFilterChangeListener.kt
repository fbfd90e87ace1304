/*
 * Callback reporting that one filter option was checked or unchecked.
 */
package cn.com.braletor.health.doctor.usecase.phservice.crow_tag

interface OnFilterChangeListener<T> {
    fun onFilterChanged(item: T, checked: Boolean)
}
