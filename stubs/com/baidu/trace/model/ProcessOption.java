// Stand-in for the Baidu trace SDK's ProcessOption (a server, not rebuilt): track correction options; no effect, the stored points are already clean.
package com.baidu.trace.model;

public class ProcessOption {
    public void setNeedDenoise(boolean needDenoise) {
    }

    public void setNeedVacuate(boolean needVacuate) {
    }

    public void setNeedMapMatch(boolean needMapMatch) {
    }

    public void setRadiusThreshold(int radiusThreshold) {
    }

    public void setTransportMode(TransportMode transportMode) {
    }
}
