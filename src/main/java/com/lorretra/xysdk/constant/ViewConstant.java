/*
 * Groups the SDK's view constants; VIP_INFO maps a level range to the resource names it is drawn
 * with.
 */
package com.lorretra.xysdk.constant;

public class ViewConstant {

    /**
     * The VIP tiers: an inclusive level range and the names of the colours, banner and texts each
     * is drawn with.
     */
    public enum VIP_INFO {
        /**
         * Level 0 only.
         */
        VIP_0(0, 0, "0"),
        /**
         * Levels 1 to 6; levels 7 to 15 fall within none of these ranges.
         */
        VIP_1_6(1, 6, "1_6"),
        VIP_16(16, 16, "16");

        private final int startLevel;
        private final int endLevel;
        private final String suffix;

        VIP_INFO(int startLevel, int endLevel, String suffix) {
            this.startLevel = startLevel;
            this.endLevel = endLevel;
            this.suffix = suffix;
        }

        public int getStartLevel() { return startLevel; }
        public int getEndLevel() { return endLevel; }
        /**
         * Each name is a fixed prefix joined to the suffix, so VIP_1_6 gives xy_vip_text_1_6. The
         * resource is then looked up by that name.
         */
        public String getTextColorID() { return "xy_vip_text_" + suffix; }
        public String getBgColorID() { return "xy_vip_bg_" + suffix; }
        public String getBannerID() { return "xy_vip_banner_" + suffix; }
        public String getTitleID() { return "xy_vip_title_" + suffix; }
        public String getDescriptionID() { return "xy_vip_desc_" + suffix; }
    }
}
