/*
 * Upload reply: a nested object holding the saved file's name and URL.
 */
package com.allevel.logistics.bean

//图片上传结果，name 为服务器保存的文件名
class FileResponse {
    var fileUploadRespVo: FileUploadRespVo? = null

    class FileUploadRespVo {
        var name: String? = null
        var url: String? = null
    }
}
