package com.quadato.rv.dsgame.bean;

/**
 * Rank list entry kept in CacheData.
 */
public class RankBean {
}
