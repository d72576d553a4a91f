/*
 * Billing service event kinds, mostly as result/error pairs per operation.
 */
package ru.alterex.interns.events.billing;

import ru.alterex.interns.events.IMEvent;

/**
 * События биллинг-сервиса
 */
public enum  BillingEvent implements IMEvent {

    INIT_SUCCESS,
    INIT_ERROR,
    GET_INVENTORY_SUCCESS,
    GET_INVENTORY_ERROR,
    GET_PRODUCTS_INFO_RESULT,
    GET_PRODUCTS_INFO_ERROR,
    GET_PURCHASES_RESULT,
    GET_PURCHASES_ERROR,
    PURCHASE_RESULT,
    PURCHASE_ERROR,
    CONSUME_RESULT,
    CONSUME_ERROR,
    /**
     * The only constant without a matching success or error counterpart.
     */
    DISCONNECTED
}
