package com.nortalor.cardreader.eslinklibruary;

public class Enums {

    /** 卡类型，H5 以名称传入 */
    public enum CardType {
        SLE4442("4442", 3),
        SLE4428("4428", 8),
        AT88SC102("102", 4);

        /** H5 使用的名称 */
        public final String h5Name;
        /** 密码可尝试次数 */
        public final int maxTries;

        CardType(String h5Name, int maxTries) {
            this.h5Name = h5Name;
            this.maxTries = maxTries;
        }

        /** 按 H5 名称取卡类型，未知名称返回 null */
        public static CardType ofH5Name(String name) {
            for (CardType type : values()) {
                if (type.h5Name.equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }
}
