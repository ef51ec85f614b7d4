/*
 * One served ad, Serializable so that RewardVideoActivity can receive it as an Intent extra.
 */
package com.seldeno.sdk.comm.models.bean;

import java.io.Serializable;

public class AdEntity implements Serializable {

    private Video video;

    public Video getVideo() {
        return video;
    }

    /**
     * Must be Serializable too, because serializing an AdEntity also writes its video field.
     */
    public static class Video implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
