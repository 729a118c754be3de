package com.allevel.logistics.ui.mall.bean

/**
 * 个人积分查询请求。It carries no fields; the server answers for the logged-in user.
 */
class IntegralPersonalVO
