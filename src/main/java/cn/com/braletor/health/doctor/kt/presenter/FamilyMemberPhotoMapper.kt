/*
 * An RxJava mapping step that, on success, copies the total count into a caller-held IntRef and
 * rewrites every member's profile photo through ImageLoadUtil, mutating and returning the same
 * response.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class FamilyMemberPhotoMapper(
    private val count: Ref.IntRef
) : Function<CountResponse<List<FamilyMember>>, CountResponse<List<FamilyMember>>> {
    override fun apply(it: CountResponse<List<FamilyMember>>): CountResponse<List<FamilyMember>> {
        if (it.isSuccess()) {
            count.element = it.dataCount
            // Null data skips the rewriting, but the count is still stored.
            it.data?.forEach {
                val url = it.profilePhoto
                it.profilePhoto = ImageLoadUtil.buildImageUrl(url, 0)
            }
        }
        return it
    }
}
