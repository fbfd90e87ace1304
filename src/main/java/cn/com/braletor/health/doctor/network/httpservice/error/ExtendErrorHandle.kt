/*
 * Turns a server response's extend code into a prompt window that explains a failed request or
 * sync and offers a shortcut to the screen where the user can fix it. `handle` is the entry point:
 * it sends code 311 to a retry window that can run the caller's block again, and sends every other
 * code to `showErrorMsg`. `showErrorMsg` selects a window layout by code, and each layout uses
 * `extendDataToString` or `data` as the id, URL or JSON payload for its button. Nothing is shared
 * between calls except the value that code 310 stores in `ActivityTransmitData`.
 */
package cn.com.braletor.health.doctor.network.httpservice.error

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.discovery.FullScreenPlayVideoFragment2
import cn.com.braletor.health.doctor.kt.fragment.AddSpecialCaseFragment
import cn.com.braletor.health.doctor.kt.fragment.FamilyRecordEditFragment
import cn.com.braletor.health.doctor.kt.fragment.FamilyRecordListFragment
import cn.com.braletor.health.doctor.kt.fragment.ResidentHealthRecordDetailFragment
import cn.com.braletor.health.doctor.kt.hp.ActivityTransmitData
import cn.com.braletor.health.doctor.kt.popwindow.ExtendErrorWindow
import cn.com.braletor.health.doctor.kt.service.ServiceFragmentV2
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseData
import cn.com.braletor.health.doctor.storage.bean.ServiceAdditional
import cn.com.braletor.health.doctor.ui.fragment.AuthPushAccountFragment
import cn.com.braletor.health.doctor.usecase.my.feedback.FeedbackActivity
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.util.ViewUtils
import cn.com.braletor.health.doctor.util.csv.CsvUtil
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec

/**
 * 针对每一个扩展码的处理
 */
class ExtendErrorHandle {

    companion object {

        /**
         * Dispatches on the extend code. A null response returns at once and shows nothing. Only
         * code 311 can run `block`, and only through the retry window. Every other code, including
         * unknown ones, goes to `showErrorMsg`, which shows nothing for codes it does not list.
         */
        @JvmStatic
        fun handle(response: BaseResponse<*>?, activity: Context?, block: (() -> Unit)) {
            // With no response there is no message or extend code, so this step stops before
            // either window path runs.
            if (response == null) {
                return
            }

            // Code 311 is the only retryable case. Here the activity is passed on as possibly
            // null, and the retry path forces it to be non-null.
            if (response.extendCode == 311) {
                showRetryMsgWindow(response, activity, block)
            } else {
                showErrorMsg(response, activity)
            }
        }

        /**
         * Shows a window only when both the response and the context are present. Each listed code
         * builds its own window, and an unlisted code falls through the `when` without any effect.
         * In most branches the cancel label is set on the positive button and the fix-it action on
         * the negative button, so swapping these calls would swap the buttons' roles.
         */
        @JvmStatic
        fun showErrorMsg(response: BaseResponse<*>?, activity: Context?) {

            if (response != null && activity != null) {

                // The codes are matched exactly; there are no ranges or defaults. For example, 305
                // or 311 reaching this method shows nothing.
                when (response.extendCode) {

                    // Missing-record case. The action first lets the user pick a family record,
                    // then opens record creation for the chosen entry.
                    300 -> {
                        // `getMsg()` is called here without a fallback text, unlike the branches
                        // from 307 on.
                        ExtendErrorWindow.create(activity)
                        .setTitle("提示")
                        .setContent(response.getMsg())
                        .setErrorVisible(true)
                        .setPositiveButton("取消")
                        .setNegativeButton("去创建", View.OnClickListener {
                            // The click-time `activity` shadows the outer `Context` with the
                            // result of `ViewUtils.getActivity`. The picker and the detail screen
                            // below receive that value, not the raw context.
                            val activity = ViewUtils.getActivity(activity)
                            // The lambda runs with the record the user picked. It then starts the
                            // detail screen with `null` as the third argument.
                            FamilyRecordListFragment.launchSelected(activity) { health ->
                                //建档
                                ResidentHealthRecordDetailFragment.startFromActivity(activity, health, null)
                            }
                        }).showOnActivity()
                    }
                    // The record id comes from the extend data and is read once, when the window
                    // is built. The click handler reuses that value and does not read it again.
                    301 -> {
                        val healthId = response.extendDataToString
                        ExtendErrorWindow.create(activity)
                                .setTitle("提示")
                                .setContent(response.getMsg())
                                .setErrorVisible(true)
                                .setPositiveButton("取消")
                                .setNegativeButton("去编辑", View.OnClickListener {
                                    // As in 300, the context is converted with
                                    // `ViewUtils.getActivity` before the detail screen is started.
                                    val activity = ViewUtils.getActivity(activity)
                                    ResidentHealthRecordDetailFragment.startFromContext(activity, healthId)
                                }).showOnActivity()
                    }
                    // Codes 302 and 303 build the same window and both open the family-record
                    // creation screen. They differ only in the code that selects them.
                    302 -> {
                        ExtendErrorWindow.create(activity)
                                .setTitle("提示")
                                .setContent(response.getMsg())
                                .setErrorVisible(true)
                                .setPositiveButton("取消")
                                .setNegativeButton("去编辑", View.OnClickListener {
                                    // No id is passed, so this opens creation of a new family
                                    // record rather than editing an existing one.
                                    FamilyRecordEditFragment.launchCreate(activity)
                                }).showOnActivity()
                    }
                    303 -> {
                        ExtendErrorWindow.create(activity)
                                .setTitle("提示")
                                .setContent(response.getMsg())
                                .setErrorVisible(true)
                                .setPositiveButton("取消")
                                .setNegativeButton("去编辑", View.OnClickListener {
                                    FamilyRecordEditFragment.launchCreate(activity)
                                }).showOnActivity()
                    }
                    // From this branch on, `getMsg` gets a fallback text to show when the response
                    // carries no message.
                    307 -> {
                        ExtendErrorWindow.create(activity)
                                .setTitle("提示")
                                .setContent(response.getMsg("提示信息缺失"))
                                .setErrorVisible(true)
                                .setPositiveButton("取消")
                                .setNegativeButton("去修改", View.OnClickListener {
                                    // Unlike 301, the record id is read from the extend data when
                                    // the button is clicked, not when the window is built.
                                    val healthId = response.extendDataToString
                                    ResidentHealthRecordDetailFragment.startFromContext(activity, healthId)
                                }).showOnActivity()
                    }
                    // Account-area sync failure. The window offers a video-help link and a rebind
                    // action.
                    308 -> {
                        // The link color is resolved from resources once, before the window is
                        // built. The rich-text link then uses the resolved int value.
                        val blueLightColor = ContextCompat.getColor(activity, R.color.blue_light)
                        ExtendErrorWindow.create(activity)
                                .setTitle("同步失败提示")
                                .setContent(response.getMsg("提示信息缺失"))
                                .setErrorVisible(true)
                                .configureRichText { richTextBuilder ->
                                    richTextBuilder.setIcon(R.drawable.icon_url_player)
                                    richTextBuilder.appendLink("点此了解如何查看和设置云平台账号的管辖区域", blueLightColor, true, View.OnClickListener {
                                        // The extend data holds the help video URL. A null or
                                        // empty value shows a toast instead of opening the player,
                                        // so the player is never launched with a blank URL.
                                        val url = response.extendDataToString
                                        if (url.isNullOrEmpty()) {
                                            ToastUtil.show(activity, "视频Url为空")
                                        } else {
                                            FullScreenPlayVideoFragment2.launch(activity, url)
                                        }
                                    })
                                }
                                .setPositiveButton("取消")
                                .setNegativeButton("重新绑定账号", View.OnClickListener {
                                    // Rebinding opens the push-account authorization screen. Codes
                                    // 308 and 309 share this action.
                                    AuthPushAccountFragment.launch(activity)
                                }).showOnActivity()
                    }
                    // The builder is kept in a local variable because one part is conditional.
                    // Title, content and error flag are set first, then the rich text is added
                    // only for doctors, and then the buttons are set and the window is shown.
                    309 -> {
                        val errorWindow = ExtendErrorWindow.create(activity)
                                .setTitle("同步失败提示")
                                .setContent(response.getMsg("提示信息缺失"))
                                .setErrorVisible(true)
                                .setContent(response.getMsg("提示信息缺失"))
                        // The extra reminder about rebinding after account changes is added only
                        // when the current account is a doctor. Other accounts see the plain
                        // message.
                        if (Account.getInstance().isDoctor) {
                            errorWindow.configureRichText {
                                // Only the "温馨提醒：" prefix is drawn in the given amber color. The
                                // text appended after it uses the default style.
                                it.appendColoredText("温馨提醒：", Color.parseColor("#F5A61C"))
                                        .appendText("当云平台账号设置的密码、所属组织、管辖区域等信息修改后，都需要重新绑定云平台账号才能生效，否则所有数据都将可能无法同步。")
                            }
                        }
                        // The buttons are set after the optional rich text. `showOnActivity` is
                        // called last, once the window is fully configured.
                        errorWindow.setPositiveButton("取消")
                        errorWindow.setNegativeButton("去绑定", View.OnClickListener {
                            AuthPushAccountFragment.launch(activity)
                        })
                        errorWindow.showOnActivity()
                    }
                    // The extend data here is feedback content. It is shown in the window and also
                    // handed to the feedback screen.
                    310 -> {
                        val feedbackUrl = response.extendDataToString
                        // 保存给反馈页面使用的内容
                        ActivityTransmitData.put("extra_feedback", feedbackUrl)
                        ExtendErrorWindow.create(activity)
                                .setErrorVisible(true)
                                .setTitle("同步失败提示")
                                .setContent(response.getMsg("提示信息缺失"))
                                .configureRichText {
                                    // The same feedback string is appended to the window's rich
                                    // text as plain text, not as a link.
                                    it.appendText(feedbackUrl)
                                }
                                .setPositiveButton("取消")
                                .setNegativeButton("去反馈", View.OnClickListener {
                                    // An explicit intent starts `FeedbackActivity` from the given
                                    // context. No data is put in the intent; the content was
                                    // already stored above.
                                    activity.startActivity(Intent(activity, FeedbackActivity::class.java))
                                }).showOnActivity()
                    }
                    // Family-record sync failure. The edit action passes the extend data as the
                    // record id.
                    312 -> {
                        ExtendErrorWindow.create(activity)
                                .setTitle("同步失败提示")
                                .setErrorVisible(true)
                                .setContent(response.getMsg("提示信息缺失"))
                                .setPositiveButton("取消")
                                .setNegativeButton("去修改", View.OnClickListener {
                                    val healthId = response.extendDataToString
                                    // Unlike 302 and 303, this opens the existing record given by
                                    // `healthId` for editing, instead of creating a new one.
                                    FamilyRecordEditFragment.launchEdit(activity, healthId)
                                })
                                .showOnActivity()
                    }
                    // Codes 313, 314 and 315 share one layout: a video-help link built like the
                    // one in 308 and a single confirm button. They differ only in the link text.
                    313 -> {
                        val blueLightColor = ContextCompat.getColor(activity, R.color.blue_light)
                        ExtendErrorWindow.create(activity)
                                .setErrorVisible(true)
                                .setTitle("同步失败提示")
                                .setContent(response.getMsg("提示信息缺失"))
                                .configureRichText { richTextBuilder ->
                                    richTextBuilder.setIcon(R.drawable.icon_url_player)
                                    richTextBuilder.appendLink("点此了解如何在云平台上申请和审核迁移档案", blueLightColor, true, View.OnClickListener {
                                        // The URL is read when the link is clicked. A null or
                                        // empty URL shows a toast instead of opening the player.
                                        val url = response.extendDataToString
                                        if (url.isNullOrEmpty()) {
                                            ToastUtil.show(activity, "视频Url为空")
                                        } else {
                                            FullScreenPlayVideoFragment2.launch(activity, url)
                                        }
                                    })
                                }
                                .setPositiveButton("确定")
                                .showOnActivity()
                    }
                    // Same as 313, but the help link is about managing the family-doctor team.
                    314 -> {
                        val blueLightColor = ContextCompat.getColor(activity, R.color.blue_light)
                        ExtendErrorWindow.create(activity)
                                .setErrorVisible(true)
                                .setTitle("同步失败提示")
                                .setContent(response.getMsg("提示信息缺失"))
                                .configureRichText { richTextBuilder ->
                                    richTextBuilder.setIcon(R.drawable.icon_url_player)
                                    richTextBuilder.appendLink("点此了解如何管理云平台中的家庭医生团队", blueLightColor, true, View.OnClickListener {
                                        // The empty-URL toast guard is the same as in 313.
                                        val url = response.extendDataToString
                                        if (url.isNullOrEmpty()) {
                                            ToastUtil.show(activity, "视频Url为空")
                                        } else {
                                            FullScreenPlayVideoFragment2.launch(activity, url)
                                        }
                                    })
                                }
                                .setPositiveButton("确定")
                                .showOnActivity()
                    }
                    // Same as 313, but the help link is about the team's service packages.
                    315 -> {
                        val blueLightColor = ContextCompat.getColor(activity, R.color.blue_light)
                        ExtendErrorWindow.create(activity)
                                .setErrorVisible(true)
                                .setTitle("同步失败提示")
                                .setContent(response.getMsg("提示信息缺失"))
                                .configureRichText { richTextBuilder ->
                                    richTextBuilder.setIcon(R.drawable.icon_url_player)
                                    richTextBuilder.appendLink("点此了解如何管理云平台中家庭医生团队的服务包", blueLightColor, true, View.OnClickListener {
                                        // The empty-URL toast guard is the same as in 313 and 314.
                                        val url = response.extendDataToString
                                        if (url.isNullOrEmpty()) {
                                            ToastUtil.show(activity, "视频Url为空")
                                        } else {
                                            FullScreenPlayVideoFragment2.launch(activity, url)
                                        }
                                    })
                                }
                                .setPositiveButton("确定")
                                .showOnActivity()
                    }
                    // A message-only case. It has just a confirm button and no action.
                    316 -> {
                        ExtendErrorWindow.create(activity)
                                .setTitle("同步失败提示")
                                .setErrorVisible(true)
                                .setContent(response.getMsg("提示信息缺失"))
                                .setPositiveButton("确定")
                                .showOnActivity()
                    }
                    // The extend data is JSON for `ServiceAdditional` and is parsed before the
                    // window is built. Any exception from parsing happens here, so in that case no
                    // window is shown.
                    317 -> { // 随访/体检修改失败(取消  去修改  去修改档案)
                        val time = response.getMsg("提示信息缺失")
                        // The action label is chosen by a substring check on the message. For
                        // example, a message containing "体检" gives the button "修改体检", and any
                        // other message gives "修改随访".
                        val msg = if (time.contains("体检")) "修改体检" else "修改随访"
                        val mapper = JsonCodec.defaultMapper
                        val additional = mapper.readValue(response.extendDataToString, ServiceAdditional::class.java)
                        // `rhrId` is read up front because both the service button and the record
                        // button use it.
                        val rhrId = additional.rhrId
                        ExtendErrorWindow.create(activity)
                                .setTitle("同步失败提示")
                                .setErrorVisible(true)
                                .setContent(time)
                                .setNegativeButton(msg, View.OnClickListener {
                                    val spkgId = additional.spkgId
                                    val csvId = additional.csvId
                                    // `data` must be a numeric string at click time. For example,
                                    // data 42 becomes task id 42L. A non-numeric value makes
                                    // `toLong` throw when the button is clicked.
                                    val taskId = response.data.toString().toLong()
                                    // The service id is derived from `csvId` through `CsvUtil`. It
                                    // is passed to the service screen together with the raw
                                    // `csvId`.
                                    val serviceId = CsvUtil.getServiceIdForType(csvId)
                                    ServiceFragmentV2.launchFromContext(activity, spkgId, rhrId, serviceId, taskId, csvId)
                                })
                                .setNeutralButton("修改档案", View.OnClickListener {
                                    ResidentHealthRecordDetailFragment.startFromContext(activity, rhrId)
                                })
                                .setPositiveButton("取消")
                                .showOnActivity()
                    }
                    // Codes 318 and 319 share this window. The extend data is parsed as
                    // `ServiceAdditional` before the window is built, as in 317.
                    318, 319 -> {
                        val time = response.getMsg("提示信息缺失")
                        // A null `data` becomes an empty string, so `specialCaseId` is never null.
                        // Both buttons pass it on.
                        val specialCaseId = response.data?.toString() ?: ""
                        val mapper = JsonCodec.defaultMapper
                        val additional = mapper.readValue(response.extendDataToString, ServiceAdditional::class.java)
                        ExtendErrorWindow.create(activity)
                                .setTitle("同步失败提示")
                                .setErrorVisible(true)
                                .setContent(time)
                                .setNegativeButton("修改专案", View.OnClickListener {
                                    val csvId = additional.csvId
                                    val caseId = additional.caseId
                                    // The case type for the edit screen is derived from `csvId`.
                                    // The `false` argument is passed to
                                    // `AddSpecialCaseFragment.start` unchanged.
                                    val type = SpecialCaseData.serviceItemIdToType(csvId)
                                    AddSpecialCaseFragment.start(activity, type, false, specialCaseId, caseId)
                                })
                                .setNeutralButton("修改档案", View.OnClickListener {
                                    // The record button passes `specialCaseId`, read from `data`,
                                    // and not an id from the parsed payload.
                                    ResidentHealthRecordDetailFragment.startFromContext(activity, specialCaseId)
                                })
                                .setPositiveButton("取消")
                                .showOnActivity()
                    }
                    // Missing-service-data case. Unlike 317, the JSON payload and the task id are
                    // read only when "去填写" is clicked.
                    320 -> {
                        ExtendErrorWindow.create(activity)
                                .setTitle("同步失败提示")
                                .setErrorVisible(true)
                                .setContent(response.getMsg("提示信息缺失"))
                                .setPositiveButton("取消")
                                .setNegativeButton("去填写", View.OnClickListener {
                                    val mapper = JsonCodec.defaultMapper
                                    // A parse failure or a non-numeric `data` surfaces on the
                                    // click, after the window is already showing.
                                    val additional = mapper.readValue(response.extendDataToString, ServiceAdditional::class.java)
                                    val rhrId = additional.rhrId
                                    val spkgId = additional.spkgId
                                    val csvId = additional.csvId
                                    // `data` must be numeric text, as in 317, for `toLong` to
                                    // succeed.
                                    val taskId = response.data.toString().toLong()
                                    val serviceId = CsvUtil.getServiceIdForType(csvId)
                                    ServiceFragmentV2.launchFromContext(activity, spkgId, rhrId, serviceId, taskId, csvId)
                                })
                                .showOnActivity()
                    }
                }
            }
        }

        /**
         * Shows the retryable-failure window. `activity` is forced non-null with `!!`, so calling
         * this with a response and a null context throws. A null response shows nothing.
         */
        @JvmStatic
        fun showRetryMsgWindow(response: BaseResponse<*>?, activity: Context?, block: (() -> Unit)) {
            // The response is only checked here for null. Its extend code is not checked again, so
            // the window appears for whatever code the caller passes.
            if (response != null) {
                ExtendErrorWindow.create(activity!!)
                        .setTitle("同步失败提示")
                        .setErrorVisible(true)
                        .setContent(response.getMsg("提示信息缺失"))
                        .setPositiveButton("取消")
                        .setNegativeButton("继续同步", View.OnClickListener {
                            // The caller's retry block runs only when the continue-sync button is
                            // clicked. Cancel and any other dismissal never invoke it.
                            block()
                        }).showOnActivity()
            }
        }

    }

}
