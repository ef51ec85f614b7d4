/*
 * Holds one ad source of a slot config: its network type, server ad type, keys and size. Ordering
 * compares priority only.
 */
package com.seldeno.sdk.comm.models;

/**
 * 广告位配置中的一条ration，priority小的优先
 */
public class Ration implements Comparable<Ration> {

    private int type;
    private int serverAdType;
    private int priority;
    private String key1;
    private String key3;
    private int width;
    private int height;

    public int getType() {
        return type;
    }

    public int getServerAdType() {
        return serverAdType;
    }

    public String getKey1() {
        return key1;
    }

    public String getKey3() {
        return key3;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int compareTo(Ration other) {
        // Integer.compare avoids the overflow a subtraction could hit; priorities 1 and 3 give -1,
        // so the priority 1 ration sorts first.
        return Integer.compare(priority, other.priority);
    }
}
