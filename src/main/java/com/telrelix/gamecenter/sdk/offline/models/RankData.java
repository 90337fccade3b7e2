package com.telrelix.gamecenter.sdk.offline.models;

/**
 * rank数据
 */
public class RankData {
}
