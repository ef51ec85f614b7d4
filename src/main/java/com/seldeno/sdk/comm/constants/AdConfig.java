package com.seldeno.sdk.comm.constants;

/**
 * 广告位配置中extra的Gson实体
 */
public class AdConfig {
}
