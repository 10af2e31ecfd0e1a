// Stand-in for the vivo Push SDK's com.vivo.push.PushConfig (the vendor SDK cannot be had).
package com.vivo.push;

public final class PushConfig {
    final boolean privacyAgreed;

    private PushConfig(boolean privacyAgreed) {
        this.privacyAgreed = privacyAgreed;
    }

    public static final class Builder {
        private boolean privacyAgreed;

        public Builder agreePrivacyStatement(boolean agreed) {
            privacyAgreed = agreed;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(privacyAgreed);
        }
    }
}
