/*
 * Serializable single order line holding item id, shop name, link, title, image, amount,
 * commission and a link-use value, all as strings. Getters and setters act on the same public
 * fields.
 */
package cn.valritra.zhmm.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's structure.
 */
public class OrderChild implements Serializable {

    public String openiid;
    public String advname;
    public String linkurl;
    public String title;
    public String imgurl;
    public String orderamount;
    public String commission;
    /**
     * This is a String, unlike the int field with the same name in Item.
     */
    public String uselinkurl;

    /**
     * Explicit no-argument constructor that leaves every field null.
     */
    public OrderChild() {
    }

    /**
     * Accessors read and write the public fields directly without checks, so field access and
     * getter calls always agree.
     */
    public String getAdvname() {
        return advname;
    }

    public void setAdvname(String advname) {
        this.advname = advname;
    }

    public String getOpeniid() {
        return openiid;
    }

    public void setOpeniid(String openiid) {
        this.openiid = openiid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getOrderamount() {
        return orderamount;
    }

    public void setOrderamount(String orderamount) {
        this.orderamount = orderamount;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getUselinkurl() {
        return uselinkurl;
    }

    public void setUselinkurl(String uselinkurl) {
        this.uselinkurl = uselinkurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

}
