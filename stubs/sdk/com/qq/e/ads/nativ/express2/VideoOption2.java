// Stand-in for the ad network SDK's video options (outside code that no registry serves).
package com.qq.e.ads.nativ.express2;

public class VideoOption2 {
    public enum AutoPlayPolicy {
        ALWAYS
    }

    final boolean autoPlayMuted;
    final boolean detailPageMuted;
    final AutoPlayPolicy autoPlayPolicy;
    final int maxVideoDuration;
    final int minVideoDuration;

    private VideoOption2(Builder builder) {
        autoPlayMuted = builder.autoPlayMuted;
        detailPageMuted = builder.detailPageMuted;
        autoPlayPolicy = builder.autoPlayPolicy;
        maxVideoDuration = builder.maxVideoDuration;
        minVideoDuration = builder.minVideoDuration;
    }

    public static class Builder {
        private boolean autoPlayMuted;
        private boolean detailPageMuted;
        private AutoPlayPolicy autoPlayPolicy;
        private int maxVideoDuration;
        private int minVideoDuration;

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            this.autoPlayMuted = autoPlayMuted;
            return this;
        }

        public Builder setDetailPageMuted(boolean detailPageMuted) {
            this.detailPageMuted = detailPageMuted;
            return this;
        }

        public Builder setAutoPlayPolicy(AutoPlayPolicy autoPlayPolicy) {
            this.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setMaxVideoDuration(int maxVideoDuration) {
            this.maxVideoDuration = maxVideoDuration;
            return this;
        }

        public Builder setMinVideoDuration(int minVideoDuration) {
            this.minVideoDuration = minVideoDuration;
            return this;
        }

        public VideoOption2 build() {
            return new VideoOption2(this);
        }
    }
}
