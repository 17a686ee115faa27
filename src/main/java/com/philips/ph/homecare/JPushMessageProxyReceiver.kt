/*
 * Subclasses the push library's message receiver without overriding anything, so it acts exactly
 * as its base.
 */
package com.philips.ph.homecare

import cn.jpush.android.service.JPushMessageReceiver

class JPushMessageProxyReceiver : JPushMessageReceiver()
