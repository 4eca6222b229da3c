/*
 * Lets price explanation entries report whether they are tips or tickets.
 */
package com.norbeza.zhoumo.data;

/**
 * 价格说明列表中的一项：提示或票种
 */
public interface IPriceExplain {
    enum Type {
        tips, ticket
    }

    Type getPriceExplainType();
}
