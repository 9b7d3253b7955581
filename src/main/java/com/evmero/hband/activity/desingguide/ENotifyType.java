/*
 * Notification sources a NotifyBean can stand for: calls, SMS, many chat apps, and OTHER.
 */
package com.evmero.hband.activity.desingguide;

public enum ENotifyType {
    CALL, SMS, WECHAT, QQ, SINA, FACEBOOK, TWITTER, FLICKR, LINKEDIN, WHATSAPP, LINE, INSTAGRAM, SNAPCHAT, SKYPE, GMAIL, DINGTALK, WECHATWORK, TIKTOK, TELEGRAM, CONNECTED2, KAKAO_TALK, MESSENGER, OTHER
}
