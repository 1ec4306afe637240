package com.lljjcoder.citywheel;

/**
 * Stand-in for citypicker's CityConfig (com.lljjcoder.citywheel): how the city picker looks and
 * where it starts. The wheels here are the platform's NumberPickers, which draw their own rows:
 * visibleItemsCount, the custom item layout/text id, drawShadows and the line height are accepted
 * and have no effect. Only the members the app calls.
 */
public class CityConfig {

    /** Which wheels show: province; province and city; province, city and district. */
    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    private String title = "选择城市";
    private int titleTextSize = 18;
    private String titleTextColor = "#585858";
    private String titleBackgroundColor = "#E9E9E9";
    private String confirmTextColor = "#0000FF";
    private int confirmTextSize = 16;
    private String cancelTextColor = "#000000";
    private int cancelTextSize = 16;
    private WheelType wheelType = WheelType.PRO_CITY_DIS;
    private boolean showBackground = true;
    private String defaultProvinceName = "";
    private String defaultCityName = "";
    private String defaultDistrict = "";
    private boolean isProvinceCyclic = true;
    private boolean isCityCyclic = true;
    private boolean isDistrictCyclic = true;
    private boolean showGAT = false;

    private CityConfig() {
    }

    public String getTitle() { return title; }
    public int getTitleTextSize() { return titleTextSize; }
    public String getTitleTextColor() { return titleTextColor; }
    public String getTitleBackgroundColor() { return titleBackgroundColor; }
    public String getConfirmTextColor() { return confirmTextColor; }
    public int getConfirmTextSize() { return confirmTextSize; }
    public String getCancelTextColor() { return cancelTextColor; }
    public int getCancelTextSize() { return cancelTextSize; }
    public WheelType getWheelType() { return wheelType; }
    public boolean isShowBackground() { return showBackground; }
    public String getDefaultProvinceName() { return defaultProvinceName; }
    public String getDefaultCityName() { return defaultCityName; }
    public String getDefaultDistrict() { return defaultDistrict; }
    public boolean isProvinceCyclic() { return isProvinceCyclic; }
    public boolean isCityCyclic() { return isCityCyclic; }
    public boolean isDistrictCyclic() { return isDistrictCyclic; }
    public boolean isShowGAT() { return showGAT; }

    public static class Builder {
        private final CityConfig config = new CityConfig();

        public Builder title(String title) { config.title = title; return this; }
        public Builder titleTextSize(int size) { config.titleTextSize = size; return this; }
        public Builder titleTextColor(String color) { config.titleTextColor = color; return this; }
        public Builder titleBackgroundColor(String color) { config.titleBackgroundColor = color; return this; }
        public Builder confirTextColor(String color) { config.confirmTextColor = color; return this; }
        public Builder confirmTextSize(int size) { config.confirmTextSize = size; return this; }
        public Builder cancelTextColor(String color) { config.cancelTextColor = color; return this; }
        public Builder cancelTextSize(int size) { config.cancelTextSize = size; return this; }
        public Builder setCityWheelType(WheelType type) { config.wheelType = type; return this; }
        public Builder showBackground(boolean show) { config.showBackground = show; return this; }
        public Builder visibleItemsCount(int count) { return this; }
        public Builder province(String name) { config.defaultProvinceName = name; return this; }
        public Builder city(String name) { config.defaultCityName = name; return this; }
        public Builder district(String name) { config.defaultDistrict = name; return this; }
        public Builder provinceCyclic(boolean cyclic) { config.isProvinceCyclic = cyclic; return this; }
        public Builder cityCyclic(boolean cyclic) { config.isCityCyclic = cyclic; return this; }
        public Builder districtCyclic(boolean cyclic) { config.isDistrictCyclic = cyclic; return this; }
        public Builder setCustomItemLayout(Integer layoutId) { return this; }
        public Builder setCustomItemTextViewId(Integer textViewId) { return this; }
        public Builder drawShadows(boolean draw) { return this; }
        public Builder setLineHeigh(int height) { return this; }
        public Builder setShowGAT(boolean show) { config.showGAT = show; return this; }

        /**
         * Hands out the builder's own config, so builder calls made after build still change it;
         * the library's build copies the builder into a new CityConfig.
         */
        public CityConfig build() {
            return config;
        }
    }
}
