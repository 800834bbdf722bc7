package com.elridor.app.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID; CanMsg is a non-static inner class, so
 * serializing one also serializes its outer object.
 */
public class TicketCenterInfoNew implements Serializable {
    /**
     * The counts are kept apart from the lists and may differ from their sizes.
     */
    public int canNum;
    public int nonCanNum;
    public String note;

    public List<CanMsg> canMsg;
    public List<CanMsg> nonCanMsg;

    public class CanMsg implements Serializable {
        public String recordEncryptId;//加密的记录id
        /**
         * createdDate is a long, unlike the string date fields.
         */
        public long createdDate;// 可以用来确定从多年款直接转过来的
        public String type;//1=降点券；2=升点券；3=延期券
        public String summaryDesc;//简单描述
        public String detailDesc;//详细描述
        public String encryptedId;//加密的类型id
        /**
         * Codes stay strings, so compare them as text, for example "-2".
         */
        public String status;//-1=已过期；1=可使用；2=不可使用；-2=已使用
        public String way; // 渠道 1=普通；2=会员 （不管是哪个渠道 小六问题忽略）
        public String limitNote; //使用规则描述
        public String couponBeginDate; // 有效期时间开始
        public String couponEndDate; // 有效期时间结束
        public String costInfo; // 券的价格信息
        /**
         * cost is a double, while costInfo holds the price as text.
         */
        public double cost;//面值 改版后估计以后停用这个字段了
        public boolean isShowingDetail;// 界面上是否显示了用券信息
    }
    /***
     * -2=已使用，-1=已过期；1=可使用；2=不可使用；=正在使用不可用（-2这个不在满足条件的列表里面）
     * 另：这里没有 3=升点券，因为没有完成，已经做了特殊处理，所以没有写这个type
     */
}
