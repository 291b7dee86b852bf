// Stand-in for the xiaobai protocol SDK (not served): it only keeps the enabled switch.
package com.xiaobai.protocol;

public class ProtocolManager {
    private static final ProtocolManager instance = new ProtocolManager();
    private boolean enabled;

    public static ProtocolManager getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
