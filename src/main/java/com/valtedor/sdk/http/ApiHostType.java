/*
 * Names the API host choices; the constants themselves carry no address.
 */
package com.valtedor.sdk.http;

public enum ApiHostType {
  HOST_TEST,
  HOST_DEVELOPMENT,
  HOST_AIR_API,
  HOST_DE_API,
  HOST_PRODUCTION_API,          //正式的接口地址
  HOST_ABROAD_STAGING_API,          //国际分段控制接口地址
  HOST_PRODUCTION_TEMP_API
}
