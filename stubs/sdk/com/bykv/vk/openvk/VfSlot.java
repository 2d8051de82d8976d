// Stand-in for the video ad SDK's ad request (com.bykv.vk.openvk.VfSlot, served by no registry): the slot's code id,
// the number of ads and the size the rendered view should have.
package com.bykv.vk.openvk;

public final class VfSlot {
    final String codeId;
    final int adCount;
    final float expressWidth;
    final float expressHeight;

    private VfSlot(Builder b) {
        codeId = b.codeId;
        adCount = b.adCount;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
    }

    public static final class Builder {
        private String codeId;
        private int adCount = 1;
        private float expressWidth;
        private float expressHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public VfSlot build() {
            return new VfSlot(this);
        }
    }
}
