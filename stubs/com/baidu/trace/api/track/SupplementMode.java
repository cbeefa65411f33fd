// Stand-in for the Baidu trace SDK's SupplementMode (a server, not rebuilt): how gaps in a track would be filled.
package com.baidu.trace.api.track;

public enum SupplementMode {
    driving
}
