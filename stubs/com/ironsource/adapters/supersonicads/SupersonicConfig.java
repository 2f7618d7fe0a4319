package com.ironsource.adapters.supersonicads;

/**
 * Stands in for IronSource's Supersonic adapter config (not served here): holds no setting.
 */
public class SupersonicConfig {
    private static final SupersonicConfig CONFIG = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() {
        return CONFIG;
    }

    public void setClientSideCallbacks(boolean clientSide) {
    }
}
