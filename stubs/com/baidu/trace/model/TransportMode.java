// Stand-in for the Baidu trace SDK's TransportMode (a server, not rebuilt): the kind of travel a track is matched to.
package com.baidu.trace.model;

public enum TransportMode {
    driving
}
