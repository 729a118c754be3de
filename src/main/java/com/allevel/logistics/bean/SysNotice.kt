package com.allevel.logistics.bean

//首页轮播图
class SysNotice {
}
