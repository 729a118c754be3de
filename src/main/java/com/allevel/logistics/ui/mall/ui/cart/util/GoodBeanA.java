/*
 * Holds a cart's item list together with select-all, total price and total count values that
 * callers keep up to date. Nothing here computes the totals from the list.
 */
package com.allevel.logistics.ui.mall.ui.cart.util;

import com.allevel.logistics.ui.mall.bean.CarResultVO;

import java.io.Serializable;
import java.util.List;

public class GoodBeanA implements Serializable {
    private boolean isAllSelect;//是否全选，默认不选
    private int allMoney;//所有商品的总价
    private int allCount;//所有商品总数
    /**
     * Stored as the caller's list reference, so changes made through the caller's list show up
     * here. Serializing this object needs CarResultVO to be serializable too.
     */
    private List<CarResultVO> content;

    public GoodBeanA(List<CarResultVO> list) {
        this.content=list;
    }
    public boolean isAllSelect() {
        return isAllSelect;
    }

    public void setAllSelect(boolean allSelect) {
        isAllSelect = allSelect;
    }

    public int getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(int allMoney) {
        this.allMoney = allMoney;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public List<CarResultVO> getContent() {
        return content;
    }

    public void setContent(List<CarResultVO> content) {
        this.content = content;
    }
}
