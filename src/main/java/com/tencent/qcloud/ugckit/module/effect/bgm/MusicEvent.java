/*
 * Carries no data; posting one signals that a collection state changed.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

public class MusicEvent {
    //收藏变化
}
