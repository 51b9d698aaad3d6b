// Stand-in for the TapAd SDK (an ad service, not rebuilt here): only what the ad classes call.
package com.tapsdk.tapad;

/** One ad request: the ad unit (space id) and, for a rewarded video, the reward and user. */
public class AdRequest {
    final int spaceId;
    final String rewardName;
    final int rewardAmount;
    final String userId;

    private AdRequest(Builder builder) {
        spaceId = builder.spaceId;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
        userId = builder.userId;
    }

    public static class Builder {
        private int spaceId;
        private String rewardName;
        private int rewardAmount;
        private String userId;

        public Builder withSpaceId(int spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public Builder withRewordName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder withRewordAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        // The extra data goes to the ad server's reward callback, which the stand-in has not.
        public Builder withExtra1(String extra1) {
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
