/*
 * An RxJava mapping step that, on a successful response, removes the stored health record draft
 * and hands the same response object downstream.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import io.reactivex.functions.Function

object DraftClearMapper :
    Function<BaseResponse<String>, BaseResponse<String>> {
    override fun apply(it: BaseResponse<String>): BaseResponse<String> {
        if (it.isSuccess()) {
            DictionaryStorage.getInstance()
                .deleteValueAsync("key_health_record_draft")
        }
        // Failed responses pass through too, keeping the draft.
        return it
    }
}
