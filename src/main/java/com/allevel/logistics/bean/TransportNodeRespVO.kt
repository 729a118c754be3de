package com.allevel.logistics.bean

import java.io.Serializable

//订单节点数据bean
class TransportNodeRespVO:Serializable {
    //节点名
    var nodeName:String?=null
    //时间
    var nodeTime:String?=null
    //状态(1:订单第一步系统自动判断;2:订单第二步司机上传图标拍照,证明已到装货点;3:订单第三部,司机等待时间归0;4:订单第四步:实际货重装载上传,系统自动判断;5:订单第五步:司机输入送达点,当时间类型为发车时间和到达时间的时候,1-已完成,2-依次进行中,3-未开始)
    var nodeStatus:Int?=null
    //描述
    var nodeDesc:String?=null
}
