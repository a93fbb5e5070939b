package com.lanbemex.model;

/**
 * 卡对象：the card that BaseCard holds
 *
 */
public class Card {
}
