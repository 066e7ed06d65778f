/*
 * Serializable notification payload with title, link and content strings and user fields, plus a
 * Zhuanqu and an OrderInfo that holds order details and OrderChild lines.
 */
package cn.valritra.zhmm.vo;

import java.io.Serializable;

public class NotifyVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int oType;
    public int pType;
    public String oTitle;
    public String oLinkurl;
    public String oContent;
    public String iTitle;
    public String url;

    public String userinfo;
    public String avatar;
    public String ba;

    public Zhuanqu zhuanqu;
    public OrderInfo orderInfo;

    /**
     * OrderInfo is an inner, non-static class, so each instance needs an enclosing NotifyVo, and
     * serializing it also writes that NotifyVo.
     */
    public class OrderInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String ba;
        public String msg;
        public String oid;
        public String orderno;
        public int status; // 状态;0:未结算、1:已结算、2:色诱失败重新结算
        public int status_add;
        public String commission;
        public String product;

        public int b;
        /**
         * Order lines are an array here, whereas Order keeps them in a List.
         */
        public OrderChild[] detail;
    }
}
