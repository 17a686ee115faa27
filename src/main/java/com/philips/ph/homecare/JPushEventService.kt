/*
 * Declares an empty subclass of the push library's common service, inheriting all its behavior.
 */
package com.philips.ph.homecare

import cn.jpush.android.service.JCommonService

class JPushEventService : JCommonService()
