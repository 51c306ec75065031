// Stand-in for the ad network SDK's video options (outside code that no registry serves).
package com.qq.e.ads.nativ.express2;

public class VideoOption2 {
    public enum AutoPlayPolicy {
        ALWAYS
    }

    boolean autoPlayMuted;
    boolean detailPageMuted;
    AutoPlayPolicy autoPlayPolicy;
    int maxVideoDuration;
    int minVideoDuration;

    public static class Builder {
        private final VideoOption2 option = new VideoOption2();

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            option.autoPlayMuted = autoPlayMuted;
            return this;
        }

        public Builder setDetailPageMuted(boolean detailPageMuted) {
            option.detailPageMuted = detailPageMuted;
            return this;
        }

        public Builder setAutoPlayPolicy(AutoPlayPolicy autoPlayPolicy) {
            option.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setMaxVideoDuration(int maxVideoDuration) {
            option.maxVideoDuration = maxVideoDuration;
            return this;
        }

        public Builder setMinVideoDuration(int minVideoDuration) {
            option.minVideoDuration = minVideoDuration;
            return this;
        }

        public VideoOption2 build() {
            return option;
        }
    }
}
