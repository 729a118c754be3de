/*
 * Java bean with plain getters and setters over three nullable fields. The boxed Integer types let
 * page and rows stay null when unset instead of defaulting to zero.
 */
package com.allevel.logistics.ui.mall.bean;

/**
 * 店铺搜索条件: shops whose name contains name, one page at a time.
 */
public class PartnerSearchReqVO {
    private String name;
    private Integer page;
    private Integer rows;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getRows() {
        return rows;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }
}
