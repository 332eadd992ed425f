/*
 * Empty subclass; all callback handling comes from AbsWXCallbackActivity.
 */
package com.evberia.community.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
