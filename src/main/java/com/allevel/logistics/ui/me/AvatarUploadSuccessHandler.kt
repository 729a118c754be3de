/*
 * Handles a successful head-image update by showing a toast, copying the returned photo URL into
 * the stored registration info and saving that info back, so the new avatar is used from storage
 * later.
 */
package com.allevel.logistics.ui.me

import com.allevel.logistics.bean.RegInfo
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.utils.RegistrationManager
import com.allevel.logistics.utils.ToastUtils

class AvatarUploadSuccessHandler : HttpResultSubscriber<RegInfo>(){
    override fun onSuccess(resp: RegInfo?) {
        ToastUtils.showText("上传头像成功！")
        val regInfo = RegistrationManager.getRegInfo()
        if(regInfo != null){
            regInfo.driverPhotoUrl = resp?.driverPhotoUrl
        }
        //save head pic
        RegistrationManager.saveRegInfo(regInfo)
    }
}
