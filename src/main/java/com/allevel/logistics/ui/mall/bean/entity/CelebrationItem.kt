/*
 * Holds one image string; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.allevel.logistics.ui.mall.bean.entity

class CelebrationItem {
    lateinit var image: String
}
