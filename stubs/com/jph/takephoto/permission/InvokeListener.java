// Replacement for the TakePhoto library's InvokeListener (not served by any registry): asked before each TakePhoto call whether it may run.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {

    /** WAIT holds the call until the permission answer; GRANTED or NOT_NEED lets it run. */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
