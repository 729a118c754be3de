/*
 * Holds the full record of one waybill as plain mutable state: company names, driver and vehicle,
 * a list of goods, one loading and one unloading record, and three order-node fields. Every
 * accessor reads or writes its field directly, with no checks and no copying, so callers share the
 * same lists and nested objects the bean holds. The one computed value is getGoodsName, which
 * joins the goods list into a single display string. LoadVO and UnloadVO are non-static inner
 * classes, so each of their instances is tied to an enclosing WaybillInfo.
 */
package com.allevel.logistics.oilDeposit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization only succeeds if every field value is itself serializable, including the
 * runtime classes of the List fields and the GoodsVO and OrderNode objects. No serialVersionUID is
 * declared, so the JVM derives one from the class shape, and adding or removing a field changes
 * it.
 */
public class WaybillInfo implements Serializable {
    /**
     * Fields have package-private access, so any class in this package can read or assign them
     * directly without going through the accessors.
     */
    String applyCompanyName;//货主公司名称
    String company;// 运输公司
    String convoys;//关联车辆
    String driverName;//司机姓名
    String driverPhone;//司机电话
    /**
     * getGoodsName is the only method here that reads this list; a null list and an empty list
     * both produce an empty string there.
     */
    List<GoodsVO> goods;//运输物品
    /**
     * nextOrderNode, orderNode and orderNodes all use the OrderNode type of this package. Nothing
     * here keeps orderNode equal to any entry of orderNodes; each is set on its own.
     */
    OrderNode nextOrderNode;//下一步需要的动作
    String orderCode;//运单号
    /**
     * orderDate and gmtCreate are kept as strings and never parsed here, so their format is
     * whatever the producer supplied.
     */
    String orderDate;
    LoadVO orderLoad;
    OrderNode orderNode;//当前轨迹
    List<OrderNode> orderNodes;//轨迹
    String orderStatus;//订单状态
    String orderStatusDesc;//订单状态描述
    UnloadVO orderUnload;
    String planNo;//调度计划编号
    String plateNumber;//车牌号
    String remark;//备注
    /**
     * A boxed Integer, so it is null when unset; unboxing a null throws NullPointerException, and
     * == between two Integer objects compares identity, not value.
     */
    Integer urgentStatus;//是否加急
    String userName;//发布人用户名

    String gmtCreate;

    /**
     * Builds the text by walking the goods list in order, appending a full-width semicolon before
     * every entry except the first, then one "name：quantity" piece with the unit attached
     * directly. Example: two goods, A with quantity 10 and unit t, and B with quantity 5 and unit
     * t, give "A：10t；B：5t".
     */
    public String getGoodsName(){
        StringBuffer goodsString = new StringBuffer();
        // The null check comes first so that a missing list returns an empty string instead of
        // throwing; the size check skips the loop for an empty list.
        if(goods!=null && goods.size()>0){
            for(int i = 0;i<goods.size();i++){
                GoodsVO goodsVO = goods.get(i);
                // Putting the separator before each entry except index 0 leaves no leading or
                // trailing separator; a single entry yields just "A：10t".
                if(i !=0){
                    goodsString.append("；");
                }
                // String concatenation turns a null reference into the text null, so a missing
                // value shows up as that word; a null element in the list throws
                // NullPointerException here.
                goodsString.append(goodsVO.getGoodsName()+"："+goodsVO.getQuantity()
                +goodsVO.getUnit());
            }
        }
        // Returns a new String each call; later changes to the goods list are only reflected when
        // the method is called again.
        return goodsString.toString();
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    /**
     * Returns the same list the bean holds, so a caller that adds or removes nodes changes this
     * bean's state.
     */
    public List<OrderNode> getOrderNodes() {
        return orderNodes;
    }

    public void setOrderNodes(List<OrderNode> orderNodes) {
        this.orderNodes = orderNodes;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusDesc() {
        return orderStatusDesc;
    }

    public void setOrderStatusDesc(String orderStatusDesc) {
        this.orderStatusDesc = orderStatusDesc;
    }

    /**
     * Being a non-static inner class, a LoadVO can only be created through an existing WaybillInfo
     * (for example info.new LoadVO()). It holds a hidden reference to that outer instance, and
     * Java serialization writes the outer object along with it.
     */
    public class LoadVO implements Serializable{
        Integer  loadKeepSecret ;// 装卸货密码锁开启密码
        String  loadPhotoUser ;
        String  loadTime ;// 装货时间
        /**
         * lat and lon are boxed Doubles, null when no coordinate is present; unboxing a null
         * throws NullPointerException, so check both before doing arithmetic.
         */
        Double lat ;// 装货纬度
        /**
         * Returned and stored by reference, like the other list fields.
         */
        List<String> loadImg ;// 装货图片
        String loadLocalAddress ;// 装货地址
        String  loadLocalCon ;// 装货联系人
        String  loadLocalConP ;// 装货联系人电话
        String loadLocalName ;// 装货地点
        String loadSignImg ;// 装货签字图片
        Double lon;//装货经度

        public Integer getLoadKeepSecret() {
            return loadKeepSecret;
        }

        public void setLoadKeepSecret(Integer loadKeepSecret) {
            this.loadKeepSecret = loadKeepSecret;
        }

        public String getLoadPhotoUser() {
            return loadPhotoUser;
        }

        public void setLoadPhotoUser(String loadPhotoUser) {
            this.loadPhotoUser = loadPhotoUser;
        }

        public String getLoadTime() {
            return loadTime;
        }

        public void setLoadTime(String loadTime) {
            this.loadTime = loadTime;
        }

        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public List<String> getLoadImg() {
            return loadImg;
        }

        public void setLoadImg(List<String> loadImg) {
            this.loadImg = loadImg;
        }

        public String getLoadLocalAddress() {
            return loadLocalAddress;
        }

        public void setLoadLocalAddress(String loadLocalAddress) {
            this.loadLocalAddress = loadLocalAddress;
        }

        public String getLoadLocalCon() {
            return loadLocalCon;
        }

        public void setLoadLocalCon(String loadLocalCon) {
            this.loadLocalCon = loadLocalCon;
        }

        public String getLoadLocalConP() {
            return loadLocalConP;
        }

        public void setLoadLocalConP(String loadLocalConP) {
            this.loadLocalConP = loadLocalConP;
        }

        public String getLoadLocalName() {
            return loadLocalName;
        }

        public void setLoadLocalName(String loadLocalName) {
            this.loadLocalName = loadLocalName;
        }

        public String getLoadSignImg() {
            return loadSignImg;
        }

        public void setLoadSignImg(String loadSignImg) {
            this.loadSignImg = loadSignImg;
        }

        public Double getLon() {
            return lon;
        }

        public void setLon(Double lon) {
            this.lon = lon;
        }
    }

    /**
     * Same structure as LoadVO with an unload prefix on most fields, and likewise a non-static
     * inner class that needs an enclosing WaybillInfo to be created.
     */
    public class UnloadVO implements Serializable{
        Integer unloadKeepSecret ;// 卸货密码锁开启密码
        String unloadPhotoUser ;
        String unloadTime ;// 卸货时间
        /**
         * lat and lon have the same names as in LoadVO, so code that handles both records must
         * tell them apart by which object holds them.
         */
        Double lat ;// 卸货纬度
        List<String> unloadImg ;// 卸货图片
        String unloadLocalAddress ;// 卸货地址
        String unloadLocalCon ;// 卸货联系人
        String unloadLocalConP ;// 卸货联系人电话
        String unloadLocalName ;// 卸货地点
        String unloadSignImg ;// 卸货签字图片
        Double lon;//卸货经度

        public Integer getUnloadKeepSecret() {
            return unloadKeepSecret;
        }

        public void setUnloadKeepSecret(Integer unloadKeepSecret) {
            this.unloadKeepSecret = unloadKeepSecret;
        }

        public String getUnloadPhotoUser() {
            return unloadPhotoUser;
        }

        public void setUnloadPhotoUser(String unloadPhotoUser) {
            this.unloadPhotoUser = unloadPhotoUser;
        }

        public String getUnloadTime() {
            return unloadTime;
        }

        public void setUnloadTime(String unloadTime) {
            this.unloadTime = unloadTime;
        }

        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public Double getLon() {
            return lon;
        }

        public void setLon(Double lon) {
            this.lon = lon;
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<String> getUnloadImg() {
            return unloadImg;
        }

        public void setUnloadImg(List<String> unloadImg) {
            this.unloadImg = unloadImg;
        }

        public String getUnloadLocalAddress() {
            return unloadLocalAddress;
        }

        public void setUnloadLocalAddress(String unloadLocalAddress) {
            this.unloadLocalAddress = unloadLocalAddress;
        }

        public String getUnloadLocalCon() {
            return unloadLocalCon;
        }

        public void setUnloadLocalCon(String unloadLocalCon) {
            this.unloadLocalCon = unloadLocalCon;
        }

        public String getUnloadLocalConP() {
            return unloadLocalConP;
        }

        public void setUnloadLocalConP(String unloadLocalConP) {
            this.unloadLocalConP = unloadLocalConP;
        }

        public String getUnloadLocalName() {
            return unloadLocalName;
        }

        public void setUnloadLocalName(String unloadLocalName) {
            this.unloadLocalName = unloadLocalName;
        }

        public String getUnloadSignImg() {
            return unloadSignImg;
        }

        public void setUnloadSignImg(String unloadSignImg) {
            this.unloadSignImg = unloadSignImg;
        }
    }

    public String getApplyCompanyName() {
        return applyCompanyName;
    }

    public void setApplyCompanyName(String applyCompanyName) {
        this.applyCompanyName = applyCompanyName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getConvoys() {
        return convoys;
    }

    public void setConvoys(String convoys) {
        this.convoys = convoys;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public List<GoodsVO> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsVO> goods) {
        this.goods = goods;
    }

    public OrderNode getNextOrderNode() {
        return nextOrderNode;
    }

    public void setNextOrderNode(OrderNode nextOrderNode) {
        this.nextOrderNode = nextOrderNode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * The setter accepts any LoadVO, including one created through a different WaybillInfo, so the
     * enclosing instance of the stored object need not be this bean.
     */
    public LoadVO getOrderLoad() {
        return orderLoad;
    }

    public void setOrderLoad(LoadVO orderLoad) {
        this.orderLoad = orderLoad;
    }

    public OrderNode getOrderNode() {
        return orderNode;
    }

    public void setOrderNode(OrderNode orderNode) {
        this.orderNode = orderNode;
    }

    /**
     * Returns the stored UnloadVO itself; null until setOrderUnload is called.
     */
    public UnloadVO getOrderUnload() {
        return orderUnload;
    }

    public void setOrderUnload(UnloadVO orderUnload) {
        this.orderUnload = orderUnload;
    }

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getUrgentStatus() {
        return urgentStatus;
    }

    public void setUrgentStatus(Integer urgentStatus) {
        this.urgentStatus = urgentStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returned exactly as stored, with no formatting or parsing.
     */
    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
