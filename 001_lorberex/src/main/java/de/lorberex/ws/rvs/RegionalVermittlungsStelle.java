package de.lorberex.ws.rvs;

/**
 * This class represents the logical container object for all settings for one specific {@link #name}
 */
public class RegionalVermittlungsStelle {

    private String name;
    private RVSSetting rvsSetting;

    /**
     * @return the configured {@link RegionalVermittlungsStelle} name
     */
    public String getName() {
        return name;
    }
    /**
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * @return the effective configuration at the feature instance
     */
    public RVSSetting getSetting() {
        return rvsSetting;
    }
    /**
     * @param rvsSetting
     */
    public void setRvsSetting(RVSSetting rvsSetting) {
        this.rvsSetting = rvsSetting;
    }

}
